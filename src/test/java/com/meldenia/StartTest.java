package com.meldenia;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.meldeto.HomeDealAdapter;
import com.meldeto.HomePagerAdapter;
import com.wellabex.commonentities.Deal;
import com.wellabex.commonentities.SearchGroup;
import com.wellabex.model.BOCity;
import com.wellabex.model.BODistrict;
import com.wellabex.utils.CacheUtils;

import org.holoeverywhere.app.AlertDialog;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void startStandIn() {
		StandIn.start();
	}

	@After
	public void resetStandIn() {
		StandIn.get("test/minimumVersion/2");
		StandIn.get("test/fail/-");
	}

	/**
	 * Counts rows of the districts table when districts is true, else of the cities table. Each
	 * business object is opened and closed around its count so that no open is left pending.
	 */
	private static long count(boolean districts) {
		if (districts) {
			BODistrict bo = new BODistrict().open();
			long count = bo.getCount();
			bo.close();
			return count;
		}
		BOCity bo = new BOCity().open();
		long count = bo.getCount();
		bo.close();
		return count;
	}

	@Test
	public void splashSeedsTheTablesOnceAndOpensHome() {
		assertTrue(Host.launch(SplashScreenActivity.class, new Intent(Intent.ACTION_MAIN)) instanceof Home);
		assertEquals(5, count(true));
		assertEquals(12, count(false));
		// The seeded cache status is sent back, and the stand-in finds it current.
		assertTrue(CacheUtils.getLocalCacheString("GETAllDistrict").contains("District=201401010000"));

		// A second start finds the tables full: nothing is seeded or downloaded again.
		assertTrue(Host.launch(SplashScreenActivity.class, new Intent(Intent.ACTION_MAIN)) instanceof Home);
		// The same counts as before show that the second start added no duplicate rows.
		assertEquals(5, count(true));
		assertEquals(12, count(false));
	}

	/**
	 * Launches the splash, requires it to be still current because an alert holds it there, and
	 * returns the latest dialog, which must be showing; the cast fails if that dialog is not a
	 * HoloEverywhere AlertDialog.
	 */
	private static AlertDialog splashAlert() {
		Activity splash = Host.launch(SplashScreenActivity.class, new Intent(Intent.ACTION_MAIN));
		assertTrue(splash instanceof SplashScreenActivity);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return (AlertDialog) dialog;
	}

	@Test
	public void splashAlertsComeInOrderConnectionErrorUpdate() {
		// No connection: the no-connection alert, whose OK closes the splash.
		Shadows.shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// Minimum version 3 is set before the first launch and kept for the whole test, so an
		// update is due at every step. The no-connection alert must still come first.
		StandIn.get("test/minimumVersion/3");
		AlertDialog noConnection = splashAlert();
		assertTrue(Host.texts(noConnection.getWindow().getDecorView(), false).contains("Non è presente nessuna connessione a internet!"));
		Shadows.shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
		noConnection.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.settle();
		// Pressing OK leaves either no current activity or a finishing splash.
		assertTrue(Host.current() == null || Host.current().isFinishing());

		// A failing check: the error alert, before the update.
		StandIn.get("test/fail/CheckAppVersion");
		AlertDialog error = splashAlert();
		// With the version check failing, the alert is the error one, even though version 3 would
		// call for an update.
		assertFalse(Host.texts(error.getWindow().getDecorView(), false).contains(RuntimeEnvironment.getApplication().getString(R.string.activity_splashscreen_alert_obsoleteVersion_button_message)));
		// The failure is cleared so that the next launch gets the MustUpdate answer.
		StandIn.get("test/fail/-");

		// MustUpdate: the update alert, whose button opens the store.
		AlertDialog update = splashAlert();
		assertTrue(Host.texts(update.getWindow().getDecorView(), false).contains(RuntimeEnvironment.getApplication().getString(R.string.activity_splashscreen_alert_obsoleteVersion_button_message)));
		update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.settle();
		// The update button sends a view intent for the market URI of this package, which Host
		// records as leaving the app.
		assertEquals(Uri.parse("market://details?id=com.meldenia"), Host.outside.get(0).getData());

		// With no store app, the store's web page.
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		ComponentName browser = new ComponentName("browser", "Browser");
		Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(browser);
		Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(browser, web());
		update = splashAlert();
		update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.settle();
		assertEquals("http", Host.outside.get(0).getData().getScheme());
	}

	/**
	 * Matches what a startActivity of an http link needs to resolve: the VIEW action, the DEFAULT
	 * category and the http scheme.
	 */
	private static IntentFilter web() {
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme("http");
		return filter;
	}

	@Test
	public void homeBrowsesTheGroupsAndOpensADeal() {
		Activity home = Host.launch(SplashScreenActivity.class, new Intent(Intent.ACTION_MAIN));
		ViewPager pager = (ViewPager) Host.view("activity_home_pager_main");
		// Four groups and the two copies that make the pager circular; the default group first.
		assertEquals(6, pager.getAdapter().getCount());
		assertEquals(0, pager.getCurrentItem());
		// The title is the group description in upper case, as with "Viaggi" giving "VIAGGI"
		// below.
		assertEquals("IN EVIDENZA", pager.getAdapter().getPageTitle(0));
		ListView deals = (ListView) Host.view("fragment_homeMain_listview_deals");
		assertEquals("D01", ((Deal) deals.getItemAtPosition(0)).getGuid());

		// Picking row 0 opens the detail screen with the row's deal parcelled under
		// ARG_DEAL_ENTITY.
		Host.pick("fragment_homeMain_listview_deals", 0);
		assertTrue(Host.current() instanceof DealDetailActivity);
		assertEquals("D01", ((Deal) Host.current().getIntent().getParcelableExtra("ARG_DEAL_ENTITY")).getGuid());
		Host.back();
		// Back returns to the same Home instance, not to a new one.
		assertSame(home, Host.current());

		// Each menu item opens its own screen. Back between them keeps Home as the starting point.
		Host.menu("menu_home_account");
		assertTrue(Host.current() instanceof AccountActivity);
		Host.back();
		Host.menu("menu_home_search");
		assertTrue(Host.current() instanceof SearchActivity);
		Host.back();
		Host.menu("menu_home_info");
		assertTrue(Host.current() instanceof InfoActivity);

		// A single group makes a circular pager of three pages, each with its title.
		SearchGroup only = new SearchGroup();
		only.setDescription("Viaggi");
		only.setIndexNumber(1);
		// With one group, the count is 1 plus two copies. Page 2 is a copy, with the same title
		// and no icon (id 0).
		HomePagerAdapter one = new HomePagerAdapter(((Home) home).getSupportFragmentManager(), new ArrayList<>(List.of(only)), null);
		assertEquals(3, one.getCount());
		assertEquals("VIAGGI", one.getPageTitle(2));
		assertEquals(0, one.getIconResId(2));

		// A row recycled for a deal without discount shows none.
		Deal noDiscount = DealsTest.deal("D02");
		noDiscount.setDiscount(0);
		HomeDealAdapter rows = new HomeDealAdapter(home, new ArrayList<>(List.of(DealsTest.deal("D01"), noDiscount)));
		// Position 0 builds the row for D01 with its discount. The same row is then reused for
		// position 1, so the discount text must be cleared to "" and not left from D01.
		View row = rows.getView(0, null, deals);
		row = rows.getView(1, row, deals);
		assertEquals("", ((android.widget.TextView) row.findViewById(R.id.adapter_homeDeal_textview_discount)).getText().toString());
	}

	@Test
	public void homeWithoutConnectionOrGroupsShowsItsAlert() {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
		Shadows.shadowOf(connectivity).setActiveNetworkInfo(null);
		// Home is launched directly, without the splash, so its own checks are the ones that
		// alert.
		Host.launch(Home.class, new Intent());
		assertTrue(Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), false).contains("Non è presente nessuna connessione a internet!"));
		Shadows.shadowOf(connectivity).setActiveNetworkInfo(network);

		// When the search groups fail to load, Home shows the generic problem alert.
		StandIn.get("test/fail/GETAllSearchGroup");
		Host.launch(Home.class, new Intent());
		assertTrue(Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), false).contains("Si è verificato un problema. Riprovare più tardi."));
	}

	@Test
	public void aFailedLoadOrPullOfDealsCanBeTriedAgain() {
		Host.launch(SplashScreenActivity.class, new Intent(Intent.ACTION_MAIN));
		// Pager page 1 holds the group with twelve deals.
		Host.pick("activity_home_pager_main", 1);
		ListView travel = (ListView) Host.view("fragment_homeMain_listview_deals");
		StandIn.get("test/fail/GETDealHome");
		// Scrolling to row 11 asks for the next page, which fails here.
		Host.scroll("fragment_homeMain_listview_deals", 11);
		StandIn.get("test/fail/-");
		// After the failure is cleared, going back to the top and down again asks for that page
		// once more and brings the total to twelve; footer views are left out of the count.
		Host.scroll("fragment_homeMain_listview_deals", 0);
		Host.scroll("fragment_homeMain_listview_deals", 11);
		assertEquals(12, travel.getAdapter().getCount() - travel.getFooterViewsCount());

		// The first page fails: no deals; a pull that fails too, then one that brings them.
		StandIn.get("test/fail/GETDealHome");
		Host.launch(SplashScreenActivity.class, new Intent(Intent.ACTION_MAIN));
		// When the first page fails, the empty-list layout is shown in place of the deals.
		assertEquals(View.VISIBLE, Host.view("layout_listNoItems").getVisibility());
		Host.pull("ptr_layout");
		StandIn.get("test/fail/-");
		// The pull is read by the pull-to-refresh layout over the hidden list. That layout ignores
		// pulls while it is refreshing, so this second pull works only if the failed one ended its
		// refresh.
		Host.pull("ptr_layout");
		assertEquals("D01", ((Deal) ((ListView) Host.view("fragment_homeMain_listview_deals")).getItemAtPosition(0)).getGuid());
	}

	@Test
	public void groupPagesLoadTenAtATimeAndTheEmptyGroupSaysSo() {
		Host.launch(SplashScreenActivity.class, new Intent(Intent.ACTION_MAIN));
		Host.pick("activity_home_pager_main", 1);
		ListView travel = (ListView) Host.view("fragment_homeMain_listview_deals");
		// The first load brings ten deals; scrolling to row 11 loads the remaining two.
		assertEquals(10, travel.getAdapter().getCount() - travel.getFooterViewsCount());
		Host.scroll("fragment_homeMain_listview_deals", 11);
		assertEquals(12, travel.getAdapter().getCount() - travel.getFooterViewsCount());

		// Pulling down at the top reloads from the first deal.
		Host.scroll("fragment_homeMain_listview_deals", 0);
		// A pull at the top reloads from offset 0 and drops back to ten rows.
		Host.pull("fragment_homeMain_listview_deals");
		assertEquals(10, travel.getAdapter().getCount() - travel.getFooterViewsCount());
		// And pages on again to the end.
		Host.scroll("fragment_homeMain_listview_deals", 11);
		assertEquals(12, travel.getAdapter().getCount() - travel.getFooterViewsCount());

		Host.pick("activity_home_pager_main", 3);
		// Page 3 is a group with no deals, so the empty-list layout is visible.
		assertEquals(View.VISIBLE, Host.view("layout_listNoItems").getVisibility());

		// Near the end of the circular pager it goes back to the first page.
		Host.pick("activity_home_pager_main", 4);
		// Although item 4 was picked, the pager's current item ends at 0.
		assertEquals(0, ((ViewPager) Host.view("activity_home_pager_main")).getCurrentItem());
	}
}
