/*
 * Asks the server whether the installed app must be updated, passing the integer 2 as the single
 * path argument to CheckAppVersion. Returns the base tags plus the MustUpdate flag.
 */
package com.wellabex.webservice;

import com.welrevo.exception.WebServiceException;
import com.drarorio.webservice.BaseWSResponse.RequestResult;
import com.wellabex.response.AppVersionResponse;

import org.json.JSONObject;

public final class WSAppVersion extends BaseWebService {
    private static final String tag = "WSAppVersion";
    private static final String CheckAppVersion = "CheckAppVersion";

    /**
     * Checks if there is any new version
     */
    public static AppVersionResponse CheckVersion() {
        AppVersionResponse response = new AppVersionResponse();

        JSONObject json;
        try {
            json = sendRequest(CheckAppVersion, new Object[] { 2 });
        } catch (WebServiceException wsEx) {

            initErrorResponse(response);

            response.setException(wsEx);

            return response;
        }

        if (response.getRequestResult() == RequestResult.Error || json == null) {
            initErrorResponse(response);
        } else {
            readBaseTags(json, response);

            // optBoolean yields false when MustUpdate is missing or not a boolean, so a bad field
            // never forces an update.
            response.setMustUpdate(json.optBoolean(Tags.TAG_MUST_UPDATE));
        }

        return response;
    }

    /**
     * Tags
     */
    private final static class Tags extends BaseTags {
        private static final String TAG_MUST_UPDATE = "MustUpdate";
    }
}
