/*
 * Robolectric tests for the info area. From Home the info menu lists four pages, and up from each
 * page leads back to a fresh info list. The skype image view gives either a market link or an
 * explicit component, depending on whether its package is installed. Each of the three HTML pages
 * shows the service text, an error layout or a no-connection layout. StandIn is started before
 * every test, and its failure switch is cleared after each one.
 */
package com.meldenia;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class InfoTest {

	@Before
	public void startStandIn() {
		StandIn.start();
	}

	@After
	public void resetStandIn() {
		// This is the same request the third test uses to clear a failure it set, so a failure
		// injected in one test does not carry into the next.
		StandIn.get("test/fail/-");
	}

	@Test
	public void infoMenuOpensItsFourPages() {
		AccountTest.open(Home.class);
		Host.menu("menu_home_info");
		Class<?>[] pages = {InfoDetailActivity.class, FaqActivity.class, ConditionsActivity.class, PrivacyActivity.class};
		for (int i = 0; i < pages.length; i++) {
			Host.pick("activity_info_listview_menu", i);
			assertEquals(pages[i], Host.current().getClass());
			// Up leads to a new info screen.
			Host.menu("home");
			// Up creates a new info list, so the next iteration picks item i+1 on that new screen
			// rather than on the first one.
			assertTrue(Host.current() instanceof InfoActivity);
		}
	}

	@Test
	public void skypeIconStartsSkypeOrItsStorePage() {
		AccountTest.open(InfoDetailActivity.class);
		Host.tap("activity_infoDetail_imageview_skype");
		assertEquals("market://details?id=com.skype.raider", Host.outside.get(0).getDataString());

		PackageInfo skype = new PackageInfo();
		skype.packageName = "com.skype.raider";
		// Registering the package with Robolectric's package manager turns the same tap into an
		// explicit component intent. Clearing the outside list first makes index 0 the new intent.
		Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(skype);
		Host.outside.clear();
		Host.tap("activity_infoDetail_imageview_skype");
		assertEquals("com.skype.raider.Main", Host.outside.get(0).getComponent().getClassName());
	}

	private static String page(String prefix, String body) {
		View web = Host.view(prefix + "_webView_" + body);
		// This reads the data the WebView last received through loadData, so the assertions see
		// the HTML text itself.
		return Shadows.shadowOf((WebView) web).getLastLoadData().data;
	}

	@Test
	public void htmlPagesShowTheServiceTextOrTheErrorOrTheMissingConnection() {
		Object[][] pages = {
				{FaqActivity.class, "activity_faq", "faqBody", "GETFaq", "Domande frequenti"},
				{ConditionsActivity.class, "activity_conditions", "conditionsBody", "GETConditions", "Condizioni di vendita"},
				{PrivacyActivity.class, "activity_privacy", "privacyBody", "GETPrivacy", "Informativa sulla privacy"}};
		for (Object[] p : pages) {
			@SuppressWarnings("unchecked")
			Class<? extends android.app.Activity> screen = (Class<? extends android.app.Activity>) p[0];
			String prefix = (String) p[1];
			AccountTest.open(screen);
			assertTrue(page(prefix, (String) p[2]).contains((String) p[4]));

			StandIn.get("test/fail/" + p[3]);
			AccountTest.open(screen);
			assertEquals(View.VISIBLE, Host.view(prefix + "_layout_error").getVisibility());
			// The failure is cleared before the offline case, so only the missing network decides
			// which layout shows.
			StandIn.get("test/fail/-");

			ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
			android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
			// A null active network is how the screen is made to see no connection. The saved
			// value is put back afterwards, so the next page in the loop opens online.
			Shadows.shadowOf(connectivity).setActiveNetworkInfo(null);
			AccountTest.open(screen);
			assertEquals(View.VISIBLE, Host.view(prefix + "_layout_noConnection").getVisibility());
			Shadows.shadowOf(connectivity).setActiveNetworkInfo(network);
		}
	}
}
