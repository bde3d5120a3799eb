/*
 * Response holding one mustUpdate flag, which is false unless setMustUpdate is called.
 */
package com.wellabex.response;

import com.drarorio.webservice.BaseWSResponse;

public final class AppVersionResponse extends BaseWSResponse {

	private boolean mustUpdate;

	public boolean isMustUpdate() {
		return mustUpdate;
	}

	public void setMustUpdate(boolean mustUpdate) {
		this.mustUpdate = mustUpdate;
	}

}
