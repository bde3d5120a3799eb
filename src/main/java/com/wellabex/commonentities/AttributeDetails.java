/*
 * Holds the description of one value of a search attribute, the counterpart of AttributesHeader.
 */
package com.wellabex.commonentities;

import com.drarorio.entities.DraroRioEntity;

/**
 * One value of a search attribute.
 */
public class AttributeDetails extends DraroRioEntity {

	private String description;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
