/*
 * Holds the fields common to web service responses: cache status, error text, request result,
 * exception, session token and session validity. The setters for cache status and error store null
 * when given the text "null", so that text and a real null read the same.
 */
package com.drarorio.webservice;

import com.welrevo.exception.WebServiceException;
import com.welrevo.log.LogAnnotation;
import com.welrevo.utils.StringUtils;

public class BaseWSResponse {

	public enum RequestResult {
		Success, Error
	}

	// -----------------------------------------------------------------------------------------
	// Properties
	// -----------------------------------------------------------------------------------------
	private String dependencyCacheStatus;
	private boolean isLocalCacheValid;
	private String error;
	private RequestResult requestResult;
	private WebServiceException exception;
	private String token;
	private boolean isSessionValid;

	/**
	 * Compared with equals, so only the exact lowercase text "null" becomes null, and "NULL" or "
	 * null" is kept as given. Because the field is protected and not final, subclasses can change
	 * the text it matches.
	 */
	protected String nullValue = "null";

	@LogAnnotation(name = "DependencyCacheStatus")
	public String getDependencyCacheStatus() {
		return dependencyCacheStatus;
	}

	public void setDependencyCacheStatus(String dependencyCacheStatus) {
		// Example: "null" is stored as null and "OK" is stored as "OK". A null argument ends up as
		// null either way.
		this.dependencyCacheStatus = StringUtils.getValueOrEmptyString(dependencyCacheStatus).equals(nullValue) ? null: dependencyCacheStatus;
	}

	@LogAnnotation(name = "LocalCacheValid")
	public boolean isLocalCacheValid() {
		return isLocalCacheValid;
	}

	public void setLocalCacheValid(boolean isLocalCacheValid) {
		this.isLocalCacheValid = isLocalCacheValid;
	}

	@LogAnnotation(name = "Error")
	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = StringUtils.getValueOrEmptyString(error).equals(nullValue) ? null: error;
	}

	@LogAnnotation(name = "RequestResult")
	public RequestResult getRequestResult() {
		return requestResult;
	}

	public void setRequestResult(RequestResult requestResult) {
		this.requestResult = requestResult;
	}

	@LogAnnotation(name = "Exception")
	public WebServiceException getException() {
		return exception;
	}

	public void setException(WebServiceException exception) {
		this.exception = exception;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public boolean isSessionValid() {
		return isSessionValid;
	}

	public void setSessionValid(boolean isSessionValid) {
		this.isSessionValid = isSessionValid;
	}
}
