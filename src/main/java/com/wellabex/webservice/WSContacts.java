/*
 * Sends the given body to the SendMailToMeldenia web method, with the saved token and the body as
 * two path segments, and returns the base tags of the reply.
 */
package com.wellabex.webservice;

import com.welrevo.exception.WebServiceException;
import com.drarorio.webservice.BaseWSResponse;
import com.drarorio.webservice.BaseWSResponse.RequestResult;
import com.wellabex.utils.CustomerManager;

import org.json.JSONObject;

public class WSContacts extends BaseWebService {

	private static final String tag = "WSContacts";
	private static final String WebMethod_SendMailToMeldenia = "SendMailToMeldenia";

	public static BaseWSResponse SendMailToMeldenia(String body) {
		BaseWSResponse response = new BaseWSResponse();

		JSONObject json;

		try {
			json = sendRequest(WebMethod_SendMailToMeldenia,
					new Object[] { CustomerManager.getToken(), body });
		} catch (WebServiceException wsEx) {

			initErrorResponse(response);

			response.setException(wsEx);

			return response;
		}
		if (response.getRequestResult() == RequestResult.Error || json == null) {
			initErrorResponse(response);
		} else {
			// Passing true stores the token the server returns in the reply, replacing the one
			// that was sent.
			readBaseTags(json, response, true);
		}

		return response;
	}
}
