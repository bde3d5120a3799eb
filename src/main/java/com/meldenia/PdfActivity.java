/*
 * Loads the address in the ARG_URL extra into a WebView when the device is connected, and
 * otherwise shows the no-connection layout. The connection is checked once in retrieveData and
 * initializeValues only reads that flag, so a connection lost in between goes unnoticed.
 */
package com.meldenia;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.welrevo.network.NetworkManager;
import com.drarorio.activities.MeldeniaFragmentActivity;

/**
 * Shows the document at ARG_URL, the partner's contract that DealOptionSelection links.
 */
public class PdfActivity extends MeldeniaFragmentActivity {

	private String url;
	private boolean hasConnection;

	private WebView webView_Document;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_pdf, "PdfActivity");
	}

	@Override
	public void retrieveData(final Bundle savedInstanceState) {
		super.retrieveData(savedInstanceState);

		url = getIntent().getStringExtra("ARG_URL");
		hasConnection = NetworkManager.isConnected();
	}

	@Override
	public void initializeLayout() {
		super.initializeLayout();
		showHomeButton();

		webView_Document = findViewByIdCasted(R.id.activity_pdf_webView_document);
	}

	@Override
	public void initializeValues() {
		super.initializeValues();

		if (hasConnection)
			webView_Document.loadUrl(url);
		else
			findViewById(R.id.activity_pdf_layout_noConnection).setVisibility(View.VISIBLE);
	}
}
