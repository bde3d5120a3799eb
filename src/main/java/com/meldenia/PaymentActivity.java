/*
 * Sends a payment request built from the intent extras and shows the page it returns in a WebView.
 * retrieveData picks the payment method, calls WSDeal.sendPaymentRequest when connected and
 * records success; initializeValues then shows a no-connection layout, an error alert or the page.
 */
package com.meldenia;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.welrevo.exception.WebServiceException;
import com.welrevo.network.NetworkManager;
import com.drarorio.activities.MeldeniaFragmentActivity;
import com.wellabex.webservice.WSDeal;

/**
 * Opens the payment page for the option chosen in DealOptionSelection or ShippingAddressActivity
 * and shows what the payment service answers.
 */
public class PaymentActivity extends MeldeniaFragmentActivity {

	private boolean hasConnection;
	private boolean retrievedDataCorrectly;
	private String page;

	private WebView webView_Page;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_payment, "PaymentActivity");
	}

	@Override
	public void retrieveData(final Bundle savedInstanceState) {
		super.retrieveData(savedInstanceState);

		// Any ARG_PAYMENT_METHOD other than 1, including a missing one that getInt reads as 0,
		// selects PayPal; missing string extras are passed on as null.
		Bundle extras = getIntent().getExtras();
		// ARG_PAYMENT_METHOD: 1 is the credit card, 0 PayPal.
		WSDeal.PaymentMethod paymentMethod = extras.getInt("ARG_PAYMENT_METHOD") == 1 ? WSDeal.PaymentMethod.CreditCard : WSDeal.PaymentMethod.PayPal;

		hasConnection = NetworkManager.isConnected();
		if (hasConnection) {
			try {
				page = WSDeal.sendPaymentRequest(extras.getString("ARG_DEAL_ID"), extras.getString("ARG_DEAL_OPTION_ID"), paymentMethod,
						extras.getInt("ARG_QUANTITY_METHOD"), extras.getDouble("ARG_PAYMENT_TOTAL"),
						extras.getString("ARG_GIFT_CERTIFICATE_ID"), extras.getString("ARG_PROMOTIONAL_CODE"));
				retrievedDataCorrectly = true;
			} catch (WebServiceException ex) {
				// A failed request leaves retrievedDataCorrectly false and page null, so
				// initializeValues shows the error alert instead of loading.
				ex.printStackTrace();
			}
		}
	}

	@Override
	public void initializeLayout() {
		super.initializeLayout();
		showHomeButton();

		webView_Page = findViewByIdCasted(R.id.activity_payment_webView_page);
	}

	@Override
	public void initializeValues() {
		super.initializeValues();

		// No connection shows a layout rather than an alert; loadData gets a null encoding, so the
		// charset in the MIME type describes the page.
		if (!hasConnection)
			findViewById(R.id.activity_payment_layout_noConnection).setVisibility(View.VISIBLE);
		else if (!retrievedDataCorrectly)
			showAlertError(true);
		else
			webView_Page.loadData(page, "text/html; charset=UTF-8", null);
	}
}
