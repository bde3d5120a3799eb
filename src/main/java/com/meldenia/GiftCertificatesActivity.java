/*
 * Lists the signed-in customer's gift certificates. When online, retrieveData needs a valid local
 * session and an error-free server token check before it fetches certificates, and it records
 * three flags. initializeLayout uses these flags to show a no-connection alert, open login, show
 * an error, or bind the list view. initializeValues fills the list only when all three flags are
 * true. After a successful login the customer is saved and the activity restarts itself, so the
 * fetch runs again with the new session.
 */
package com.meldenia;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.view.View;

import com.meldeto.GiftCertificateAdapter;
import com.welrevo.network.NetworkManager;
import com.welrevo.widgets.AdvancedListView;
import com.drarorio.activities.MeldeniaFragmentActivity;
import com.wellabex.commonentities.Customer;
import com.wellabex.commonentities.GiftCertificate;
import com.wellabex.response.GiftCertificateResponse;
import com.wellabex.utils.CustomerManager;
import com.wellabex.webservice.WSCustomer;
import com.wellabex.webservice.WSGiftCertificate;

import java.util.ArrayList;

public class GiftCertificatesActivity extends MeldeniaFragmentActivity {

	private ArrayList<GiftCertificate> items;
	private AdvancedListView listView_GiftCertificates;

	private boolean hasConnection = false;
	private boolean retrievedDataCorrectly = false;
	private boolean isSessionValid = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_gift_certificates, "GiftCertificatesActivity");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
			case REQUESTCODE_LOGIN:
				// Extras are read only on RESULT_OK; any other login result navigates up instead.
				if (resultCode == RESULT_OK) {
					boolean isLogged = data.getBooleanExtra(LoginActivity.RESULT_ISLOGGED, false);

					if (isLogged) {
						Customer customer = data.getParcelableExtra(LoginActivity.RESULT_USER);

						CustomerManager.saveCustomer(customer);
						customer = CustomerManager.getCustomer();

						// finish followed by startActivity relaunches this screen, so retrieveData
						// runs again with the saved session.
						finish();
						startActivity(GiftCertificatesActivity.class);
					}
				} else
					NavUtils.navigateUpFromSameTask(activity);
				break;
		}

	}

	@Override
	public void retrieveData(Bundle savedInstanceState) {
		super.retrieveData(savedInstanceState);

		hasConnection = NetworkManager.isConnected();

		if (hasConnection) {
			// checkToken is called only when the local session is valid, because &&
			// short-circuits. If either check fails, isSessionValid stays false.
			if (CustomerManager.isSessionValid() && !hasErrors(WSCustomer.checkToken()))
				isSessionValid = CustomerManager.isSessionValid();

			if (isSessionValid) {
				GiftCertificateResponse response = WSGiftCertificate.GetGiftCertificateByCustomerId();

				if (!hasErrors(response)) {

					items = response.getGiftCertificates();
					retrievedDataCorrectly = true;
				}
			}
		}
	}

	@Override
	public void initializeLayout() {
		super.initializeLayout();

		if (!hasConnection)
			showAlertNoConnection(true);
		// The session comes first: without it no data was asked for, so it is not an error.
		else if (!isSessionValid) {
			Intent intent = new Intent(activity, LoginActivity.class);
			intent.putExtra(LoginActivity.ARG_IS_SESSION_EXPIRED, true);
			startActivityForResult(intent, REQUESTCODE_LOGIN);
		} else if (!retrievedDataCorrectly)
			showAlertError(true);
		else
			listView_GiftCertificates = findViewByIdCasted(R.id.activity_giftCertificates_listview_items);
	}

	@Override
	public void initializeValues() {
		super.initializeValues();

		// All three flags must hold, because only then was listView_GiftCertificates looked up in
		// initializeLayout.
		if (hasConnection && retrievedDataCorrectly && isSessionValid) {
			GiftCertificateAdapter adapter = new GiftCertificateAdapter(activity, items);
			listView_GiftCertificates.setAdapter(adapter);

			// With an empty result the empty adapter is still set, and the no-items layout is
			// shown as well.
			if (items.size() == 0)
				findViewById(R.id.activity_giftCertificate_layout_noItems).setVisibility(View.VISIBLE);
		}

	}

}
