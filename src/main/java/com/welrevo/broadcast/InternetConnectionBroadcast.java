/*
 * Receives connectivity broadcasts and relays each one to the registered listeners, calling
 * onConnectionDisabled or onConnectionEnabled on every listener in registration order. Listeners
 * live in a plain list owned by this receiver instance, so only listeners added to the registered
 * instance hear broadcasts.
 */
package com.welrevo.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import java.util.ArrayList;

/**
 * InternetConnectionBroadcast
 */
public class InternetConnectionBroadcast extends BroadcastReceiver {

	public interface IInternetConnectionListener {
		void onConnectionDisabled();

		void onConnectionEnabled();
	}

	private ArrayList<IInternetConnectionListener> listeners;

	public InternetConnectionBroadcast() {
		listeners = new ArrayList<IInternetConnectionListener>();
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// An intent without the no-connectivity extra counts as connected, because the default
		// here is false.
		boolean disconnected = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
		if (disconnected) {
			for (IInternetConnectionListener item : listeners) {
				item.onConnectionDisabled();
			}

		}
		else {
			for (IInternetConnectionListener item : listeners) {
				item.onConnectionEnabled();
			}
		}
	}

	/**
	 * Duplicates are allowed and are called once per occurrence; removeListener drops only one
	 * occurrence.
	 */
	public void addListener(IInternetConnectionListener listener) {
		listeners.add(listener);
	}

	public void removeListener(IInternetConnectionListener listener) {
		listeners.remove(listener);
	}

}
