/*
 * Holds a customer's address, contact, password and consent data, and moves it between screens
 * through the Parcelable contract. CREATOR rebuilds an instance through Customer(Parcel), which
 * hands the parcel to the base constructor. writeToParcel and readToParcel handle this class's
 * fields after the base ones. The twelve strings and three booleans must keep the same sequence in
 * both methods.
 */
package com.wellabex.commonentities;

import android.os.Parcel;
import android.os.Parcelable;

import com.drarorio.entities.DraroRioEntity;

/**
 * Customer of the shop, carried between screens as a Parcelable and stored by CustomerManager.
 */
public class Customer extends DraroRioEntity {

	private String address;
	private String addressNumber;
	private String cityId;
	private String districtId;
	private String email;
	private String firstName;
	private String lastName;
	private String phone;
	private String zipCodeShipping;
	private String password;
	/**
	 * The confirm fields are separate values kept beside email and password; nothing in this class
	 * compares them.
	 */
	private String confirmEmail;
	private String confirmPassword;
	/**
	 * Each of the three flags takes one byte in the parcel.
	 */
	private boolean flagPrivacyA;
	private boolean flagPrivacyB;
	/**
	 * Has only a setter here, yet it is still written to and read from the parcel.
	 */
	private boolean newsLetterEnabled;

	/**
	 * Leaves every field null or false until the setters run.
	 */
	public Customer() {
	}

	public Customer(Parcel parcel) {
		super(parcel);
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAddressNumber() {
		return addressNumber;
	}

	public void setAddressNumber(String addressNumber) {
		this.addressNumber = addressNumber;
	}

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getDistrictId() {
		return districtId;
	}

	public void setDistrictId(String districtId) {
		this.districtId = districtId;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getZipCodeShipping() {
		return zipCodeShipping;
	}

	public void setZipCodeShipping(String zipCodeShipping) {
		this.zipCodeShipping = zipCodeShipping;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getConfirmEmail() {
		return confirmEmail;
	}

	public void setConfirmEmail(String confirmEmail) {
		this.confirmEmail = confirmEmail;
	}

	public String getConfirmPassword() {
		return confirmPassword;
	}

	public void setConfirmPassword(String confirmPassword) {
		this.confirmPassword = confirmPassword;
	}

	public boolean isFlagPrivacyA() {
		return flagPrivacyA;
	}

	public void setFlagPrivacyA(boolean flagPrivacyA) {
		this.flagPrivacyA = flagPrivacyA;
	}

	public boolean isFlagPrivacyB() {
		return flagPrivacyB;
	}

	public void setFlagPrivacyB(boolean flagPrivacyB) {
		this.flagPrivacyB = flagPrivacyB;
	}

	public void setNewsLetterEnabled(boolean newsLetterEnabled) {
		this.newsLetterEnabled = newsLetterEnabled;
	}

	// ---------- Parcelable -----------------------------------------------------

	public static final Parcelable.Creator<Customer> CREATOR = new Parcelable.Creator<Customer>() {
		@Override
		public Customer createFromParcel(Parcel source) {
			return new Customer(source);
		}

		@Override
		public Customer[] newArray(int size) {
			return new Customer[size];
		}
	};

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// Written in the order readToParcel reads them, base fields first.
		super.writeToParcel(parcel, flags);
		parcel.writeString(address);
		parcel.writeString(addressNumber);
		parcel.writeString(cityId);
		parcel.writeString(districtId);
		parcel.writeString(email);
		parcel.writeString(firstName);
		parcel.writeString(lastName);
		parcel.writeString(phone);
		parcel.writeString(zipCodeShipping);
		parcel.writeString(password);
		parcel.writeString(confirmEmail);
		parcel.writeString(confirmPassword);
		// Booleans go out as bytes, 1 for true and 0 for false; for example, flagPrivacyA true is
		// written as 1.
		parcel.writeByte((byte) (flagPrivacyA ? 1 : 0));
		parcel.writeByte((byte) (flagPrivacyB ? 1 : 0));
		parcel.writeByte((byte) (newsLetterEnabled ? 1 : 0));
	}

	@Override
	protected void readToParcel(Parcel parcel) {
		super.readToParcel(parcel);
		// Reads must match writes one for one: adding a field to only one method shifts every
		// later value, so for example email would be read into districtId.
		address = parcel.readString();
		addressNumber = parcel.readString();
		cityId = parcel.readString();
		districtId = parcel.readString();
		email = parcel.readString();
		firstName = parcel.readString();
		lastName = parcel.readString();
		phone = parcel.readString();
		zipCodeShipping = parcel.readString();
		password = parcel.readString();
		confirmEmail = parcel.readString();
		confirmPassword = parcel.readString();
		// Any nonzero byte reads back as true, so the 1 and 0 written above round-trip exactly.
		flagPrivacyA = parcel.readByte() != 0;
		flagPrivacyB = parcel.readByte() != 0;
		newsLetterEnabled = parcel.readByte() != 0;
	}
}
