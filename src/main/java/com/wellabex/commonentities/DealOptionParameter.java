package com.wellabex.commonentities;

import com.drarorio.entities.DraroRioEntity;

/**
 * Parameter of a deal's options (for example the date or the room), ordered by indexNumber when sorted.
 */
public class DealOptionParameter extends DraroRioEntity implements Comparable<DealOptionParameter> {

	private String dealOptionParameterId;
	private String description;
	private int indexNumber;

	public String getDealOptionParameterId() {
		return dealOptionParameterId;
	}

	public void setDealOptionParameterId(String dealOptionParameterId) {
		this.dealOptionParameterId = dealOptionParameterId;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setIndexNumber(int indexNumber) {
		this.indexNumber = indexNumber;
	}

	// Used for sorting, like DealOptionParameterValue.
	@Override
	public int compareTo(DealOptionParameter obj) {
		// Sorts ascending by indexNumber: a parameter with 1 comes before one with 3. Equal
		// indexes give 0, so a stable sort keeps their original order.
		return Integer.valueOf(indexNumber).compareTo(Integer.valueOf(obj.indexNumber));
	}
}
