/*
 * Maps a WebServiceException to a Result. An exception whose origin is a ConnectTimeoutException
 * gives ServerNotFound; a null exception or any other origin gives NoError.
 */
package com.drarorio.utils;

import com.welrevo.exception.WebServiceException;

import org.apache.http.conn.ConnectTimeoutException;

public final class ExceptionManager {
	public enum Result {
		NoError, ServerNotFound
	}

	protected ExceptionManager() {

	}

	public static Result analyzeWebServiceException(WebServiceException exception) {
		Result result = Result.NoError;

		if (exception != null) {
			Exception origin = exception.getExceptionOrigin();
			if (origin instanceof ConnectTimeoutException) {
				result = Result.ServerNotFound;
			}
		}

		return result;
	}
}
