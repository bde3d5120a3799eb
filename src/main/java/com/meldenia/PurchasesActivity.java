/*
 * Lists the signed-in customer's orders split into available, used and expired pages. retrieveData
 * fetches them only with a connection and a valid session. initializeValues then shows a
 * no-connection layout, opens login, shows an error layout or builds the pager, in that order of
 * checks. A successful login finishes and restarts the activity so the fetch runs again; otherwise
 * it goes up to the parent screen.
 */
package com.meldenia;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.meldeto.PurchasesPagerAdapter;
import com.viewpagerindicator.TitlePageIndicator;
import com.welrevo.network.NetworkManager;
import com.drarorio.activities.MeldeniaFragmentActivity;
import com.wellabex.commonentities.Customer;
import com.wellabex.response.DealPurchasedResponse;
import com.wellabex.utils.CustomerManager;
import com.wellabex.webservice.WSDeal;

/**
 * The customer's orders (GETCustomerOrders) in PurchasesPagerAdapter's three tabs.
 */
public class PurchasesActivity extends MeldeniaFragmentActivity {

	private boolean hasConnection = false;
	private boolean retrievedDataCorrectly = false;
	/**
	 * Stored even when it has errors; only the success branch of initializeValues reads it.
	 */
	private DealPurchasedResponse response;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_purchases, "PurchasesActivity");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == REQUESTCODE_LOGIN) {
			// Restarting reruns retrieveData with the saved customer's session; a cancelled or
			// unreported login goes up instead.
			if (resultCode == RESULT_OK && data.getBooleanExtra(LoginActivity.RESULT_ISLOGGED, false)) {
				Customer customer = data.getParcelableExtra(LoginActivity.RESULT_USER);
				CustomerManager.saveCustomer(customer);
				finish();
				startActivity(PurchasesActivity.class);
			} else
				NavUtils.navigateUpFromSameTask(activity);
		}
	}

	@Override
	public void retrieveData(Bundle savedInstanceState) {
		super.retrieveData(savedInstanceState);

		hasConnection = NetworkManager.isConnected();
		// Both conditions must hold, or no call is made and retrievedDataCorrectly stays false.
		if (hasConnection && CustomerManager.isSessionValid()) {
			response = WSDeal.getAllPurchases();
			retrievedDataCorrectly = !hasErrors(response);
		}
	}

	@Override
	public void initializeLayout() {
		super.initializeLayout();
		showHomeButton();
	}

	@Override
	public void initializeValues() {
		super.initializeValues();

		if (!hasConnection)
			findViewById(R.id.activity_purchases_layout_noConnection).setVisibility(View.VISIBLE);
		else if (!CustomerManager.isSessionValid()) {
			// No stored session, or the server refused the token and the call cleared it.
			Intent intent = new Intent(activity, LoginActivity.class);
			intent.putExtra(LoginActivity.ARG_IS_SESSION_EXPIRED, true);
			startActivityForResult(intent, REQUESTCODE_LOGIN);
		} else if (!retrievedDataCorrectly)
			findViewById(R.id.activity_purchases_layout_error).setVisibility(View.VISIBLE);
		else {
			// The adapter gets the three order lists in this order, one per page, and the
			// indicator is bound only after setAdapter because setViewPager expects the pager to
			// already have an adapter.
			ViewPager pager = findViewByIdCasted(R.id.activity_purchases_pager);
			pager.setAdapter(new PurchasesPagerAdapter(getSupportFragmentManager(), response.getOrdersAvaiable(), response.getOrdersUsed(), response.getOrdersExpired()));
			TitlePageIndicator indicator = findViewByIdCasted(R.id.activity_purchases_indicator);
			indicator.setViewPager(pager);
		}
	}
}
