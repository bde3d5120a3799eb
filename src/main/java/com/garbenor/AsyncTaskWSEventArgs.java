package com.garbenor;

import com.welrevo.events.AsyncTaskEventArgs;
import com.drarorio.webservice.BaseWSResponse;

/**
 * Event arguments for a web service task, carrying the result and the service response.
 */
public class AsyncTaskWSEventArgs extends AsyncTaskEventArgs {
	
	private BaseWSResponse response;

	/**
	 * The response may be replaced later through setResponse.
	 */
	public AsyncTaskWSEventArgs(AsyncTaskEventArgs.AsyncResult result, BaseWSResponse response){
		super(result);
		setResponse(response);
	}

	/**
	 * Obtiene un objeto que contiene los datos recibidos y el estado de la petición
	 * @return the response
	 */
	public BaseWSResponse getResponse() {
		return response;
	}

	/**
	 * @param response the response to set
	 */
	public void setResponse(BaseWSResponse response) {
		this.response = response;
	}
}
