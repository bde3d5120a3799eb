/*
 * Contact screen with a Skype icon. Tapping the icon opens a chat in the Skype app when its
 * package is installed. Otherwise it opens the app store page for that package. The install check
 * works by catching the NameNotFoundException that PackageManager throws for an unknown package.
 */
package com.meldenia;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.drarorio.activities.MeldeniaFragmentActivity;

public class InfoDetailActivity extends MeldeniaFragmentActivity {

	private String skypeUriString = "skype:helpdesk.sample?chat";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_info_detail, "InfoDetailActivity");
	}

	@Override
	public void initializeLayout() {
		super.initializeLayout();

		this.showHomeButton();
		findViewById(R.id.activity_infoDetail_imageview_skype).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				initiateSkypeUri();
			}
		});
	}

	public void initiateSkypeUri() {
		if (!isSkypeClientInstalled())
			goToMarket();
		else {
			Uri skypeUri = Uri.parse(skypeUriString);
			Intent myIntent = new Intent(Intent.ACTION_VIEW, skypeUri);
			// The explicit component sends the URI to that app's main activity instead of any
			// handler of the scheme.
			myIntent.setComponent(new ComponentName("com.skype.raider", "com.skype.raider.Main"));
			// NEW_TASK starts the external activity in its own task.
			myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			startActivity(myIntent);
		}
	}

	public boolean isSkypeClientInstalled() {
		PackageManager pm = getPackageManager();
		boolean installed;
		try {
			// Only the exception matters here; the returned PackageInfo is discarded.
			pm.getPackageInfo("com.skype.raider", PackageManager.GET_ACTIVITIES);
			installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			installed = false;
		}
		return installed;
	}

	public void goToMarket() {
		Uri marketUri = Uri.parse("market://details?id=com.skype.raider");
		Intent myIntent = new Intent(Intent.ACTION_VIEW, marketUri);
		// Opens the store page for the same package name used in the install check.
		myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		startActivity(myIntent);

	}

}
