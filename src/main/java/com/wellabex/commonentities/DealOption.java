/*
 * Mutable entity for one deal option. It holds a price, a market price, a whole-number discount,
 * lower and upper bounds on coupon orders, and flags for credit card, PayPal and shipping. Fields
 * change only through the setters. Nothing here derives the discount from the two prices or checks
 * that the minimum stays at or below the maximum, so callers must keep these values consistent.
 */
package com.wellabex.commonentities;

import com.drarorio.entities.DraroRioEntity;

public class DealOption extends DraroRioEntity {
	private double price;
	private double marketPrice;
	/**
	 * Stored apart from price and marketPrice; no value here is computed from the other two.
	 */
	private int discount;	
	/**
	 * Both bounds default to 0 until set, and no rule in this class links them to each other.
	 */
	private int couponOrderableMin;
	private int couponOrderableMax;
	private boolean couponMultipleMin;
	private boolean allowCreditCard;
	private boolean allowPayPal;
	/**
	 * The field keeps its "is" prefix, so its accessors are isRequiredShipping and
	 * setRequiredShipping rather than names built from the full field name.
	 */
	private boolean isRequiredShipping;
	
	public double getPrice() {
		return price;
	}
	
	public void setPrice(double price) {
		this.price = price;
	}
	
	public double getMarketPrice() {
		return marketPrice;
	}
	
	public void setMarketPrice(double marketPrice) {
		this.marketPrice = marketPrice;
	}
	
	public int getDiscount() {
		return discount;
	}
	
	public void setDiscount(int discount) {
		this.discount = discount;
	}
	
	public int getCouponOrderableMin() {
		return couponOrderableMin;
	}
	
	public void setCouponOrderableMin(int couponOrderableMin) {
		this.couponOrderableMin = couponOrderableMin;
	}

	public int getCouponOrderableMax() {
		return couponOrderableMax;
	}
	
	public void setCouponOrderableMax(int couponOrderableMax) {
		this.couponOrderableMax = couponOrderableMax;
	}

	public boolean isCouponMultipleMin() {
		return couponMultipleMin;
	}
	
	public void setCouponMultipleMin(boolean couponMultipleMin) {
		this.couponMultipleMin = couponMultipleMin;
	}
	
	public boolean isAllowCreditCard() {
		return allowCreditCard;
	}
	
	public void setAllowCreditCard(boolean allowCreditCard) {
		this.allowCreditCard = allowCreditCard;
	}
	
	public boolean isAllowPayPal() {
		return allowPayPal;
	}
	
	public void setAllowPayPal(boolean allowPayPal) {
		this.allowPayPal = allowPayPal;
	}
	
	public boolean isRequiredShipping() {
		return isRequiredShipping;
	}
	
	public void setRequiredShipping(boolean isRequiredShipping) {
		this.isRequiredShipping = isRequiredShipping;
	}
}
