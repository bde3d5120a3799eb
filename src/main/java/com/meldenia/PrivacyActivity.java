/*
 * Fetches the privacy text from WSInfo.GetPrivacy and shows it as HTML in a WebView. retrieveData
 * sets the connection flag and, when the response has no errors, the text and a success flag;
 * initializeValues turns those two flags into one visible view.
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

public class PrivacyActivity extends MeldeniaFragmentActivity {

	// RETRIEVE DATA
	private boolean retrievedDataCorrectly = false;
	/**
	 * HTML body returned by the privacy service. It is shown only when the fetch succeeded.
	 */
	private String privacyText;
	private boolean hasConnection;

	private WebView webView_Body;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_privacy, "PrivacyActivity");
	}
	
	@Override
	public void retrieveData(final Bundle savedInstanceState) {
		super.retrieveData(savedInstanceState);

		hasConnection = NetworkManager.isConnected();
		// Without a connection no request is made; a response with errors also leaves privacyText
		// unset and the flag false.
		if (hasConnection) {
			InfoResponse ir = WSInfo.GetPrivacy();
			if (!hasErrors(ir))
			{
				privacyText = ir.getBodyText();
				retrievedDataCorrectly = true;
			}
		}
	}
	
	@Override
	public void initializeLayout() {
		super.initializeLayout();
		showHomeButton();

		webView_Body = findViewByIdCasted(R.id.activity_privacy_webView_privacyBody);
	}
	
	@Override
	public void initializeValues() {
		super.initializeValues();
		
		// Each branch makes one view visible: the body WebView on success, the error layout when
		// the fetch failed, and the no-connection layout otherwise.
		if (hasConnection)
		{
			if (retrievedDataCorrectly)
			{
				String privacyString = StringUtils.getValueOrEmptyString(privacyText);
				webView_Body.loadData( privacyString, "text/html; charset=UTF-8", null);
				webView_Body.setVisibility(View.VISIBLE);
			}
			else
				findViewById(R.id.activity_privacy_layout_error).setVisibility(View.VISIBLE);
		}
		else 
			findViewById(R.id.activity_privacy_layout_noConnection).setVisibility(View.VISIBLE);
		
	}

}
