/*
 * Gives drawer-layout activities the same opt-in connectivity listening as
 * MeldeniaFragmentActivity. When a subclass returns true from isListenConnectivityChange,
 * updateValues registers the receiver held statically by MeldeniaFragmentActivity, and saveIstance
 * unregisters it. A per-instance flag keeps enable and disable from registering twice or
 * unregistering a receiver that is not registered. Web-service exceptions that ExceptionManager
 * classifies as ServerNotFound open an alert, and every other class is ignored.
 */
package com.drarorio.activities;

import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.welrevo.activities.DrawerLayoutActivity;
import com.welrevo.broadcast.InternetConnectionBroadcast;
import com.welrevo.exception.WebServiceException;
import com.drarorio.utils.MeldeniaAlertDialogManager;
import com.drarorio.utils.ExceptionManager;

/**
 * Base for drawer activities; connectivity listening is opt-in through isListenConnectivityChange
 * and shares one receiver with MeldeniaFragmentActivity.
 */
public abstract class MeldeniaDrawerLayoutActivity extends DrawerLayoutActivity implements InternetConnectionBroadcast.IInternetConnectionListener {
	
	protected static final IntentFilter connectivityIntentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
	/**
	 * Per instance: true only between a registerReceiver that returned and the matching
	 * unregisterReceiver.
	 */
	private boolean isConnetivityListenerAttached = false;
	/**
	 * Never read here; the shared receiver lives in
	 * MeldeniaFragmentActivity.internetConnectionBroadcast.
	 */
	protected static InternetConnectionBroadcast internetConnectionBroadcast;
	
	@Override
	public void updateValues() {
		super.updateValues();
		
		try{
			// The default below returns false, so nothing is registered unless a subclass
			// overrides it.
			if(isListenConnectivityChange())
				enableConnectivityListener();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void saveIstance(Bundle outState) {
		super.saveIstance(outState);
		
        try{
	        // An attached receiver is unregistered; updateValues registers it again on the next
	        // start.
	        if(isConnetivityListenerAttached)
	        	disableConnectivityListener();
        }catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// The receiver and filter are shared with MeldeniaFragmentActivity
	private void registerConnectivityBroadcast(){
		// Registers the receiver held by MeldeniaFragmentActivity, so both activity types hand
		// the same instance to the system.
		registerReceiver(MeldeniaFragmentActivity.getInternetConnectionBroadcast(), MeldeniaFragmentActivity.connectivityIntentFilter);
		// Set only after registerReceiver returns. If registration throws, the flag stays false
		// and the next enable retries.
		isConnetivityListenerAttached = true;
	}
	
	private void unregisterConnectivityBroadcast(){
		unregisterReceiver(MeldeniaFragmentActivity.getInternetConnectionBroadcast());
		isConnetivityListenerAttached = false;
	}
	
	protected void enableConnectivityListener(){
		try{
			if(!isConnetivityListenerAttached)
				registerConnectivityBroadcast();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	protected void disableConnectivityListener(){
		try{
			if(isConnetivityListenerAttached){
				unregisterConnectivityBroadcast();
				// Also detaches this activity from the shared receiver's listeners, so it gets no
				// callbacks after unregistering.
				MeldeniaFragmentActivity.getInternetConnectionBroadcast().removeListener(this);
			}	
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Both callbacks are empty here, so subclasses override them to react to connectivity changes.
	 */
	@Override
	public void onConnectionEnabled() {}

	@Override
	public void onConnectionDisabled() {}

	public void manageWebError(WebServiceException ex) {
		ExceptionManager.Result analyzeWebServiceException = ExceptionManager.analyzeWebServiceException(ex);
		// Only ServerNotFound gets a response, and every other result falls through silently.
		switch (analyzeWebServiceException) {
		case ServerNotFound:
			MeldeniaAlertDialogManager.showServerNotFoundAlert(activity, true);
			break;

		default:
			break;
		}
	}

	protected static InternetConnectionBroadcast getInternetConnectionBroadcast() {
		// Creates the receiver lazily in MeldeniaFragmentActivity's static field, not in this
		// class's own field, so both base classes return the same instance.
		if (MeldeniaFragmentActivity.internetConnectionBroadcast == null)
			MeldeniaFragmentActivity.internetConnectionBroadcast = new InternetConnectionBroadcast();

		return MeldeniaFragmentActivity.internetConnectionBroadcast;
	}
	
	/**
	 * Opt-out by default. Override to return true to have updateValues attach the listener.
	 */
	public boolean isListenConnectivityChange(){
		return false;
	}
}
