package com.welrevo.interfaces;

import android.graphics.Bitmap;

import java.io.InputStream;

/**
 * Interfaccia per le Entità per il download dell'immagine da un' URL
 *
 */
public interface IImageDownloaded
{
	/**
	 * getUrl gives the address DownloadImageTask opens; the stream it gets is passed back through
	 * setInputStream.
	 */
	public String getUrl();

	public void setImage(final Bitmap bitmap);

	public void setInputStream(final InputStream entireResponse);
}
