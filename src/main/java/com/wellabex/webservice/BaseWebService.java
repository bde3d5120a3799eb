package com.wellabex.webservice;

import android.net.Uri;

import com.welrevo.app.BaseApplication;
import com.welrevo.exception.WebServiceException;
import com.welrevo.json.BaseJson;
import com.welrevo.utils.StringUtils;
import com.drarorio.webservice.BaseWSResponse;
import com.drarorio.webservice.BaseWSResponse.RequestResult;
import com.wellabex.R;
import com.wellabex.utils.CustomerManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds GET URLs as baseUrl + method + "/arg" segments and fills BaseWSResponse objects from the
 * common JSON tags.
 */
public abstract class BaseWebService extends BaseJson {

    private static final String tag = "BaseWebService";
    private static final String WebMethod_GetAllDependencyCacheStatus = "GETAllDependencyCacheStatus";

    /**
     * This is resolved once, when the class loads, so the application context must already exist.
     */
    protected static String baseUrl = initializeBaseUrl();

    /**
     * Initializes the base URL
     */
    private static String initializeBaseUrl() {
        return BaseApplication.getContext().getResources().getString(R.string.url_webservices);
    }

    /**
     * Sends request
     */
    public static JSONObject sendRequest(String webMethod,
                                         Object passedVariable)
            throws WebServiceException {
        String tempUrl = baseUrl + webMethod;

        // The argument is escaped whole as a path segment. A slash becomes double-encoded as %252F
        // so that it survives one decoding step as part of the segment. Example: "a b/c?" becomes
        // "a%20b%252Fc%3F".
        tempUrl += "/" + Uri.encode(StringUtils.getValueOrEmptyString(passedVariable).trim())
                .replace("%2F", "%252F");

        return getJSonObject(tempUrl);
    }

    /**
     * Sends request
     */
    public static JSONObject sendRequest(String webMethod, String passedVariable)
            throws WebServiceException {
        String tempUrl = baseUrl + webMethod;

        tempUrl += "/" + Uri.encode(StringUtils.getValueOrEmptyString(passedVariable).trim())
                .replace("%2F", "%252F");

        return getJSonObject(tempUrl);
    }

    /**
     * Sends request
     */
    public static JSONObject sendRequest(String webMethod,
                                         Object[] passedVariables)
            throws WebServiceException {
        int count = passedVariables.length;

        StringBuilder sb = new StringBuilder(baseUrl + webMethod);

        if (count > 0) {
            // sb gets one "/" before each argument. Example: args {2} give
            // baseUrl+"CheckAppVersion/2".
            for (int i = 0; i < count; i++) {
                sb.append("/");
                Object passedVariable = passedVariables[i];
                // Only String arguments are trimmed and escaped, each whole as a path segment.
                // Other types are appended through their string form.
                if (passedVariable instanceof String)
                    sb.append(Uri.encode(StringUtils.getValueOrEmptyString(passedVariable).trim())
                            .replace("%2F", "%252F"));
                else
                    sb.append(passedVariable);
            }
        }

        return getJSonObject(sb.toString());
    }

    /**
     * Sends request
     */
    public static JSONObject sendRequest(String webMethod)
            throws WebServiceException {
        return getJSonObject(baseUrl + webMethod);
    }

    /**
     * Returns all the dependency cache status
     */
    public static BaseWSResponse getAllDependencyCacheStatus() {
        BaseWSResponse response = new BaseWSResponse();

        JSONObject json;
        try {
            json = sendRequest(WebMethod_GetAllDependencyCacheStatus);
        } catch (WebServiceException wsEx) {

            initErrorResponse(response);

            response.setException(wsEx);

            return response;
        }

        // A null json from getJSonObject is handled by readBaseTags, which marks the response as
        // an error.
        readBaseTags(json, response);

        return response;
    }

    /**
     * Reads values from a JSONObject and saves them in a BaseWSResponse
     */
    protected static void readBaseTags(JSONObject json,
                                       BaseWSResponse ws) {
        readBaseTags(json, ws, false);
    }

    /**
     * Reads values from a JSONObject and saves them in a BaseWSResponse
     *
     * @param readToken if true, the received token is saved
     */
    protected static void readBaseTags(JSONObject json,
                                       BaseWSResponse ws, boolean readToken) {
        // A null body resets every base field and marks the request as an error.
        if (json == null) {

            ws.setDependencyCacheStatus(null);
            ws.setError(null);
            ws.setRequestResult(RequestResult.Error);
            ws.setLocalCacheValid(false);
            ws.setToken(null);
            ws.setSessionValid(false);
        } else {
            try {
                ws.setDependencyCacheStatus(json
                        .getString(BaseTags.TAG_DEPENDENCY_CACHE_STATUS));
                ws.setError(json.getString(BaseTags.TAG_ERROR));
                // Success is set before the remaining tags are read. A later missing tag switches
                // it back to Error in the catch.
                ws.setRequestResult(RequestResult.Success);
                ws.setLocalCacheValid(json
                        .getBoolean(BaseTags.TAG_IS_LOCAL_CACHE_VALID));
                ws.setToken(json.getString(BaseTags.TAG_TOKEN));
                ws.setSessionValid(json
                        .getBoolean(BaseTags.TAG_IS_SESSION_VALID));

                // The token is saved only after all base tags have been parsed.
                if (readToken)
                    CustomerManager.saveToken(ws);

            } catch (final JSONException ex) {
                ex.printStackTrace();

                ws.setDependencyCacheStatus(null);
                ws.setError(null);
                ws.setRequestResult(RequestResult.Error);
                ws.setLocalCacheValid(false);
                // Unlike the null branch, the token field is left as whatever was set before the
                // failing tag.
                ws.setSessionValid(false);

            }
        }

    }

    /**
     * Initializes an error response
     */
    protected static BaseWSResponse initErrorResponse(BaseWSResponse response) {
        // Token and session validity are not touched. Callers then attach the exception
        // themselves.
        response.setDependencyCacheStatus(null);
        response.setError(null);
        response.setLocalCacheValid(false);
        response.setRequestResult(RequestResult.Error);

        return response;
    }

    /**
     * Base tags
     */
    protected static class BaseTags {

        private static String TAG_DEPENDENCY_CACHE_STATUS = "DependencyCacheStatus";
        private static String TAG_IS_LOCAL_CACHE_VALID = "IsLocalCacheValid";
        private static String TAG_ERROR = "Error";
        public static String TAG_TOKEN = "Token";
        public static String TAG_IS_SESSION_VALID = "IsSessionValid";
        public static String TAG_OUTPUT_VALUE = "OutputValue";
        public static String TAG_OUTPUT_LIST = "OutputList";
    }

}
