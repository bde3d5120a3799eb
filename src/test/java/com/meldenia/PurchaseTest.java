/*
 * Robolectric tests for buying a deal. Options picked on the option-selection screen narrow the
 * later spinners and set the prices. A promotional code checked on the discount screen lowers the
 * total, and the conditions text links to the contract and the privacy page. Payment first demands
 * login, a complete address and accepted conditions. A shipped option passes through the shipping
 * address screen before the payment page, and a payment marked paid through StandIn makes the
 * order appear among the purchases. Each call to choose launches a fresh option screen, dropping
 * earlier choices, and mario saves a logged-in customer for the later screens to read.
 */
package com.meldenia;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.graphics.Paint;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.wellabex.commonentities.Customer;
import com.wellabex.utils.CustomerManager;
import com.wellabex.webservice.WSCustomer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowWebView;

import java.util.Iterator;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

	/**
	 * Base id of the option spinners. The suffixes #2 and #3 used with Host.pick and Host.view
	 * address the second and third spinner that carry this id.
	 */
	private static final String OPTION = "widget_spinner_dealOptionSelection";

	@Before
	public void startStandIn() {
		StandIn.start();
	}

	/**
	 * Launches the option screen with the deal that DealsTest.deal builds for the id, passed under
	 * ARG_DEAL_ENTITY.
	 */
	static void choose(String id) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DealOptionSelection.class);
		intent.putExtra("ARG_DEAL_ENTITY", DealsTest.deal(id));
		Host.launch(DealOptionSelection.class, intent);
	}

	private static String text(String idName) {
		return ((TextView) Host.view(idName)).getText().toString();
	}

	private static int visibility(String idName) {
		// Resolves the id name against the com.meldenia package on whichever activity is current,
		// so it reads the screen reached by the last action.
		return Host.current().findViewById(Host.current().getResources().getIdentifier(idName, "id", "com.meldenia")).getVisibility();
	}

	/** Mario, whose address is complete. */
	private static Customer mario() {
		// Logs in through WSCustomer and saves the returned customer with CustomerManager, which
		// later checks read as the logged-in account.
		Customer mario = WSCustomer.Login("mario.rossi@example.it", "password1").getCustomer();
		CustomerManager.saveCustomer(mario);
		return mario;
	}

	@Test
	public void optionsCascadeToOneOptionWithItsQuantitiesAndPrices() {
		choose("D01");
		Host.pick(OPTION, 1);
		Host.pick(OPTION + "#2", 2);
		// A market price of 516.00 and a total of 258.00 give the 50% discount shown (258 / 516 =
		// 0.5). The total text is trimmed before comparing.
		assertEquals("Totale: 258.00€", text("activity_dealOptionSelection_textview_price").trim());
		assertEquals("516.00€", text("activity_dealOptionSelection_textview_marketPrice"));
		// Only the strike-through bit of the paint flags is tested, so other flags on the view do
		// not matter.
		assertTrue((((TextView) Host.view("activity_dealOptionSelection_textview_marketPrice")).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
		assertEquals("sconto 50%", text("activity_dealOptionSelection_textview_discount"));
		org.holoeverywhere.widget.Spinner quantity = (org.holoeverywhere.widget.Spinner) Host.view(OPTION + "#3");
		// The quantity spinner is the third one; it lists three values, and the last of them is 6.
		assertEquals(3, quantity.getCount());
		assertEquals(Integer.valueOf(6), quantity.getItemAtPosition(2));

		// The 17th in a single room is sold out.
		Host.pick(OPTION, 2);
		Host.pick(OPTION + "#2", 2);
		assertEquals(View.VISIBLE, visibility("activity_dealOptionSelection_textview_dealOptionExpired"));
		assertEquals(View.GONE, visibility("activity_dealOptionSelection_layout_dealOptionDetails"));

		// One value only: chosen by itself. The second box of the gift pack takes PayPal only.
		choose("D03");
		assertEquals(View.VISIBLE, visibility("activity_dealOptionSelection_layout_dealOptionDetails"));
		choose("D02");
		Host.pick(OPTION, 2);
		assertEquals(View.GONE, visibility("activity_dealOptionSelection_button_paymentCredit"));
		assertEquals(View.VISIBLE, visibility("activity_dealOptionSelection_button_paymentPayPal"));

		// Three parameters: the third offers only what suits both earlier choices. June in a single
		// room is half board only.
		choose("D05");
		Host.pick(OPTION, 1);
		Host.pick(OPTION + "#2", 2);
		// Only two entries remain in the third spinner, and with a valid combination the details
		// layout is shown.
		assertEquals(2, ((org.holoeverywhere.widget.Spinner) Host.view(OPTION + "#3")).getCount());
		assertEquals(View.VISIBLE, visibility("activity_dealOptionSelection_layout_dealOptionDetails"));
		// July, sold out in multiples of a minimum of 0.
		Host.pick(OPTION, 2);
		assertEquals(View.VISIBLE, visibility("activity_dealOptionSelection_textview_dealOptionExpired"));
	}

	@Test
	public void discountScreenChecksTheCodeAndLowersTheTotal() {
		mario();
		// Opened offline, the options screen takes the discounts back once the connection returns.
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
		// The screen is opened with no active network, and the network is restored right after,
		// before the discount menu is used.
		Shadows.shadowOf(connectivity).setActiveNetworkInfo(null);
		choose("D03");
		Shadows.shadowOf(connectivity).setActiveNetworkInfo(network);
		Host.menu("menu_dealOptionSelection_discount");
		// Applying with no code entered still returns to the option screen.
		Host.menu("menu_discount_apply");
		assertTrue(Host.current() instanceof DealOptionSelection);

		choose("D03");
		Host.menu("menu_dealOptionSelection_discount");
		assertTrue(Host.current() instanceof DiscountActivity);
		// Calculating with an empty field is refused with a toast.
		Host.tap("activity_discount_button_calculate");
		assertEquals("Inserisci un codice promozionale", Host.lastToast());
		// The code is changed while its check runs: the old answer is dropped.
		Host.type("activity_discount_edittext_promotionalCode", "NESSUNO");
		// performClick starts the check, and the text changes before Host.settle lets the pending
		// work finish. Afterwards neither the error text nor the progress bar is visible.
		Host.view("activity_discount_button_calculate").performClick();
		((TextView) Host.view("activity_discount_edittext_promotionalCode")).setText("NESSUN");
		Host.settle();
		assertEquals(View.INVISIBLE, visibility("activity_discount_textview_promotionalCodeError"));
		assertEquals(View.INVISIBLE, visibility("activity_discount_progressBar_promotionalCodeError"));
		Host.type("activity_discount_edittext_promotionalCode", "NESSUNO");
		Host.tap("activity_discount_button_calculate");
		assertEquals("Codice non trovato", text("activity_discount_textview_promotionalCodeError"));
		Host.type("activity_discount_edittext_promotionalCode", "USATO");
		Host.tap("activity_discount_button_calculate");
		assertEquals("Codice già utilizzato", text("activity_discount_textview_promotionalCodeError"));
		Host.type("activity_discount_edittext_promotionalCode", "BENVENUTO5");
		Host.tap("activity_discount_button_calculate");
		assertEquals("Codice valido! Sconto: 5.0 €", text("activity_discount_textview_promotionalCodeError"));
		// After a valid code the gift-certificate spinner is disabled.
		assertFalse(Host.view("activity_discount_spinner_giftCertificate").isEnabled());
		Host.menu("menu_discount_apply");

		assertTrue(Host.current() instanceof DealOptionSelection);
		assertEquals(View.VISIBLE, visibility("activity_dealOptionSelection_layout_promotionalCode"));
		assertEquals("-5.0 €", text("activity_dealOptionSelection_textview_promotionalCode"));
		// The payment gets the total of three coupons less the discount, taken once.
		Host.pick(OPTION + "#2", 2);
		Host.tap("activity_dealOptionSelection_checkBox_conditions");
		Host.tap("activity_dealOptionSelection_button_paymentCredit");
		assertEquals(3 * 49.0 - 5, Host.current().getIntent().getDoubleExtra("ARG_PAYMENT_TOTAL", 0), 0.001);
		assertEquals("BENVENUTO5", Host.current().getIntent().getStringExtra("ARG_PROMOTIONAL_CODE"));
	}

	@Test
	public void conditionsLinkTheContractAndThePrivacy() {
		choose("D03");
		// Link index 0 opens the contract in the PDF screen and index 1 opens the privacy page.
		// For D15 the contract link is refused with a toast instead.
		Host.link("activity_dealOptionSelection_textview_conditions", 0);
		assertTrue(Host.current() instanceof PdfActivity);
		assertTrue(Shadows.shadowOf((android.webkit.WebView) Host.view("activity_pdf_webView_document")).getLastLoadedUrl().endsWith("/documents/Contract"));
		Host.back();
		Host.link("activity_dealOptionSelection_textview_conditions", 1);
		assertTrue(Host.current() instanceof PrivacyActivity);

		choose("D15");
		Host.link("activity_dealOptionSelection_textview_conditions", 0);
		assertEquals("Spiacente, l'indirizzo del contratto risulta non valido", Host.lastToast());
	}

	@Test
	public void payChecksLoginAddressAndConditionsFirst() {
		choose("D03");
		// The checks run in order. Without a login, LoginActivity opens. A logged-in customer
		// without a complete address gets AddressActivity with ARG_IS_REQUIRED set. Only after
		// both pass are unaccepted conditions reported, with the screen staying put.
		Host.tap("activity_dealOptionSelection_button_paymentCredit");
		assertTrue(Host.current() instanceof LoginActivity);

		AccountTest.loggedIn();
		choose("D03");
		Host.tap("activity_dealOptionSelection_button_paymentCredit");
		assertTrue(Host.current() instanceof AddressActivity);
		assertTrue(Host.current().getIntent().getBooleanExtra("ARG_IS_REQUIRED", false));
		assertEquals("Completa i tuoi dati per proseguire nell'acquisto", Host.lastToast());

		mario();
		choose("D03");
		Host.tap("activity_dealOptionSelection_button_paymentCredit");
		assertEquals("Devi accettare le condizioni di vendita", Host.lastToast());
		assertTrue(Host.current() instanceof DealOptionSelection);
	}

	@Test
	public void shippedOptionAsksTheAddressThenThePaymentPage() {
		// The splash fills the provinces and cities that the address spinners read.
		com.wellabex.webservice.WSLocation.getAllDistricts();
		com.wellabex.webservice.WSLocation.getAllCities();
		mario();
		choose("D02");
		Host.pick(OPTION, 1);
		Host.tap("activity_dealOptionSelection_checkBox_conditions");
		Host.tap("activity_dealOptionSelection_button_paymentPayPal");
		assertTrue(Host.current() instanceof ShippingAddressActivity);
		// The CAP field starts with the saved customer's value. An empty CAP is refused with a
		// toast.
		assertEquals("20121", text("activity_shippingAddress_edittext_cap"));
		Host.type("activity_shippingAddress_edittext_cap", "");
		Host.tap("activity_shippingAddress_button_save");
		assertEquals("Inserisci il CAP", Host.lastToast());
		Host.type("activity_shippingAddress_edittext_cap", "20122");
		Host.tap("activity_shippingAddress_button_save");
		// A valid CAP leads on to the payment page with method 0, the value the PayPal button
		// produces here. StandIn's stored shipping address for the token then holds 20122.
		assertTrue(Host.current() instanceof PaymentActivity);
		assertEquals(0, Host.current().getIntent().getIntExtra("ARG_PAYMENT_METHOD", -1));
		assertTrue(StandIn.get("ws/GETCustomerAddressShipping/" + CustomerManager.getToken()).contains("20122"));
	}

	@Test
	public void paymentPageAnswersUnpaidUntilTheTestPaysThenTheOrderShows() throws Exception {
		mario();
		choose("D03");
		Host.pick(OPTION + "#2", 1);
		Host.tap("activity_dealOptionSelection_checkBox_conditions");
		Host.tap("activity_dealOptionSelection_button_paymentCredit");
		assertTrue(Host.current() instanceof PaymentActivity);
		Intent extras = Host.current().getIntent();
		assertEquals("D03", extras.getStringExtra("ARG_DEAL_ID"));
		// Position 1 on the quantity spinner gives quantity 2, so the total is 2 × 49.0 = 98.0,
		// which the page shows as 98.00.
		assertEquals(2, extras.getIntExtra("ARG_QUANTITY_METHOD", 0));
		assertEquals(98.0, extras.getDoubleExtra("ARG_PAYMENT_TOTAL", 0), 0.001);
		ShadowWebView page = Shadows.shadowOf((android.webkit.WebView) Host.view("activity_payment_webView_page"));
		// Before any payment is recorded, the page reports it as not done.
		assertTrue(page.getLastLoadData().data.contains("Pagamento non eseguito"));
		assertTrue(page.getLastLoadData().data.contains("totale &euro; 98.00"));

		// Scans StandIn's payment records for an unpaid one under the current token. If there are
		// several, the last one met in key order is kept.
		JSONObject payments = new JSONObject(StandIn.get("records")).getJSONObject("Payments");
		String paid = null;
		for (Iterator<String> ids = payments.keys(); ids.hasNext(); ) {
			String id = ids.next();
			JSONObject payment = payments.getJSONObject(id);
			if (payment.getString("Token").equals(CustomerManager.getToken()) && !payment.getBoolean("Paid"))
				paid = id;
		}
		// Marking that payment as paid through StandIn is what lets the order show up in the
		// purchases list.
		assertTrue(StandIn.get("test/pay/" + paid).contains("true"));
		AccountTest.open(PurchasesActivity.class);
		ListView toUse = (ListView) Host.view("fragment_purchasesList_listview_items");
		boolean found = false;
		for (int i = 0; i < toUse.getAdapter().getCount(); i++)
			found |= "Spa a Firenze".equals(((com.wellabex.commonentities.Order) toUse.getAdapter().getItem(i)).getTitle());
		assertTrue(found);
	}
}
