package com.meldenia;

import android.app.Activity;
import android.content.Context;

import com.actionbarsherlock.ActionBarSherlock;
import com.actionbarsherlock.internal.ActionBarSherlockCompat;
import com.actionbarsherlock.internal.ActionBarSherlockNative;
import com.drarorio.app.MeldeniaApplication;

/**
 * Robolectric host fix: on the JVM ActionBarSherlock cannot instantiate HoloEverywhere's private
 * nested implementations, so public copies carrying the same getThemedContext replace them.
 */
public class TestMeldeniaApplication extends MeldeniaApplication {

	@Override
	public void onCreate() {
		super.onCreate();
		try {
			// HoloEverywhere's LayoutInflater asks Package.getPackage for these, which is null
			// until a class of each package is loaded.
			for (String name : new String[] {"android.webkit.WebView", "android.view.View", "android.widget.TextView", "android.support.v4.view.ViewPager", "org.holoeverywhere.widget.TextView"})
				Class.forName(name);
			// The nested classes are private, so they are found by name; asSubclass throws
			// ClassCastException if one no longer extends ActionBarSherlock.
			ActionBarSherlock.unregisterImplementation(Class.forName("org.holoeverywhere.addon.AddonSherlock$HoloActionBarSherlockNative").asSubclass(ActionBarSherlock.class));
			ActionBarSherlock.unregisterImplementation(Class.forName("org.holoeverywhere.addon.AddonSherlock$HoloActionBarSherlockCompat").asSubclass(ActionBarSherlock.class));
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		// Registered only after the originals are removed, so ActionBarSherlock picks these
		// copies.
		ActionBarSherlock.registerImplementation(HostSherlockNative.class);
		ActionBarSherlock.registerImplementation(HostSherlockCompat.class);
		// Robolectric keeps static fields from one test's application to the next: the cached
		// preferences must be this application's.
		try {
			// Clearing the private static instance makes the next use build it for this
			// application; if the field is renamed, every test fails here with
			// IllegalStateException.
			java.lang.reflect.Field instance = com.welrevo.utils.SharedPreferenceManager.class.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Gives null for an activity that is not HoloEverywhere's; the overrides below then fall back
	 * to the library's own themed context.
	 */
	static Context themedContext(Activity activity) {
		return activity instanceof org.holoeverywhere.app.Activity ? ((org.holoeverywhere.app.Activity) activity).getSupportActionBarContext() : null;
	}

	@ActionBarSherlock.Implementation(api = 14)
	public static class HostSherlockNative extends ActionBarSherlockNative {
		public HostSherlockNative(Activity activity, int flags) {
			super(activity, flags);
		}

		@Override
		protected Context getThemedContext() {
			Context context = themedContext(mActivity);
			return context != null ? context : super.getThemedContext();
		}
	}

	@ActionBarSherlock.Implementation(api = 7)
	public static class HostSherlockCompat extends ActionBarSherlockCompat {
		public HostSherlockCompat(Activity activity, int flags) {
			super(activity, flags);
		}

		@Override
		protected Context getThemedContext() {
			Context context = themedContext(mActivity);
			return context != null ? context : super.getThemedContext();
		}
	}
}
