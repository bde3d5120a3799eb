/*
 * Response that splits orders into three lists, available, used and expired, each null until its
 * setter runs.
 */
package com.wellabex.response;

import com.drarorio.webservice.BaseWSResponse;
import com.wellabex.commonentities.Order;

import java.util.ArrayList;

public final class DealPurchasedResponse extends BaseWSResponse {

	/**
	 * Nothing here stops one Order from appearing in more than one of the three lists.
	 */
	private ArrayList<Order> ordersAvaiable;
	private ArrayList<Order> ordersUsed;
	private ArrayList<Order> ordersExpired;

	public ArrayList<Order> getOrdersAvaiable() {
		return ordersAvaiable;
	}

	public void setOrdersAvaiable(ArrayList<Order> ordersAvaiable) {
		this.ordersAvaiable = ordersAvaiable;
	}

	public ArrayList<Order> getOrdersUsed() {
		return ordersUsed;
	}

	public void setOrdersUsed(ArrayList<Order> ordersUsed) {
		this.ordersUsed = ordersUsed;
	}

	public ArrayList<Order> getOrdersExpired() {
		return ordersExpired;
	}

	public void setOrdersExpired(ArrayList<Order> ordersExpired) {
		this.ordersExpired = ordersExpired;
	}

}
