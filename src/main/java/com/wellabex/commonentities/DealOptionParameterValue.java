/*
 * Entity for one value of a deal option parameter: its own id, its parameter's id, a display
 * string and an index number. Sorting a list of these orders it by indexNumber. toString returns
 * just the value text.
 */
package com.wellabex.commonentities;

import com.drarorio.entities.DraroRioEntity;

public class DealOptionParameterValue extends DraroRioEntity implements Comparable<DealOptionParameterValue> {
	private String dealOptionParameterId;
	private String dealOptionParameterValueId;
	private int indexNumber;
	private String parameterValue;
	
	public String getDealOptionParameterId() {
		return dealOptionParameterId;
	}
	
	public void setDealOptionParameterId(String dealOptionParameterId) {
		this.dealOptionParameterId = dealOptionParameterId;
	}

	public String getDealOptionParameterValueId() {
		return dealOptionParameterValueId;
	}
	
	public void setDealOptionParameterValueId(String dealOptionParameterValueId) {
		this.dealOptionParameterValueId = dealOptionParameterValueId;
	}
	
	public int getIndexNumber() {
		return indexNumber;
	}
	
	public void setIndexNumber(int indexNumber) {
		this.indexNumber = indexNumber;
	}
	
	public String getParameterValue() {
		return parameterValue;
	}
	
	public void setParameterValue(String parameterValue) {
		this.parameterValue = parameterValue;
	}
	
	@Override
	public String toString() {
		// Returns null when no parameter value has been set.
		return this.getParameterValue();
	}
	
	// Used for sorting.
	@Override
	public int compareTo(DealOptionParameterValue obj) {
		// Ascending by indexNumber, so 2 sorts before 5. Equal indexes compare as 0, and a stable
		// sort keeps their input order. Boxed compareTo cannot overflow the way subtracting the
		// two ints could.
		return Integer.valueOf(this.getIndexNumber()).compareTo(Integer.valueOf(obj.getIndexNumber()));
	}
}
