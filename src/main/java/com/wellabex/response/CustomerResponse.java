/*
 * Response combining a Customer with three flags: already registered, logged and valid. Every
 * field keeps its default, false or null, until its setter runs, and setters store values as
 * given.
 */
package com.wellabex.response;

import com.welrevo.log.LogAnnotation;
import com.drarorio.webservice.BaseWSResponse;
import com.wellabex.commonentities.Customer;

public final class CustomerResponse extends BaseWSResponse {

	private boolean isAlreadyRegistered;
	private boolean isLogged;
	private Customer customer;
	private boolean isValid;

	/**
	 * Of the four getters, only this one and isLogged carry a LogAnnotation.
	 */
	@LogAnnotation(name = "IsAlreadyRegistered")
	public boolean isAlreadyRegistered() {
		return isAlreadyRegistered;
	}

	public void setAlreadyRegistered(boolean isAlreadyRegistered) {
		this.isAlreadyRegistered = isAlreadyRegistered;
	}

	@LogAnnotation(name = "IsLogged")
	public boolean isLogged() {
		return isLogged;
	}

	public void setLogged(boolean isLogged) {
		this.isLogged = isLogged;
	}

	/**
	 * Null when no customer was set.
	 */
	public Customer getCustomer() {
		return customer;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

	public boolean isValid() {
		return isValid;
	}

	public void setValid(boolean isValid) {
		this.isValid = isValid;
	}

}
