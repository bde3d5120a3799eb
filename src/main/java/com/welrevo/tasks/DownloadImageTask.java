/*
 * Opens a URL stream for each queued item on the background thread. It then hands that stream to
 * the item on the UI thread through publishProgress and onProgressUpdate. No bitmap is decoded
 * here, and the stream is not closed here.
 */
package com.welrevo.tasks;

import android.graphics.Bitmap;

import com.welrevo.interfaces.IImageDownloaded;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

public class DownloadImageTask extends BaseAsyncTask<Void, Object, Void>
{
	public ArrayList<IImageDownloaded> items;

	public DownloadImageTask(final IImageDownloaded item)
	{
		super("DownloadImageTask");
		// The single-item constructors wrap the item in a new list, while the list constructors
		// keep the caller's list itself.
		items = new ArrayList<IImageDownloaded>();
		items.add(item);
	}

	public DownloadImageTask(final ArrayList<IImageDownloaded> items)
	{
		super("DownloadImageTask");
		this.items = items;
	}

	public DownloadImageTask(final IImageDownloaded item, final String id)
	{
		super("DownloadImageTask", id);
		items = new ArrayList<IImageDownloaded>();
		items.add(item);
	}

	public DownloadImageTask(final ArrayList<IImageDownloaded> items, final String id)
	{
		super("DownloadImageTask", id);
		this.items = items;
	}

	@Override
	protected Void doInBackground(Void... arg)
	{
		for (IImageDownloaded item : items)
		{
			Bitmap bitmap = null;
			InputStream input;
			try
			{
				input = new URL(item.getUrl()).openStream();

				// The values are read back by position: index 0 is the item and index 1 is the
				// stream, and the null bitmap is ignored.
				publishProgress(item, input, bitmap);
			}
			catch (Exception e)
			{
				// A URL that fails to open is printed and skipped, and the loop goes on with the
				// next item.
				e.printStackTrace();
			}

		}

		return null;

	}

	@Override
	protected void onProgressUpdate(Object... values)
	{
		super.onProgressUpdate(values);

		IImageDownloaded item = (IImageDownloaded) values[0];
		item.setInputStream((InputStream) values[1]);
	}

}
