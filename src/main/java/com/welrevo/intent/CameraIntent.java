package com.welrevo.intent;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Utility class per la gestione del Camera Intent
 *
 */
public class CameraIntent
{
	protected final Activity activity;

	public CameraIntent(final Activity activity)
	{
		this.activity = activity;
	}

	/**
	 * Lancia il camera intent attraverso activity.startActivityForResult. <br/>
	 * Per recuperare il risultato dopo aver chiamato questo metodo, fare override di
	 * onActivityResult e chiamare il messo: retrievePickSinglePhotoData
	 * 
	 * @param intentId
	 *            Request Code
	 * @param promptWhichAppLabel
	 *            Titolo del chooser per il Camera Intent
	 */
	public void pickSinglePhoto(final int intentId, final String promptWhichAppLabel)
	{
		// The type filter plus ACTION_GET_CONTENT makes the chooser list apps that return an
		// existing image; the capture intent is added beside it as an extra choice.
		final Intent photoPickerIntent = new Intent();
		photoPickerIntent.setType("image/*");
		photoPickerIntent.setAction(Intent.ACTION_GET_CONTENT);

		// Camera capture offered as an additional choice:
		final Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		// The chooser wrapping the gallery pick-up:
		final Intent chooserIntent = Intent.createChooser(photoPickerIntent,
				promptWhichAppLabel);

		// Add the camera Intent to the chooser:
		chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
				new Intent[] { captureIntent });

		// The result comes back in the activity's onActivityResult under intentId; pass it to
		// retrievePickSinglePhotoData.
		activity.startActivityForResult(chooserIntent, intentId);
	}

	/**
	 * Recupera in risultato della chiamata al camera Intent
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 * @return
	 */
	public String retrievePickSinglePhotoData(final int requestCode, final int resultCode,
			final Intent data)
	{
		String imageFilePath = null;

		// Returns null when the user cancels or the returned intent carries no Uri; requestCode
		// and resultCode are not checked here.
		if ((data != null) && (data.getData() != null))
		{
			Uri selectedImageUri = data.getData();
			String[] projection =
			{ MediaStore.Images.Media.DATA };

			// The path is read from the DATA column of the first row, so a Uri whose provider has
			// no cursor, no row or no such column does not yield a file path.
			Cursor cursor = activity.getContentResolver()
					.query(selectedImageUri, projection, null, null, null);

			if (cursor != null)
				try {
					if (cursor.moveToFirst())
						imageFilePath = cursor.getString(0);
				} finally {
					cursor.close();
				}
		}

		return imageFilePath;
	}
}
