/*
 * Mutable entity for one purchase: an order number, an agency code, a price and a travel document
 * description. Each field is read and written only through its getter and setter, and nothing is
 * derived or validated.
 */
package com.wellabex.commonentities;

import com.drarorio.entities.DraroRioEntity;

public class PurchaseDetail extends DraroRioEntity {
	private String orderNumber;
	private String agencyCode;
	/**
	 * A double, so amounts carry binary floating-point rounding.
	 */
	private double price;
	private String travelDocumentDescription;
	
	public String getOrderNumber() {
		return orderNumber;
	}
	
	public void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}
	
	public String getAgencyCode() {
		return agencyCode;
	}
	
	public void setAgencyCode(String agencyCode) {
		this.agencyCode = agencyCode;
	}
	
	public double getPrice() {
		return price;
	}
	
	public void setPrice(double price) {
		this.price = price;
	}
	
	public String getTravelDocumentDescription() {
		return travelDocumentDescription;
	}
	
	public void setTravelDocumentDescription(String travelDocumentDescription) {
		this.travelDocumentDescription = travelDocumentDescription;
	}
}
