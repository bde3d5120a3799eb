/*
 * Holds only the description of a search attribute; its values are separate AttributeDetails
 * entries.
 */
package com.wellabex.commonentities;

import com.drarorio.entities.DraroRioEntity;

/**
 * Search attribute, whose values AttributesHeaderWithDetails holds.
 */
public class AttributesHeader extends DraroRioEntity {

	private String description;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
