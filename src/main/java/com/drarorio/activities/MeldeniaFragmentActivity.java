/*
 * Fragment-activity base that, when a subclass opts in, registers a lazily created static
 * connectivity receiver in updateValues and unregisters it in saveIstance. A per-instance flag
 * keeps these calls idempotent. It also offers helpers shared by subclasses: mapping web-service
 * exceptions to alerts, deciding whether a response failed, and showing simple error alerts in
 * Italian that can optionally close the activity.
 */
package com.drarorio.activities;

import android.content.DialogInterface;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.welrevo.activities.BaseFragmentActivity;
import com.welrevo.broadcast.InternetConnectionBroadcast;
import com.welrevo.exception.WebServiceException;
import com.welrevo.utils.AlertDialogManager;
import com.welrevo.utils.StringUtils;
import com.drarorio.utils.MeldeniaAlertDialogManager;
import com.drarorio.utils.ExceptionManager;
import com.drarorio.webservice.BaseWSResponse;

public class MeldeniaFragmentActivity extends BaseFragmentActivity implements InternetConnectionBroadcast.IInternetConnectionListener {

	protected static final int REQUESTCODE_LOGIN = 1024;
	protected static final int REQUESTCODE_LOGIN_RETAIN = 1025;
	protected static final IntentFilter connectivityIntentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
	/**
	 * Static, so one receiver instance is shared by every activity using it, including
	 * MeldeniaDrawerLayoutActivity.
	 */
	protected static InternetConnectionBroadcast internetConnectionBroadcast;
	/**
	 * True only while this instance's registration with the system is active. It guards enable and
	 * disable against double calls.
	 */
	private boolean isConnetivityListenerAttached = false;

	@Override
	public void updateValues() {
		super.updateValues();

		try {
			if (isListenConnectivityChange())
				enableConnectivityListener();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void saveIstance(Bundle outState) {
		super.saveIstance(outState);

		try {
			// An attached receiver is unregistered; updateValues registers it again on the next
			// start.
			if (isConnetivityListenerAttached)
				disableConnectivityListener();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onConnectionEnabled() {
	}

	@Override
	public void onConnectionDisabled() {
	}

	private void registerConnectivityBroadcast() {
		try {
			// This try swallows registration failures itself, and the flag is set only when
			// registerReceiver returns normally.
			registerReceiver(getInternetConnectionBroadcast(), connectivityIntentFilter);
			isConnetivityListenerAttached = true;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void unregisterConnectivityBroadcast() {
		unregisterReceiver(getInternetConnectionBroadcast());
		// The flag is cleared only if unregisterReceiver did not throw. A failure leaves it true,
		// and disableConnectivityListener logs the exception.
		isConnetivityListenerAttached = false;
	}

	protected void enableConnectivityListener() {
		try {
			if (!isConnetivityListenerAttached)
				registerConnectivityBroadcast();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	protected void disableConnectivityListener() {
		try {
			if (isConnetivityListenerAttached) {
				unregisterConnectivityBroadcast();
				// Removes this activity from the shared receiver's listeners after the system
				// registration is dropped.
				getInternetConnectionBroadcast().removeListener(this);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void manageWebError(WebServiceException ex) {
		ExceptionManager.Result analyzeWebServiceException = ExceptionManager.analyzeWebServiceException(ex);
		// Only ServerNotFound shows an alert, and all other classifications are ignored.
		switch (analyzeWebServiceException) {
		case ServerNotFound:
			MeldeniaAlertDialogManager.showServerNotFoundAlert(activity, true);
			break;

		default:
			break;
		}
	}

	public boolean hasErrors(BaseWSResponse response) {
		// A response counts as failed if it is null, carries any non-null error, or reports
		// RequestResult.Error. For example, a non-null response with error "" and any result makes
		// getError() != null true, so the method returns true.
		return response == null || response.getError() != null || response.getRequestResult() == BaseWSResponse.RequestResult.Error
				|| !StringUtils.isNullOrWhiteSpace(response.getError());
	}

	/* Alert Messages */

	public void showAlertNoConnection(final boolean mustFinish) {
		// The click listener finishes the host activity only when mustFinish is true. Otherwise
		// the dialog just closes.
		AlertDialogManager.createSimpleAlert(activity, "Errore", "Non è presente nessuna connessione a internet!", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (mustFinish)
					activity.finish();
			}
		}).show();
	}

	public void showAlertError(final boolean mustFinish) {
		// Behaves like showAlertNoConnection and differs only in the message.
		AlertDialogManager.createSimpleAlert(activity, "Errore", "Si è verificato un problema. Riprovare più tardi.", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (mustFinish)
					activity.finish();
			}
		}).show();
	}

	/* End Alert Messages */

	/* Gessters & Setters */

	protected static InternetConnectionBroadcast getInternetConnectionBroadcast() {
		// Lazy creation into a static field, so the one instance outlives single activities and is
		// also what MeldeniaDrawerLayoutActivity registers.
		if (internetConnectionBroadcast == null)
			internetConnectionBroadcast = new InternetConnectionBroadcast();

		return internetConnectionBroadcast;
	}

	/**
	 * Default false. Subclasses override it to have updateValues attach the connectivity receiver.
	 */
	public boolean isListenConnectivityChange() {
		return false;
	}

	/* End Gessters & Setters */
}
