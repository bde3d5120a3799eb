/*
 * Checked exception that pairs the exception raised during a web service call with the requested
 * URL; the original is kept in its own field, not as the standard cause.
 */
package com.welrevo.exception;

public class WebServiceException extends Exception {
	private static final long serialVersionUID = 4765261434583198702L;
	private Exception exceptionOrigin;
	private String url;

	public WebServiceException(Exception originException, String againstUrl) {
		exceptionOrigin = originException;
		this.url = againstUrl;
	}

	public Exception getExceptionOrigin() {
		return exceptionOrigin;
	}

	public String getUrl() {
		return url;
	}

}
