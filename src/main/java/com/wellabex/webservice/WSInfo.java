/*
 * Fetches the conditions, FAQ, privacy and invite-friends-header texts, each through a web method
 * called with no arguments. The four public getters only choose the method name; retrieveResponse
 * sends it and copies the output value into the response body text.
 */
package com.wellabex.webservice;

import com.welrevo.exception.WebServiceException;
import com.drarorio.webservice.BaseWSResponse;
import com.wellabex.response.InfoResponse;

import org.json.JSONObject;

public class WSInfo extends BaseWebService {

    /* costante */
    private static final String tag = "WSInfo";

    /*please define here all the internal config*/
    private static final String WebMethod_GetConditions = "GETConditions";
    private static final String WebMethod_GetFaq = "GETFaq";
    private static final String WebMethod_GetPrivacy = "GETPrivacy";
    private static final String WebMethod_GetInviteFriendsHeader = "GETInviteFriendsHeader";

    public static InfoResponse GetConditions() {
        return retrieveResponse(WebMethod_GetConditions);
    }

    public static InfoResponse GetFaq() {
        return retrieveResponse(WebMethod_GetFaq);
    }

    public static InfoResponse GetPrivacy() {
        return retrieveResponse(WebMethod_GetPrivacy);
    }

    public static InfoResponse GetInviteFriendsHeader() {
        return retrieveResponse(WebMethod_GetInviteFriendsHeader);
    }

    /**
     * It is public, so any web method that answers with text in the output value can be fetched
     * the same way.
     */
    public static InfoResponse retrieveResponse(String webMethod) {
        //please define a return value
        InfoResponse result = new InfoResponse();

        //ready here the server response
        JSONObject json = null;
        try {
            json = sendRequest(webMethod);

        } catch (WebServiceException exc) {
            //return the error result
            initErrorResponse(result);
            result.setException(exc);

            return result;
        }

        //check the baseResponse
        if (result.getRequestResult() != BaseWSResponse.RequestResult.Error && json != null) {

            //read the base tag
            readBaseTags(json, result);
            // optString gives an empty body when the output value is missing, so a missing text is
            // not reported as an error.
            result.setBodyText(json.optString(BaseTags.TAG_OUTPUT_VALUE));

        } else {
            //return the error result
            initErrorResponse(result);
        }

        return result;
    }
}
