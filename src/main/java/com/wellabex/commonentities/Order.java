/*
 * Describes one purchased coupon: its texts, image, order date, coupon code and an optional list
 * of further Order entries as details. It is a plain holder with no parcel support, and
 * getOrderDateParsed is its only logic.
 */
package com.wellabex.commonentities;

import com.drarorio.entities.DraroRioEntity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Purchased coupon; PurchasesListFragment groups the rows of one order under a header holding them as details.
 */
public class Order extends DraroRioEntity {

	private String title;
	private String subTitle;
	private String imageUrl;
	private String orderDate;
	private String couponCode;
	/**
	 * Holds nested Order objects; it stays null until setDetails is called, so readers must allow
	 * for null.
	 */
	private ArrayList<Order> details;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getOrderDate() {
		return orderDate;
	}

	public void setOrderDate(String orderDate) {
		this.orderDate = orderDate;
	}

	public String getCouponCode() {
		return couponCode;
	}

	public void setCouponCode(String couponCode) {
		this.couponCode = couponCode;
	}

	public ArrayList<Order> getDetails() {
		return details;
	}

	public void setDetails(ArrayList<Order> details) {
		this.details = details;
	}

	/**
	 * The order date as the server sends it (yyyyMMddHHmm), shown as dd/MM/yyyy.
	 */
	public String getOrderDateParsed() throws ParseException {
		// Two formatters are built on every call; the hour and minute are parsed and then dropped,
		// and text that does not fit the pattern throws ParseException to the caller.
		return new SimpleDateFormat("dd/MM/yyyy", Locale.ITALY).format(new SimpleDateFormat("yyyyMMddHHmm", Locale.ITALY).parse(orderDate));
	}
}
