/*
 * Response carrying a list of AttributesHeaderWithDetails, stored by reference as given.
 */
package com.wellabex.response;

import com.welrevo.log.LogAnnotation;
import com.drarorio.webservice.BaseWSResponse;
import com.wellabex.views.AttributesHeaderWithDetails;

import java.util.ArrayList;

public final class AttributesResponse extends BaseWSResponse {

	/**
	 * Null until the setter is called; nothing here creates an empty list.
	 */
	private ArrayList<AttributesHeaderWithDetails> attributesHeaderWithDetailsList;

	/**
	 * Only the getter carries the LogAnnotation; the setter has none.
	 */
	@LogAnnotation(name = "AttributesHeaderWithDetails")
	public ArrayList<AttributesHeaderWithDetails> getAttributesHeaderWithDetailsList() {
		return attributesHeaderWithDetailsList;
	}

	public void setAttributesHeaderWithDetailsList(ArrayList<AttributesHeaderWithDetails> attributesHeaderWithDetailsList) {
		this.attributesHeaderWithDetailsList = attributesHeaderWithDetailsList;
	}

}
