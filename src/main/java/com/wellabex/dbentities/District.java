/*
 * Holds only a province's description string on top of the base entity.
 */
package com.wellabex.dbentities;

import com.drarorio.entities.DraroRioEntity;

/**
 * Province of the local District table.
 */
public class District extends DraroRioEntity {

	private String description;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
