/*
 * Fetches the current customer's gift certificates by sending the customer token to
 * GETGiftCertificates, and turns the output list into GiftCertificate objects on a
 * GiftCertificateResponse. Failures in the request or in the JSON come back as an error response
 * with a WebServiceException attached, not as a thrown exception.
 */
package com.wellabex.webservice;

import com.welrevo.exception.WebServiceException;
import com.drarorio.webservice.BaseWSResponse;
import com.wellabex.commonentities.GiftCertificate;
import com.wellabex.response.GiftCertificateResponse;
import com.wellabex.utils.CustomerManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WSGiftCertificate extends BaseWebService {

    /* costante */
    private static final String tag = "WSGiftCertificate";

    /*please define here all the internal config*/
    private static final String WebMethod_GetByCustomerId = "GETGiftCertificates";

    /*
    *
    *   PRIVATE ITEMS
    *
    */

    private static final class Tags extends BaseWebService.BaseTags {
        /* GiftCertificate */
        private static String TAG_GIFT_CERTIFICATE_ID = "GiftCertificateId";
        private static String TAG_DESCRIPTION = "Description";
        private static String TAG_DISCOUNTVALUE = "DiscountValue";
        private static String TAG_EXPIRATIONDATE = "ExpirationDate";

    }

    /*
    *
    *
    * GetGiftCertificateByCustomerId
    */
    public static GiftCertificateResponse GetGiftCertificateByCustomerId() {
        //please define a return value
        GiftCertificateResponse result = new GiftCertificateResponse();

        //ready here the server response
        JSONObject json = null;
        try {
            // The token from CustomerManager is the only argument.
            json = sendRequest(WebMethod_GetByCustomerId, new Object[]{CustomerManager.getToken()});

        } catch (WebServiceException exc) {

            //set the error
            initErrorResponse(result);
            result.setException(exc);

            //return the error result
            return result;
        }
        catch (Exception e)
        {
            // Any exception other than WebServiceException thrown during the request also becomes
            // an error response, wrapped and tagged with the web method name.
            e.printStackTrace();
            //return the error result
            initErrorResponse(result);
            WebServiceException exc = new WebServiceException(e, WebMethod_GetByCustomerId);
            result.setException(exc);
            return result;
        }


        //check the baseResponse
        if (result.getRequestResult() != BaseWSResponse.RequestResult.Error && json != null) {
            try {
                ArrayList<GiftCertificate> giftCertificate = new ArrayList<GiftCertificate>();

                //read the base tag
                readBaseTags(json, result, true);

                //get the jsonArray from json
                JSONArray array = json.getJSONArray(BaseWebService.BaseTags.TAG_OUTPUT_LIST);

                //Read GiftCertificate
                int size = array.length();
                // Each element must be a JSON object, but its keys are optional: missing text
                // becomes an empty string and a missing DiscountValue becomes NaN from optDouble.
                for (int i = 0; i < size; i++) {
                    json = array.getJSONObject(i);

                    String guid = json.optString(Tags.TAG_GIFT_CERTIFICATE_ID);
                    String description = json.optString(Tags.TAG_DESCRIPTION);
                    double discountValue = json.optDouble(Tags.TAG_DISCOUNTVALUE);
                    String expiaration = json.optString(Tags.TAG_EXPIRATIONDATE);


                    //add the item to the list
                    GiftCertificate item = new GiftCertificate();
                    item.setGuid(guid);
                    item.setDescription(description);
                    item.setDiscountValue(discountValue);
                    item.setExpirationDate(expiaration);
                    giftCertificate.add(item);
                }

                // The list is set only after every element has parsed; an empty output list gives
                // an empty list.
                result.setGiftCertificates(giftCertificate);

            } catch (JSONException e) {
                e.printStackTrace();

                //return the error result
                initErrorResponse(result);
                WebServiceException exc = new WebServiceException(e, WebMethod_GetByCustomerId);
                result.setException(exc);
            }

        } else {
            //return the error result
            initErrorResponse(result);
        }

        return result;
    }

}
