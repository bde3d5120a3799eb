/*
 * Robolectric tests of the deal detail screen and of the search screen, driven through Host. They
 * cover the detail texts, the accordion sections and where buying leads when logged out or logged
 * in. They also cover a deal with nothing available, a missing deal with and without a copy in
 * SharedPreferenceManager, and search results, no results and a failed search. Deals are fetched
 * by guid through the service, so the checks depend on the data StandIn provides for guids such as
 * D01, D03 and D14.
 */
package com.meldenia;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.wellabex.commonentities.Deal;
import com.wellabex.utils.CustomerManager;
import com.wellabex.webservice.WSCustomer;
import com.wellabex.webservice.WSDeal;
import com.welrevo.utils.SharedPreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class DealsTest {

	@Before
	public void startStandIn() {
		// StandIn.start runs before every test, ahead of any screen or service call that the test
		// makes.
		StandIn.start();
	}

	@After
	public void resetStandIn() {
		StandIn.get("test/fail/-");
	}

	static Deal deal(String id) {
		// Looks only among the deals returned by one GetDealOptionFiltered(0, 50) call; a guid not
		// found there fails the test with an AssertionError.
		for (Deal deal : WSDeal.GetDealOptionFiltered(0, 50).getDeals())
			if (deal.getGuid().equals(id))
				return deal;
		throw new AssertionError("no deal " + id);
	}

	private static Intent with(Deal deal) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DealDetailActivity.class);
		// The deal travels as a parcelable extra under the key that DealDetailActivity reads.
		intent.putExtra("ARG_DEAL_ENTITY", deal);
		return intent;
	}

	private static String text(String idName) {
		return ((TextView) Host.view(idName)).getText().toString();
	}

	@Test
	public void dealShowsItsDetailsAndBuyGoesToLoginOrToTheOptions() {
		Host.launch(DealDetailActivity.class, with(deal("D01")));
		assertEquals("Weekend a Roma, 2 notti in hotel 4 stelle con colazione", text("activity_dealDetail_textview_title"));
		assertEquals("Coupon venduti: 35", text("activity_dealDetail_textview_coupons"));
		// Only the leading digits of the price are checked, not the format that follows them.
		assertTrue(text("activity_dealDetail_textview_price").startsWith("99"));
		assertEquals("-50%", text("activity_dealDetail_textview_discount"));
		// The remaining time must look like "2g 5h 30m": days, hours and minutes.
		assertTrue(text("activity_dealDeatil_textview_timeRemaining").matches("\\d+g \\d+h \\d+m"));
		assertEquals("Weekend a Roma: 2 notti in hotel 4 stelle con colazione.", text("activity_dealDetail_textview_description"));

		// Three sections, closed until their header is tapped.
		assertEquals(3, ((android.view.ViewGroup) Host.view("activity_dealDetail_layout_accordions")).getChildCount());
		// The content wrapper is looked up from the root of the first header, so it belongs to the
		// first accordion.
		View content = Host.view("widget_accordion_relativeLayout_header").getRootView().findViewById(R.id.widget_accordion_frameLayout_contentWrapper);
		assertEquals(View.GONE, content.getVisibility());
		Host.tap("widget_accordion_relativeLayout_header");
		assertEquals(View.VISIBLE, content.getVisibility());

		Host.tap("activity_dealDeatil_button_buy");
		// Logged out, buying leads to login, and the deal goes along as an extra.
		assertTrue(Host.current() instanceof LoginActivity);
		assertEquals("D01", ((Deal) Host.current().getIntent().getParcelableExtra("ARG_DEAL_ENTITY")).getGuid());

		String email = "deal." + UUID.randomUUID().toString().substring(0, 8) + "@example.it";
		// Once a customer is stored, the same tap goes straight to option selection.
		CustomerManager.saveCustomer(WSCustomer.Register("Ugo", "Gialli", email, "segreta1", false).getCustomer());
		Host.launch(DealDetailActivity.class, with(deal("D01")));
		Host.tap("activity_dealDeatil_button_buy");
		assertTrue(Host.current() instanceof DealOptionSelection);
	}

	@Test
	public void expiredMissingAndStoredDeals() {
		// Available 0: the expired text instead of Buy, and on the home row.
		Host.launch(DealDetailActivity.class, with(deal("D14")));
		assertEquals(View.VISIBLE, Host.current().findViewById(R.id.activity_dealDeatil_textview_dealExpired).getVisibility());
		assertEquals(View.GONE, Host.current().findViewById(R.id.activity_dealDeatil_button_buy).getVisibility());

		// No deal given and none stored: the error alert, which closes the screen.
		SharedPreferenceManager.remove("ARG_DEAL_ENTITY");
		Host.launch(DealDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), DealDetailActivity.class));
		Dialog alert = ShadowDialog.getLatestDialog();
		assertTrue(alert.isShowing());
		// Host.back dismisses the alert, and the screen then closes; Host.current gives null once
		// its stack is empty.
		Host.back();
		assertTrue(Host.current() == null);

		// The copy stored through ComplexPreferences stands in for a missing extra.
		SharedPreferenceManager.putObject("ARG_DEAL_ENTITY", deal("D03"));
		// This launch has no extra, so the title can only come from the stored D03.
		Host.launch(DealDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), DealDetailActivity.class));
		assertEquals("Spa a Firenze, Percorso benessere per due persone", text("activity_dealDetail_textview_title"));
	}

	@Test
	public void searchFiltersByTheChosenAttributes() {
		Host.launch(SearchActivity.class, new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class));
		assertEquals("Luogo", text("view_searchFilter_textView_header"));
		// "#2" is the second filter header on the screen.
		assertEquals("Tipo", text("view_searchFilter_textView_header#2"));
		assertEquals("Nessun filtro attivo", text("adapter_spinner_textview_header"));

		// Picks the item at index 1 in both attribute spinners; index 0 is the "no filter" entry
		// shown above.
		Host.pick("activity_search_spinner_attributes", 1);
		Host.pick("activity_search_spinner_attributes#2", 1);
		Host.tap("activity_search_button_search");
		ListView results = (ListView) Host.view("fragment_searchResults_listview_results");
		// Footer rows of the list are subtracted, so only the deals are counted.
		assertEquals(4, results.getAdapter().getCount() - results.getFooterViewsCount());
		assertEquals("D05", ((Deal) results.getItemAtPosition(0)).getGuid());

		// Position 1 is the second result, whose guid is D09.
		Host.pick("fragment_searchResults_listview_results", 1);
		assertTrue(Host.current() instanceof DealDetailActivity);
		assertEquals("D09", ((Deal) Host.current().getIntent().getParcelableExtra("ARG_DEAL_ENTITY")).getGuid());
		// The first back leaves the detail screen; the second, below, removes the results
		// fragment.
		Host.back();

		// Back removes the results and keeps the filters.
		Host.back();
		assertTrue(Host.current() instanceof SearchActivity);
		// An emptied fragment manager may report either null or a list of null slots; both count
		// as no fragment.
		assertTrue(((SearchActivity) Host.current()).getSupportFragmentManager().getFragments() == null
				|| ((SearchActivity) Host.current()).getSupportFragmentManager().getFragments().stream().allMatch(f -> f == null));
	}

	@Test
	public void searchShowsNoItemsOrNoConnection() {
		Host.launch(SearchActivity.class, new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class));
		// Index 2 in both spinners matches no deal, so the empty layout shows.
		Host.pick("activity_search_spinner_attributes", 2);
		Host.pick("activity_search_spinner_attributes#2", 2);
		Host.tap("activity_search_button_search");
		assertEquals(View.VISIBLE, Host.view("layout_listNoItems").getVisibility());
		Host.back();

		// After the StandIn request on the test/fail/ path, the same search shows the
		// no-connection layout rather than the empty one.
		StandIn.get("test/fail/GETDealFiltered");
		Host.tap("activity_search_button_search");
		assertEquals(View.VISIBLE, Host.view("fragment_searchResults_layout_noConnection").getVisibility());
	}
}
