/*
 * Plain entity pairing two long ids, one for a web method and one for a cache status, set and read
 * only through its accessors.
 */
package com.wellabex.dbentities;

import com.drarorio.entities.DraroRioEntity;

public class MethodCache extends DraroRioEntity {
	
	private long idWebMethod;
	private long idCacheStatus;
	
	public long getIdWebMethod() {
		return idWebMethod;
	}
	
	public void setIdWebMethod(long idWebMethod) {
		this.idWebMethod = idWebMethod;
	}
	
	public long getIdCacheStatus() {
		return idCacheStatus;
	}
	
	public void setIdCacheStatus(long idCacheStatus) {
		this.idCacheStatus = idCacheStatus;
	}
}
