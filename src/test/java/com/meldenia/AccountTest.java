/*
 * Robolectric tests of the account menu, registration, login, forgotten password and recovery from
 * an expired session, all driven through Host. The static helpers newEmail, open, loggedIn and
 * logIn are used by the other test classes as well. logIn types the password that loggedIn
 * registers with, so an account to be logged in again must have been created with that password.
 * Tests that need a customer register a new one with a random email, so accounts never collide
 * across tests.
 */
package com.meldenia;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.cliententities.ListMenuItem;
import com.wellabex.commonentities.Customer;
import com.wellabex.commonentities.Deal;
import com.wellabex.utils.CustomerManager;
import com.wellabex.webservice.WSCustomer;
import com.wellabex.webservice.WSDeal;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	@Before
	public void startStandIn() {
		// StandIn.start runs before every test, ahead of any screen or service call that the test
		// makes.
		StandIn.start();
	}

	static String newEmail() {
		// The first 8 characters of a random UUID are hex digits, so each call gives an address
		// that has not been registered before.
		return "account." + UUID.randomUUID().toString().substring(0, 8) + "@example.it";
	}

	static Activity open(Class<? extends Activity> activityClass) {
		// Host.launch empties Host's activity stack first, so the opened activity has no screens
		// behind it.
		return Host.launch(activityClass, new Intent(RuntimeEnvironment.getApplication(), activityClass));
	}

	/** Registers through the stand-in and stores the session, as AccountActivity does. */
	static Customer loggedIn() {
		// The password must stay equal to the one typed by logIn, or the relogins in
		// aStaleTokenSendsToLoginAndBackToTheScreen fail.
		Customer customer = WSCustomer.Register("Ada", "Neri", newEmail(), "segreta1", false).getCustomer();
		CustomerManager.saveCustomer(customer);
		return customer;
	}

	private static List<String> menu() {
		ListView list = (ListView) Host.view("activity_account_listview_menu");
		List<String> headers = new ArrayList<String>();
		// The headers come from the adapter, so entries scrolled out of view are counted too.
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			headers.add(((ListMenuItem) list.getAdapter().getItem(i)).getHeader());
		return headers;
	}

	private static void fill(String first, String last, String email, String confirmEmail, String password, String confirmPassword) {
		// All six fields are overwritten each time, so a case never keeps values typed by the case
		// before it.
		Host.type("activity_subscribe_edittext_firstname", first);
		Host.type("activity_subscribe_edittext_lastname", last);
		Host.type("activity_subscribe_edittext_email", email);
		Host.type("activity_subscribe_edittext_confirmEmail", confirmEmail);
		Host.type("activity_subscribe_edittext_password", password);
		Host.type("activity_subscribe_edittext_confirmPassword", confirmPassword);
	}

	@Test
	public void registerFromTheAccountMenuThenLogOutAndLogIn() {
		open(Home.class);
		Host.menu("menu_home_account");
		// Logged out, the menu offers only login and registration.
		assertEquals(List.of("Accedi", "Registrati"), menu());

		Host.pick("activity_account_listview_menu", 1);
		String email = newEmail();
		fill("Giulia", "Riva", email, email, "segreta1", "segreta1");
		// Without the privacy box checked, registration stops at the last check in the table of
		// registrationChecksEachFieldInOrderAndRefusesAKnownEmail.
		Host.tap("activity_subscribe_checkBox_privacyPolicyA");
		Host.tap("activity_subscribe_button_subscribe");
		assertTrue(Host.lastToast().startsWith("Registrazione completata Giulia Riva"));
		assertTrue(Host.current() instanceof Home);
		assertEquals(email, CustomerManager.getCustomer().getEmail());

		Host.menu("menu_home_account");
		// Logged in, the menu has eight entries, and exit is at index 7.
		assertEquals(List.of("Dati personali", "Indirizzo", "I miei acquisti", "Buoni regalo", "Newsletter", "Invita amici", "Contattaci", "Esci"), menu());
		Host.pick("activity_account_listview_menu", 7);
		assertNull(CustomerManager.getCustomer());

		Host.menu("menu_home_account");
		Host.pick("activity_account_listview_menu", 0);
		Host.type("activity_login_edittext_email", email);
		Host.type("activity_login_edittext_password", "sbagliata");
		Host.tap("activity_login_button_login");
		// A wrong password is shown in a dialog rather than a toast; Host.back below dismisses
		// that dialog first, not the screen.
		assertTrue(Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), false).contains("Email o password non corretti."));
		Host.back();
		Host.type("activity_login_edittext_password", "segreta1");
		Host.tap("activity_login_button_login");
		assertEquals("Accesso eseguito", Host.lastToast());
		assertEquals(email, CustomerManager.getCustomer().getEmail());
		Host.menu("menu_home_account");
		assertEquals(8, menu().size());
	}

	@Test
	public void accountEntriesOpenTheirScreens() {
		loggedIn();
		open(AccountActivity.class);
		// Menu positions 0 to 6 map to these screens in order; the exit entry at 7 is left out.
		Class<?>[] screens = {DataActivity.class, AddressActivity.class, PurchasesActivity.class, GiftCertificatesActivity.class,
				NewsLetterActivity.class, InviteFriendsActivity.class, ContactsActivity.class};
		for (int i = 0; i < screens.length; i++) {
			Host.pick("activity_account_listview_menu", i);
			assertEquals(screens[i], Host.current().getClass());
			// Picking an entry moves to another screen, so the menu is opened again before the
			// next position.
			open(AccountActivity.class);
		}
	}

	@Test
	public void registrationChecksEachFieldInOrderAndRefusesAKnownEmail() {
		open(SubscribeActivity.class);
		String email = newEmail();
		// Each row leaves exactly one rule broken, and every field checked before it is valid; so
		// the expected toasts, top to bottom, give the order of the checks: names, email, its
		// confirmation, password, its confirmation, privacy.
		String[][] cases = {
				{"", "Riva", email, email, "a", "a", "Inserisci il nome"},
				{"Giulia", "", email, email, "a", "a", "Inserisci il cognome"},
				{"Giulia", "Riva", "", email, "a", "a", "Inserisci l'email"},
				{"Giulia", "Riva", "giulia", "giulia", "a", "a", "L'email inserita non è valida"},
				{"Giulia", "Riva", email, "", "a", "a", "Conferma l'email"},
				{"Giulia", "Riva", email, "x" + email, "a", "a", "Le email inserite non coincidono"},
				{"Giulia", "Riva", email, email, "", "a", "Inserisci la password"},
				{"Giulia", "Riva", email, email, "a", "", "Conferma la password"},
				{"Giulia", "Riva", email, email, "a", "b", "Le password inserite non coincidono"},
				{"Giulia", "Riva", email, email, "a", "a", "Devi accettare l'informativa sulla privacy"}};
		for (String[] c : cases) {
			fill(c[0], c[1], c[2], c[3], c[4], c[5]);
			Host.tap("activity_subscribe_button_subscribe");
			assertEquals(c[6], Host.lastToast());
		}
		Host.tap("activity_subscribe_textview_privacyPolicyA");
		Host.tap("activity_subscribe_checkBox_privacyPolicyA");
		// The same email is registered directly through the service, so the screen's own attempt
		// hits a duplicate.
		WSCustomer.Register("Altro", "Utente", email, "x", false);
		Host.tap("activity_subscribe_button_subscribe");
		assertEquals("Esiste già un utente con questa email.", Host.lastToast());
	}

	@Test
	public void loginChecksItsFieldsAndGoesOnToTheDealItWasGiven() {
		Customer customer = WSCustomer.Register("Ivo", "Blu", newEmail(), "segreta1", false).getCustomer();
		Deal deal = WSDeal.GetHomeDeals("G1", 0, 1).getDeals().get(0);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class);
		intent.putExtra("ARG_DEAL_ENTITY", deal);
		// With the session-expired flag set, the login screen shows its toast as soon as it
		// starts.
		intent.putExtra("ARG_IS_SESSION_EXPIRED", true);
		Host.launch(LoginActivity.class, intent);
		assertEquals("Sessione scaduta. Rieseguire il login", Host.lastToast());

		// Login checks the fields in order: empty email, invalid email, then empty password.
		Host.tap("activity_login_button_login");
		assertEquals("Inserisci l'email", Host.lastToast());
		Host.type("activity_login_edittext_email", "ivo");
		Host.tap("activity_login_button_login");
		assertEquals("L'email inserita non è valida", Host.lastToast());
		Host.type("activity_login_edittext_email", customer.getEmail());
		Host.tap("activity_login_button_login");
		assertEquals("Inserisci la password", Host.lastToast());

		Host.type("activity_login_edittext_password", "segreta1");
		Host.tap("activity_login_button_login");
		// Since a deal was passed in, a successful login goes on to option selection for that
		// deal, and a token is stored.
		assertTrue(Host.current() instanceof DealOptionSelection);
		assertEquals(deal.getGuid(), ((Deal) Host.current().getIntent().getParcelableExtra("ARG_DEAL_ENTITY")).getGuid());
		assertFalse(CustomerManager.getToken().isEmpty());
	}

	@Test
	public void forgottenPasswordIsSentForAValidEmailOnly() {
		open(LoginActivity.class);
		Host.tap("activity_login_textview_forgetPassword");
		assertTrue(Host.current() instanceof ForgottenPasswordActivity);
		Host.tap("activity_forgottenPassword_button_send");
		assertEquals("Email inserita non valida", Host.lastToast());
		String email = newEmail();
		Host.type("activity_forgottenPassword_edittext_email", email);
		Host.tap("activity_forgottenPassword_button_send");
		assertEquals("Richiesta inviata", Host.lastToast());
		assertTrue(Host.current() instanceof LoginActivity);
		assertTrue(StandIn.get("records").contains(email));
	}

	@Test
	public void aStaleTokenSendsToLoginAndBackToTheScreen() {
		Customer customer = loggedIn();
		// Each round stores a stale token and the customer again before opening the screen; the
		// screen is then replaced by LoginActivity with the session-expired flag, and logging in
		// returns to it.
		for (Class<? extends Activity> screen : List.of(GiftCertificatesActivity.class, DataActivity.class, AddressActivity.class)) {
			CustomerManager.saveToken("stale");
			CustomerManager.saveCustomer(customer);
			open(screen);
			assertTrue(Host.current().getIntent().getBooleanExtra("ARG_IS_SESSION_EXPIRED", false));
			logIn(customer);
			assertEquals(screen, Host.current().getClass());
		}

		// The session ends while a new password is saved: the login brings the person back, logged in.
		open(DataActivity.class);
		// The token goes stale only after the screen has opened, so the expiry is met on save.
		CustomerManager.saveToken("stale");
		Host.type("activity_userProfile_edittext_oldPassword", "segreta1");
		Host.type("activity_userProfile_edittext_password", "nuova1");
		Host.type("activity_userProfile_edittext_confirmPassword", "nuova1");
		Host.tap("activity_userProfile_button_save");
		logIn(customer);
		assertEquals(DataActivity.class, Host.current().getClass());
		// The customer is stored again after the relogin.
		assertNotNull(CustomerManager.getCustomer());

		// And while the address is saved.
		open(AddressActivity.class);
		CustomerManager.saveToken("stale");
		Host.tap("activity_address_button_save");
		logIn(customer);
		assertEquals(AddressActivity.class, Host.current().getClass());

		// The same while paying: back on the options, the two coupons still chosen.
		PurchaseTest.choose("D03");
		// The options screen reached by PurchaseTest.choose is kept, so the instance can be
		// compared after the relogin.
		Activity options = Host.current();
		// Position 1 of the second spinner holds the value 2, which is checked once the login is
		// done.
		Host.pick("widget_spinner_dealOptionSelection#2", 1);
		Host.tap("activity_dealOptionSelection_checkBox_conditions");
		CustomerManager.saveToken("stale");
		Host.tap("activity_dealOptionSelection_button_paymentCredit");
		logIn(customer);
		// assertSame requires the same activity instance, not a new one, so its choices survived
		// the login.
		assertSame(options, Host.current());
		assertEquals(Integer.valueOf(2), ((org.holoeverywhere.widget.Spinner) Host.view("widget_spinner_dealOptionSelection#2")).getSelectedItem());
		assertNotNull(CustomerManager.getCustomer());
	}

	static void logIn(Customer customer) {
		// Requires the login screen to be current, and types the password that loggedIn registers
		// with.
		assertEquals(LoginActivity.class, Host.current().getClass());
		Host.type("activity_login_edittext_email", customer.getEmail());
		Host.type("activity_login_edittext_password", "segreta1");
		Host.tap("activity_login_button_login");
	}
}
