/*
 * Shows the FAQ as HTML in a WebView. retrieveData checks the network and, when connected, fetches
 * the FAQ body, keeping its text and two flags. initializeValues reads those flags and reveals one
 * of three views: the WebView with the text, an error layout, or a no-connection layout.
 */
package com.meldenia;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.welrevo.network.NetworkManager;
import com.welrevo.utils.StringUtils;
import com.drarorio.activities.MeldeniaFragmentActivity;
import com.wellabex.response.InfoResponse;
import com.wellabex.webservice.WSInfo;

public class FaqActivity extends MeldeniaFragmentActivity {

	private WebView webView_Body;
	private String faqText;
	/**
	 * Set only when the fetch returned without errors, so it stays false when offline.
	 */
	private boolean retrievedDataCorrectly = false;
	private boolean hasConnection;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_faq, "FaqActivity");
	}

	@Override
	public void retrieveData(Bundle savedInstanceState) {
		super.retrieveData(savedInstanceState);

		hasConnection = NetworkManager.isConnected();
		if (hasConnection) {
			InfoResponse response = WSInfo.GetFaq();
			if (!hasErrors(response)) {
				faqText = response.getBodyText();

				retrievedDataCorrectly = true;
			}
		}
	}

	@Override
	public void initializeLayout() {
		super.initializeLayout();

		this.showHomeButton();
		webView_Body = this.findViewByIdCasted(R.id.activity_faq_webView_faqBody);
	}

	@Override
	public void initializeValues() {
		super.initializeValues();

		// Without braces, the first else belongs to the inner retrievedDataCorrectly check and the
		// second belongs to the hasConnection check.
		if (hasConnection)
			if (retrievedDataCorrectly) {
				// A null body becomes an empty string, so the WebView gets an empty page instead
				// of null.
				String safeText = StringUtils.getValueOrEmptyString(faqText);

				// The MIME type names UTF-8 so that non-ASCII FAQ text is decoded correctly.
				webView_Body.loadData(safeText, "text/html; charset=UTF-8", null);
				webView_Body.setVisibility(View.VISIBLE);
			} else
				findViewById(R.id.activity_faq_layout_error).setVisibility(View.VISIBLE);
		else
			findViewById(R.id.activity_faq_layout_noConnection).setVisibility(View.VISIBLE);
	}

}
