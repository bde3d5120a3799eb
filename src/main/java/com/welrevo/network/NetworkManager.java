/*
 * Reports whether the device has an active network that is connected at the moment of the call,
 * read through the application context's connectivity service.
 */
package com.welrevo.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.welrevo.app.BaseApplication;

public final class NetworkManager {

	private NetworkManager(){}

	/**
	 * Answers from the device's active network, through the application context.
	 */
	@SuppressWarnings("deprecation")
	public static boolean isConnected(){
		ConnectivityManager manager = (ConnectivityManager) BaseApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service and a missing active network both give a null info, which
		// the next line turns into false.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
