package com.wellabex.dbentities;

import com.drarorio.entities.DraroRioEntity;

/**
 * Row of the local CacheStatus table: a cache key and the date of its data.
 */
public class CacheStatus extends DraroRioEntity {

	private String name;
	/**
	 * Kept as the stored string; nothing in this class parses or compares it.
	 */
	private String dateTime;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDateTime() {
		return dateTime;
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}
}
