/*
 * Builds the Italian "server unreachable" alert through AlertDialogManager.createSimpleAlert.
 * createServerNotFoundAlert returns the dialog without displaying it, while
 * showServerNotFoundAlert also shows it. In both, the click listener finishes the activity only
 * when closeActivityOnDismiss is true.
 */
package com.drarorio.utils;

import android.content.DialogInterface;

import com.welrevo.utils.AlertDialogManager;

import org.holoeverywhere.app.Activity;
import org.holoeverywhere.app.AlertDialog;

public final class MeldeniaAlertDialogManager extends AlertDialogManager {

	public static AlertDialog createServerNotFoundAlert(final Activity oActivity, final boolean closeActivityOnDismiss) {
		final String title = "Server non raggiungibile";
		final String message = "Non è stato possibile contattare il server, riprovare in un secondo momento";

		return createSimpleAlert(oActivity, title, message, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (closeActivityOnDismiss) {
					oActivity.finish();
				}
			}
		});
	}

	public static AlertDialog showServerNotFoundAlert(final Activity oActivity, final boolean closeActivityOnDismiss) {
		final String title = "Server non raggiungibile";
		final String message = "Non è stato possibile contattare il server, riprovare in un secondo momento";

		AlertDialog oResultAlert = createSimpleAlert(oActivity, title, message, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (closeActivityOnDismiss) {
					oActivity.finish();
				}
			}
		});

		// show() is called before returning, so callers receive a dialog that is already on
		// screen.
		oResultAlert.show();

		return oResultAlert;
	}
}
