package com.wellabex.dbentities;

import com.drarorio.entities.DraroRioEntity;

/**
 * Row of the local WebMethod table: a web method whose answers are cached.
 */
public class WebMethod extends DraroRioEntity {

	private String name;

	/**
	 * Name of the web method whose answers are cached.
	 */
	public void setName(String name) {
		this.name = name;
	}
}
