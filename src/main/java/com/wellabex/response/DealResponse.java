package com.wellabex.response;

import com.drarorio.webservice.BaseWSResponse;
import com.wellabex.commonentities.Deal;
import com.wellabex.commonentities.DealOption;

import java.util.ArrayList;

/**
 * Answer of the deal methods: a list of deals or one deal option.
 */
public class DealResponse extends BaseWSResponse {

	/**
	 * Filled only by the methods that return deals. The other field stays null unless set.
	 */
	private ArrayList<Deal> deals;
	/**
	 * Filled only when one deal option is returned.
	 */
	private DealOption dealOption;

	public ArrayList<Deal> getDeals() {
		return deals;
	}

	public void setDeals(ArrayList<Deal> deals) {
		this.deals = deals;
	}

	public DealOption getDealOption() {
		return dealOption;
	}

	public void setDealOption(DealOption dealOption) {
		this.dealOption = dealOption;
	}
}
