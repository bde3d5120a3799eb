/*
 * Links one deal option to one parameter value by holding both ids as strings. No check here
 * ensures that either id refers to an existing record.
 */
package com.wellabex.commonentities;

import com.drarorio.entities.DraroRioEntity;

public class DealOptionParameterValueAssociation extends DraroRioEntity {
	private String dealOptionId;
	private String dealOptionParameterValueId;

	public String getDealOptionId() {
		return dealOptionId;
	}

	public void setDealOptionId(String dealOptionId) {
		this.dealOptionId = dealOptionId;
	}

	public String getDealOptionParameterValueId() {
		return dealOptionParameterValueId;
	}

	public void setDealOptionParameterValueId(String dealOptionParameterValueId) {
		this.dealOptionParameterValueId = dealOptionParameterValueId;
	}
}
