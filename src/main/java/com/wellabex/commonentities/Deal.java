/*
 * Carries one deal's texts, image address, expiry, quantities, discount, price and display flags,
 * and moves between screens as a Parcelable. CREATOR builds an instance through Deal(Parcel),
 * which hands the parcel to the base constructor. writeToParcel and readToParcel then handle this
 * class's fields after the base ones: five strings, five ints and two bytes, in a fixed sequence.
 */
package com.wellabex.commonentities;

import android.os.Parcel;
import android.os.Parcelable;

import com.drarorio.entities.DraroRioEntity;

/**
 * Deal shown in the home lists and in the detail screen; ExpirationDate comes as yyyyMMddHHmm.
 */
public class Deal extends DraroRioEntity {

	private String title;
	private String subTitle;
	private String description;
	private String imageUrl;
	/**
	 * Kept as the raw server string; this class never parses it.
	 */
	private String expirationDate;
	private int avaiable;
	private int discount;
	/**
	 * price is an int, so it cannot hold a fractional amount.
	 */
	private int price;
	private int sold;
	/**
	 * Has a setter but no getter; it is still written to and read from the parcel.
	 */
	private int countOption;
	private boolean showQuantityAvaiable;
	private boolean showQuantitySold;

	/**
	 * Fields stay null, zero or false until set.
	 */
	public Deal() {
	}

	public Deal(Parcel parcel) {
		super(parcel);
	}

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

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getExpirationDate() {
		return expirationDate;
	}

	public void setExpirationDate(String expirationDate) {
		this.expirationDate = expirationDate;
	}

	public int getAvaiable() {
		return avaiable;
	}

	public void setAvaiable(int avaiable) {
		this.avaiable = avaiable;
	}

	public int getDiscount() {
		return discount;
	}

	public void setDiscount(int discount) {
		this.discount = discount;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public int getSold() {
		return sold;
	}

	public void setSold(int sold) {
		this.sold = sold;
	}

	public void setCountOption(int countOption) {
		this.countOption = countOption;
	}

	public boolean isShowQuantityAvaiable() {
		return showQuantityAvaiable;
	}

	public void setShowQuantityAvaiable(boolean showQuantityAvaiable) {
		this.showQuantityAvaiable = showQuantityAvaiable;
	}

	public boolean isShowQuantitySold() {
		return showQuantitySold;
	}

	public void setShowQuantitySold(boolean showQuantitySold) {
		this.showQuantitySold = showQuantitySold;
	}

	// ---------- Parcelable -----------------------------------------------------

	public static final Parcelable.Creator<Deal> CREATOR = new Parcelable.Creator<Deal>() {
		@Override
		public Deal createFromParcel(Parcel source) {
			return new Deal(source);
		}

		@Override
		public Deal[] newArray(int size) {
			return new Deal[size];
		}
	};

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// Written in the order readToParcel reads them, base fields first.
		super.writeToParcel(parcel, flags);
		parcel.writeString(title);
		parcel.writeString(subTitle);
		parcel.writeString(description);
		parcel.writeString(imageUrl);
		parcel.writeString(expirationDate);
		// The ints follow the strings and the two flags come last, as bytes of 1 or 0;
		// readToParcel must take them in the same order, or for example discount would be read
		// into avaiable.
		parcel.writeInt(avaiable);
		parcel.writeInt(discount);
		parcel.writeInt(price);
		parcel.writeInt(sold);
		parcel.writeInt(countOption);
		parcel.writeByte((byte) (showQuantityAvaiable ? 1 : 0));
		parcel.writeByte((byte) (showQuantitySold ? 1 : 0));
	}

	@Override
	protected void readToParcel(Parcel parcel) {
		super.readToParcel(parcel);
		title = parcel.readString();
		subTitle = parcel.readString();
		description = parcel.readString();
		imageUrl = parcel.readString();
		expirationDate = parcel.readString();
		// Reading an int where a string was written throws off every later field, so keep this
		// list aligned with writeToParcel when adding a field.
		avaiable = parcel.readInt();
		discount = parcel.readInt();
		price = parcel.readInt();
		sold = parcel.readInt();
		countOption = parcel.readInt();
		// Nonzero means true, matching the 1 written for true.
		showQuantityAvaiable = parcel.readByte() != 0;
		showQuantitySold = parcel.readByte() != 0;
	}
}
