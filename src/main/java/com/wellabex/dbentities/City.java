/*
 * Holds a city's description, its district id and the start and end of its postal code range, all
 * as strings.
 */
package com.wellabex.dbentities;

import com.drarorio.entities.DraroRioEntity;

/**
 * City of the local City table.
 */
public class City extends DraroRioEntity {

	private String description;
	private String districtId;
	/**
	 * Postal codes are stored as strings, so leading zeros are kept.
	 */
	private String postalCodeStart;
	private String postalCodeEnd;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDistrictId() {
		return districtId;
	}

	public void setDistrictId(String districtId) {
		this.districtId = districtId;
	}

	public String getPostalCodeStart() {
		return postalCodeStart;
	}

	public void setPostalCodeStart(String postalCodeStart) {
		this.postalCodeStart = postalCodeStart;
	}

	public String getPostalCodeEnd() {
		return postalCodeEnd;
	}

	public void setPostalCodeEnd(String postalCodeEnd) {
		this.postalCodeEnd = postalCodeEnd;
	}
}
