package com.meldenia;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;

/**
 * The host's part of Activity.navigateUpTo (NavUtils calls it on SDK 35), which Robolectric does
 * not carry out: hands the up intent to Host, which finishes and creates the activities as
 * Android does. robolectric.properties loads it for the tests and the start command.
 */
@Implements(Activity.class)
public class ShadowNavigateUp extends ShadowActivity {

	/**
	 * Robolectric injects the activity that this shadow stands for.
	 */
	@RealObject
	private Activity activity;

	@Implementation
	protected boolean navigateUpTo(Intent upIntent) {
		// The result from Host becomes the result of navigateUpTo.
		return Host.navigateUp(activity, upIntent);
	}
}
