package com.wellabex;

import static org.junit.Assert.*;

import com.drarorio.webservice.BaseWSResponse;
import com.meldenia.StandIn;
import com.wellabex.commonentities.Customer;
import com.wellabex.commonentities.Deal;
import com.wellabex.dbentities.District;
import com.wellabex.model.BOCity;
import com.wellabex.model.BODistrict;
import com.wellabex.response.CustomerResponse;
import com.wellabex.response.DealResponse;
import com.wellabex.response.PromotionalCodeResponse;
import com.wellabex.utils.CacheUtils;
import com.wellabex.utils.CustomerManager;
import com.wellabex.webservice.WSCustomer;
import com.wellabex.webservice.WSDeal;
import com.wellabex.webservice.WSLocation;
import com.wellabex.webservice.WSPromotionalCode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

	@Before
	public void startStandIn() {
		StandIn.start();
	}

	private static String newEmail() {
		return "test." + UUID.randomUUID().toString().substring(0, 8) + "@example.it";
	}

	@Test
	public void registerThenLoginChecksThePasswordAndRefusesAKnownEmail() {
		String email = newEmail();
		// Registering also logs the new customer in.
		CustomerResponse registered = WSCustomer.Register("Anna", "Bianchi", email, "segreta1", true);
		assertFalse(registered.isAlreadyRegistered());
		assertTrue(registered.isLogged());
		assertEquals(email, registered.getCustomer().getEmail());
		// A second registration with the same email is refused as already registered, whatever the
		// other fields are.
		assertTrue(WSCustomer.Register("Anna", "Bianchi", email, "altra", false).isAlreadyRegistered());

		// A wrong password gives neither a login nor a customer.
		CustomerResponse wrong = WSCustomer.Login(email, "sbagliata");
		assertFalse(wrong.isLogged());
		assertNull(wrong.getCustomer());

		CustomerResponse right = WSCustomer.Login(email, "segreta1");
		assertTrue(right.isLogged());
		assertEquals("Anna", right.getCustomer().getFirstName());
		// A successful login stores a non-empty token.
		assertFalse(CustomerManager.getToken().isEmpty());
	}

	@Test
	public void storedCustomerLastsWhileTheTokenIsValid() {
		String email = newEmail();
		Customer customer = WSCustomer.Register("Luca", "Verdi", email, "segreta1", false).getCustomer();
		// Saving the customer is enough to make the local session valid.
		CustomerManager.saveCustomer(customer);
		assertTrue(CustomerManager.isSessionValid());
		assertEquals(email, CustomerManager.getCustomer().getEmail());

		BaseWSResponse valid = WSCustomer.checkToken();
		assertTrue(valid.isSessionValid());

		CustomerManager.saveToken("stale-token");
		BaseWSResponse stale = WSCustomer.checkToken();
		assertFalse(stale.isSessionValid());
		assertEquals("", CustomerManager.getToken());
		assertFalse(CustomerManager.isSessionValid());
		assertNull(CustomerManager.getCustomer());
	}

	@Test
	public void promotionalCodeIsAcceptedOnceThenUsed() {
		// A fresh customer is registered and logged in first. Its first check of ESTATE10 finds
		// the code unused with a discount of 10.0, and the second finds it used, so a check also
		// marks the code as used.
		WSCustomer.Register("Sara", "Neri", newEmail(), "segreta1", false);
		PromotionalCodeResponse first = WSPromotionalCode.CheckPromotionalCode("ESTATE10", "D01");
		assertTrue(first.isIsPromotionalCodeFound());
		assertFalse(first.isIsPromotionalCodeUsed());
		assertEquals(10.0, first.getDiscountValue(), 0.001);

		PromotionalCodeResponse second = WSPromotionalCode.CheckPromotionalCode("ESTATE10", "D01");
		assertTrue(second.isIsPromotionalCodeUsed());

		assertFalse(WSPromotionalCode.CheckPromotionalCode("NESSUNO", "D01").isIsPromotionalCodeFound());
	}

	@Test
	public void homeDealsArePagedByOffset() {
		// Offsets 0 and 10 with page size 10 split the twelve deals into 10 and 2.
		DealResponse first = WSDeal.GetHomeDeals("G2", 0, 10);
		DealResponse second = WSDeal.GetHomeDeals("G2", 10, 10);
		assertEquals(10, first.getDeals().size());
		assertEquals(2, second.getDeals().size());
		Set<String> ids = new HashSet<String>();
		for (Deal deal : first.getDeals())
			ids.add(deal.getGuid());
		for (Deal deal : second.getDeals())
			assertTrue(ids.add(deal.getGuid()));
		assertEquals(0, WSDeal.GetHomeDeals("G4", 0, 10).getDeals().size());
		// Group G4 has no deals, and the two option filters together match one deal.
		assertEquals(1, WSDeal.GetDealOptionFiltered(0, 10, "A-MARE", "A-RIST").getDeals().size());
	}

	@Test
	public void districtsAndCitiesAreDownloadedOnceThenTheCacheHolds() {
		// The first call finds no valid cache, so it downloads and stores the districts and their
		// cache status. The next call reports the cache as valid; cities follow the same pattern.
		BaseWSResponse first = WSLocation.getAllDistricts();
		assertFalse(first.isLocalCacheValid());
		BODistrict boDistrict = new BODistrict().open();
		assertEquals(5, boDistrict.getCount());
		District milano = boDistrict.getSingle("MI");
		boDistrict.close();
		assertEquals("Milano", milano.getDescription());
		assertEquals("District=201401010000", CacheUtils.getLocalCacheString("GETAllDistrict"));
		assertTrue(WSLocation.getAllDistricts().isLocalCacheValid());

		assertFalse(WSLocation.getAllCities().isLocalCacheValid());
		BOCity boCity = new BOCity().open();
		assertEquals(3, boCity.getAllByDistrict("RM").size());
		boCity.close();
		assertTrue(WSLocation.getAllCities().isLocalCacheValid());
	}
}
