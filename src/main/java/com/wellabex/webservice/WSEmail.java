package com.wellabex.webservice;

import com.welrevo.exception.WebServiceException;
import com.drarorio.webservice.BaseWSResponse;
import com.wellabex.utils.CustomerManager;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Sends email addresses for the logged-in customer.
 */
public class WSEmail extends BaseWebService {

    /* costante */
    private static final String tag = "WSEmails";

    /*please define here all the internal config*/
    private static final String WebMethod_SendMail = "SendEmails";


    public static BaseWSResponse sendEmails(ArrayList<String> emails)
    {
        //create the result instance
        BaseWSResponse result = new BaseWSResponse();

        //prepare the email list
        StringBuilder concatenateEmail = new StringBuilder();
        // Addresses are joined with ";", so "a@x" and "b@y" are sent as "a@x;b@y". A null list
        // throws NullPointerException, which nothing here catches.
        for (String email : emails) {
            if (concatenateEmail.length() > 0)
                concatenateEmail.append(";");
            concatenateEmail.append(email);
        }

        //call the WS
        JSONObject json;
        try {
            json = sendRequest(WebMethod_SendMail, new Object[]{CustomerManager.getToken(),concatenateEmail.toString()});
        } catch (WebServiceException exc) {

            initErrorResponse(result);
            result.setException(exc);

            //exit with the error
            return result;
        }

        //check the baseResponse
        if (result.getRequestResult() != BaseWSResponse.RequestResult.Error && json != null) {

            try {
                // Only the base tags are read; there is no body, so success is shown by the result
                // status alone.
                readBaseTags(json, result, true);

            }
            catch (Exception e) {

                initErrorResponse(result);
                WebServiceException exc = new WebServiceException(e, WebMethod_SendMail);
                result.setException(exc);
            }

        } else {
            //return the error result
            initErrorResponse(result);
        }



        return result;
    }


}
