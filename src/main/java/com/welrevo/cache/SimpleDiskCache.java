/*
 * Stores streams as files named by the MD5 hex of their key, in a folder tied to an app version,
 * and reads them back as bitmaps. open creates that folder; put copies a stream into the key's
 * file and then trims the folder, deleting files by oldest modification time until the total fits
 * maxSize. getCacheSize and clearCache act on every file in the folder.
 */
package com.welrevo.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Disk cache of downloaded streams, one file a key, in a folder of its own per cache version.
 * When the files pass the maximum size, the oldest are deleted first.
 */
public class SimpleDiskCache {

	private final File directory;
	private final long maxSize;

	private SimpleDiskCache(File directory, long maxSize) {
		this.directory = directory;
		this.maxSize = maxSize;
	}

	public static SimpleDiskCache open(File dir, int appVersion, long maxSize) throws IOException {
		// A different appVersion gives a different folder, so files from another version are
		// neither read nor counted.
		File directory = new File(dir, "simple-disk-cache-" + appVersion);
		if (!directory.isDirectory() && !directory.mkdirs())
			throw new IOException("Cannot create the cache folder " + directory);
		return new SimpleDiskCache(directory, maxSize);
	}

	public void put(String key, InputStream inputStream) throws IOException {
		File file = fileFor(key);
		// An existing file for the same key is overwritten; the output is closed in finally even
		// when reading fails, while inputStream is left open for the caller.
		OutputStream out = new FileOutputStream(file);
		try {
			byte[] buffer = new byte[8192];
			int read;
			while ((read = inputStream.read(buffer)) != -1)
				out.write(buffer, 0, read);
		} finally {
			out.close();
		}
		// Trimming runs after the write, so the new file counts toward the size and is itself
		// deleted when removing the older files is not enough.
		trimToSize();
	}

	/**
	 * Returns null when nothing is stored under the key.
	 */
	public Bitmap getSimpleBitmap(String key) throws IOException {
		File file = fileFor(key);
		// decodeFile also returns null for a file that is not a decodable image.
		return file.isFile() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
	}

	public long getCacheSize() {
		long size = 0;
		for (File file : listFiles())
			size += file.length();
		return size;
	}

	public void clearCache() {
		for (File file : listFiles())
			file.delete();
	}

	private File[] listFiles() {
		File[] files = directory.listFiles();
		// listFiles returns null when the folder is missing or cannot be read; the empty array
		// lets callers loop without a null check.
		return files == null ? new File[0] : files;
	}

	private void trimToSize() {
		File[] files = listFiles();
		Arrays.sort(files, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				return Long.compare(a.lastModified(), b.lastModified());
			}
		});
		long size = getCacheSize();
		// Example: maxSize 100 and files of 60, 50 and 30 bytes, oldest first, give 140; deleting
		// the 60-byte file leaves 80 and the loop stops.
		for (int i = 0; i < files.length && size > maxSize; i++) {
			size -= files[i].length();
			files[i].delete();
		}
	}

	private File fileFor(String key) throws IOException {
		try {
			// The same key always maps to the same 32-character file name, whatever characters the
			// key contains.
			byte[] hash = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
			StringBuilder name = new StringBuilder();
			for (byte b : hash)
				name.append(String.format("%02x", b));
			return new File(directory, name.toString());
		} catch (NoSuchAlgorithmException e) {
			throw new IOException(e);
		}
	}
}
