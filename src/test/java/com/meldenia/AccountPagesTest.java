/*
 * Robolectric tests that drive the account screens the way a person would, through Host: they
 * launch an activity, type, tap and pick, then read toasts and views. Several of them also call
 * WSCustomer directly afterwards, so they check that a change reached the service and not only the
 * screen. Most tests start from a new account made by AccountTest.loggedIn, which has a random
 * email. The purchases and gift certificate tests first log in to a fixed account that has data,
 * then switch to a new one to see the empty state.
 */
package com.meldenia;

import static org.junit.Assert.*;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.wellabex.commonentities.Customer;
import com.wellabex.utils.CustomerManager;
import com.wellabex.dbentities.City;
import com.wellabex.webservice.WSCustomer;
import com.wellabex.webservice.WSLocation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccountPagesTest {

	/**
	 * StandIn.start runs before every test, ahead of any screen or service call that the test
	 * makes.
	 */
	@Before
	public void startStandIn() {
		StandIn.start();
	}

	/**
	 * Reads the visible view with this id name, from a showing dialog or the current activity;
	 * Host.view throws IllegalArgumentException when no such view is visible.
	 */
	private static String text(String idName) {
		return ((TextView) Host.view(idName)).getText().toString();
	}

	@Test
	public void personalDataChangesTheNamesAndThePassword() {
		Customer customer = AccountTest.loggedIn();
		AccountTest.open(DataActivity.class);
		assertEquals(customer.getEmail(), text("activity_userProfile_textview_email"));
		// The field is filled with the first name given at registration in AccountTest.loggedIn.
		assertEquals("Ada", text("activity_userProfile_edittext_firstname"));

		Host.type("activity_userProfile_edittext_firstname", "Adele");
		Host.tap("activity_userProfile_button_save");
		assertEquals("Dati aggiornati", Host.lastToast());
		// The profile is fetched again from the service, so this proves that the save reached it.
		assertEquals("Adele", WSCustomer.GETCustomerInfo().getCustomer().getFirstName());

		AccountTest.open(AccountActivity.class);
		// Entry 0 of the logged-in account menu opens DataActivity, as
		// accountEntriesOpenTheirScreens also checks.
		Host.pick("activity_account_listview_menu", 0);
		Host.type("activity_userProfile_edittext_password", "nuova1");
		Host.tap("activity_userProfile_button_save");
		// With only a new password typed, the first check to fail is the missing current password.
		assertEquals("Inserisci la password attuale", Host.lastToast());
		Host.type("activity_userProfile_edittext_oldPassword", "segreta1");
		// Host.type replaces the whole text, so each step sets only the fields it needs and keeps
		// the rest; here the confirmation differs from the new password.
		Host.type("activity_userProfile_edittext_confirmPassword", "altra");
		Host.tap("activity_userProfile_button_save");
		assertEquals("Le password inserite non coincidono", Host.lastToast());
		// Now the confirmation matches, and the current password is wrong; this check comes last
		// because it depends on the service.
		Host.type("activity_userProfile_edittext_oldPassword", "sbagliata");
		Host.type("activity_userProfile_edittext_confirmPassword", "nuova1");
		Host.tap("activity_userProfile_button_save");
		assertEquals("L'attuale password inserita non è corretta", Host.lastToast());
		Host.type("activity_userProfile_edittext_oldPassword", "segreta1");
		Host.tap("activity_userProfile_button_save");
		assertEquals("Dati aggiornati", Host.lastToast());
		// After a successful change, the data screen closes and hands control back to the
		// AccountActivity that opened it.
		assertTrue(Host.current() instanceof AccountActivity);

		// The old password no longer logs in, and the new one does.
		assertFalse(WSCustomer.Login(customer.getEmail(), "segreta1").isLogged());
		assertTrue(WSCustomer.Login(customer.getEmail(), "nuova1").isLogged());
	}

	@Test
	public void addressIsSavedWithTheCitiesOfTheChosenProvince() {
		AccountTest.loggedIn();
		WSLocation.getAllDistricts();
		WSLocation.getAllCities();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddressActivity.class);
		intent.putExtra("ARG_IS_REQUIRED", true);
		Host.launch(AddressActivity.class, intent);
		// The form starts from the stored customer's first name.
		assertEquals("Ada", text("activity_address_edittext_firstname"));

		Host.tap("activity_address_button_save");
		// Saving a form without phone and street shows a toast and stays on the screen; the exact
		// text is not checked here.
		assertNotNull(Host.lastToast());
		assertTrue(Host.current() instanceof AddressActivity);

		Host.type("activity_address_edittext_phone", "061234567");
		Host.type("activity_address_edittext_address", "Via Appia");
		Host.type("activity_address_edittext_addressNumber", "5");
		android.view.View district = Host.view("activity_address_spinner_district");
		int rome = -1;
		org.holoeverywhere.widget.Spinner districts = (org.holoeverywhere.widget.Spinner) district;
		// The district is found by its guid rather than by a fixed index, so the order of the
		// spinner does not matter.
		for (int i = 0; i < districts.getCount(); i++)
			if ("RM".equals(((com.wellabex.dbentities.District) districts.getItemAtPosition(i)).getGuid()))
				rome = i;
		Host.pick("activity_address_spinner_district", rome);
		org.holoeverywhere.widget.Spinner cities = (org.holoeverywhere.widget.Spinner) Host.view("activity_address_spinner_city");
		int tivoli = -1;
		for (int i = 0; i < cities.getCount(); i++) {
			City city = (City) cities.getItemAtPosition(i);
			// After a district is chosen, every city listed must belong to it; an entry with a
			// null guid is allowed.
			assertTrue(city.getGuid() == null || "RM".equals(city.getDistrictId()));
			if ("RM-03".equals(city.getGuid()))
				tivoli = i;
		}
		Host.pick("activity_address_spinner_city", tivoli);
		Host.tap("activity_address_button_save");
		assertEquals("Dati aggiornati", Host.lastToast());
		// The service now reports the customer's address as valid.
		assertTrue(WSCustomer.CheckValidCustomerAddress().isValid());

		// Launched again without extras, the screen shows the saved street and preselects the
		// saved city.
		Host.launch(AddressActivity.class, new Intent(RuntimeEnvironment.getApplication(), AddressActivity.class));
		assertEquals("Via Appia", text("activity_address_edittext_address"));
		assertEquals("RM-03", ((City) ((org.holoeverywhere.widget.Spinner) Host.view("activity_address_spinner_city")).getSelectedItem()).getGuid());
	}

	@Test
	public void purchasesShowThreeTabsEachOrderOnceWithItsCoupons() {
		// This fixed account has paid orders; saveCustomer stores it as the logged-in customer.
		Customer mario = WSCustomer.Login("mario.rossi@example.it", "password1").getCustomer();
		com.wellabex.utils.CustomerManager.saveCustomer(mario);
		AccountTest.open(PurchasesActivity.class);
		ViewPager pager = (ViewPager) Host.view("activity_purchases_pager");
		assertEquals("DA UTILIZZARE", pager.getAdapter().getPageTitle(0));
		assertEquals("UTILIZZATI", pager.getAdapter().getPageTitle(1));
		assertEquals("SCADUTI", pager.getAdapter().getPageTitle(2));
		// Host.view only looks inside the pager's current page, so this is the list of the first
		// tab.
		ListView toUse = (ListView) Host.view("fragment_purchasesList_listview_items");
		// Each order once, its coupons as details (other tests may have paid more orders).
		java.util.Set<String> orders = new java.util.HashSet<String>();
		for (int i = 0; i < toUse.getAdapter().getCount(); i++) {
			com.wellabex.commonentities.Order order = (com.wellabex.commonentities.Order) toUse.getAdapter().getItem(i);
			// Set.add returns false for a guid it has seen before, so an order listed twice fails
			// here.
			assertTrue(orders.add(order.getGuid()));
			if ("OR-1".equals(order.getGuid()))
				assertEquals(2, order.getDetails().size());
		}
		assertTrue(orders.contains("OR-1"));

		// A new account has no purchases, so the empty layout shows.
		AccountTest.loggedIn();
		AccountTest.open(PurchasesActivity.class);
		assertEquals(View.VISIBLE, Host.view("fragment_purchaseList_layout_noItems").getVisibility());
	}

	@Test
	public void giftCertificatesListOrSayNone() {
		Customer mario = WSCustomer.Login("mario.rossi@example.it", "password1").getCustomer();
		com.wellabex.utils.CustomerManager.saveCustomer(mario);
		AccountTest.open(GiftCertificatesActivity.class);
		// Host.view returns the first match, so these texts come from the first certificate row.
		assertEquals("Buono di benvenuto", text("adapter_giftCertificate_textview_description"));
		assertEquals("31/12/2027", text("adapter_giftCertificate_textview_expirationDate"));

		AccountTest.loggedIn();
		AccountTest.open(GiftCertificatesActivity.class);
		assertEquals(View.VISIBLE, Host.view("activity_giftCertificate_layout_noItems").getVisibility());
	}

	@Test
	public void newsletterChoiceChangesAndHolds() {
		AccountTest.loggedIn();
		AccountTest.open(AccountActivity.class);
		// Entry 4 of the logged-in menu opens NewsLetterActivity.
		Host.pick("activity_account_listview_menu", 4);
		CheckBox enabled = (CheckBox) Host.view("activity_newsLetter_checkBox_enabled");
		assertFalse(enabled.isChecked());
		// A new account starts unsubscribed; performClick toggles the box before saving.
		Host.tap("activity_newsLetter_checkBox_enabled");
		Host.tap("activity_newsLetter_button_save");
		assertEquals("Preferenza salvata", Host.lastToast());
		assertTrue(Host.current() instanceof AccountActivity);
		AccountTest.open(NewsLetterActivity.class);
		// Opening the screen again reads the preference back as checked.
		assertTrue(((CheckBox) Host.view("activity_newsLetter_checkBox_enabled")).isChecked());
	}

	@Test
	public void inviteFriendsSendsTheValidAddresses() {
		Customer customer = AccountTest.loggedIn();
		AccountTest.open(InviteFriendsActivity.class);
		Host.type("widget_editTextStandard_edittext_email", "non-valida");
		Host.tap("activity_inviteFriends_button_addFriend");
		// An invalid address is refused when the next field is added.
		assertEquals("L'ultimo indirizzo inserito non è valido", Host.lastToast());
		Host.type("widget_editTextStandard_edittext_email", "amico1@example.it");
		Host.tap("activity_inviteFriends_button_addFriend");
		// Adding a friend adds a second email field, which "#2" selects.
		Host.type("widget_editTextStandard_edittext_email#2", "amico2@example.it");
		Host.tap("activity_inviteFriends_button_invite");
		assertEquals("Email inviate con successo!", Host.lastToast());
		// The records text from StandIn holds the sender's email and both addresses.
		String records = StandIn.get("records");
		assertTrue(records.contains(customer.getEmail()));
		// Each address reaches the service on its own.
		assertTrue(records.contains("[\"amico1@example.it\", \"amico2@example.it\"]"));

		// The session ends as they are sent: the login brings the person back to the invitations.
		AccountTest.open(InviteFriendsActivity.class);
		// The token is replaced after the screen has opened, so the stale token is only met when
		// the invitations are sent.
		CustomerManager.saveToken("stale");
		Host.type("widget_editTextStandard_edittext_email", "amico3@example.it");
		Host.tap("activity_inviteFriends_button_invite");
		AccountTest.logIn(customer);
		// logIn asserts that the login screen is current before it types.
		assertEquals(InviteFriendsActivity.class, Host.current().getClass());

		AccountTest.open(InviteFriendsActivity.class);
		Host.tap("activity_inviteFriends_textview_conditions");
		assertTrue(Host.current() instanceof ConditionsActivity);
	}

	@Test
	public void contactsSendTheTypedMessageOnly() {
		Customer customer = AccountTest.loggedIn();
		AccountTest.open(ContactsActivity.class);
		Host.tap("activity_contacts_button_send");
		// Sending an empty message leaves the screen open.
		assertTrue(Host.current() instanceof ContactsActivity);
		// "?" and "#" would end the path, a lone "%" would make the URL invalid.
		String message = "Perché il coupon è scaduto? Ordine #12/B con sconto del 50% non applicato";
		Host.type("activity_contacts_edittext_message", message);
		Host.tap("activity_contacts_button_send");
		assertEquals("Messaggio inviato", Host.lastToast());
		// The full text arrives unchanged, including its "?", "#" and "%".
		assertTrue(StandIn.get("records").contains(message));
		assertTrue(StandIn.get("records").contains(customer.getEmail()));
	}
}
