/*
 * Fetches the parameters of a deal's options in one GETDealOptionParameter call and returns them
 * as three flat lists: parameters, their values, and associations that link option ids to value
 * ids. Values point back to parameters through DealOptionParameterId, and associations point to
 * values through DealOptionParameterValueId, so the lists relate through those ids. The lists are
 * attached to the response only after all three arrays parse; any JSON failure leaves all of them
 * unset and marks the response as error.
 */
package com.wellabex.webservice;

import com.welrevo.exception.WebServiceException;
import com.drarorio.webservice.BaseWSResponse;
import com.wellabex.commonentities.DealOptionParameter;
import com.wellabex.commonentities.DealOptionParameterValue;
import com.wellabex.commonentities.DealOptionParameterValueAssociation;
import com.wellabex.response.DealOptionParametersResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class WSDealOptionParameter extends BaseWebService {

    /* costante */
    private static final String tag = "WSDealOptionParameter";

    /* used properties */
    private static final String GETDealOptionParameter ="GETDealOptionParameter";


    /**
     * ************ private definition
     */

    private static final class Tags extends BaseWebService.BaseTags {
        /* DealOptionParametersResponse */
        private static final String TAG_DealOptionParameters = "DealOptionParameters";
        /**
         * IndexNumber is read for both parameters and parameter values, and DealOptionParameterId
         * appears in both as well.
         */
        private static final String TAG_IndexNumber = "IndexNumber";
        private static final String TAG_Description = "Description";
        private static final String TAG_DealOptionParameterId = "DealOptionParameterId";

        /* ParameterValue */
        private static final String TAG_ParameterValue = "ParameterValue";
        private static final String TAG_DealOptionParameterValueId = "DealOptionParameterValueId";
        private static final String TAG_DealOptionParameterValues = "DealOptionParameterValues";

        /* ParameterValueAssociation */
        private static final String TAG_DealOptionParameterValueAssociations = "DealOptionParameterValueAssociations";
        private static final String TAG_DealOptionId = "DealOptionId";

    }


    /**
     * get info for the Option for a deal
     */
    public static DealOptionParametersResponse GETDealOptionParameter(String guidDeal) {
        //default response
        DealOptionParametersResponse result = new DealOptionParametersResponse();

        JSONObject json = null;
        try {
            // Sends only the deal guid.
            json = sendRequest(GETDealOptionParameter, new Object[]{guidDeal});

        } catch (WebServiceException exc) {
            //set the error
            initErrorResponse(result);
            result.setException(exc);

            return result;
        }


        //check the baseResponse
        if (result.getRequestResult() != BaseWSResponse.RequestResult.Error && json != null) {
            try {
                //read the base tag
                readBaseTags(json, result);

                JSONArray jsonArray;
                ArrayList<DealOptionParameter> dealOptionParameterList = new ArrayList<DealOptionParameter>();
                ArrayList<DealOptionParameterValue> dealOptionParameterValueList = new ArrayList<DealOptionParameterValue>();
                ArrayList<DealOptionParameterValueAssociation> dealOptionParameterAssociationList = new ArrayList<DealOptionParameterValueAssociation>();

                //fill the DealOptionParameters
                jsonArray = json.getJSONArray(Tags.TAG_DealOptionParameters);
                int size = jsonArray.length();
                // Every element must be a JSON object, but its keys are optional: missing text
                // becomes an empty string and a missing IndexNumber becomes 0.
                for(int i = 0; i < size; ++i){
                    JSONObject jsonElement = jsonArray.getJSONObject(i);

                    //new object
                    DealOptionParameter item = new DealOptionParameter();
                    item.setDescription(jsonElement.optString(Tags.TAG_Description));
                    item.setIndexNumber(jsonElement.optInt(Tags.TAG_IndexNumber));
                    item.setDealOptionParameterId(jsonElement.optString(Tags.TAG_DealOptionParameterId));

                    //add to the list
                    dealOptionParameterList.add(item);
                }

                //fill the DealOptionParameterValues
                jsonArray = json.getJSONArray(Tags.TAG_DealOptionParameterValues);
                // Each of the three array keys is required, because getJSONArray throws when one
                // is missing or is not an array.
                size = jsonArray.length();
                for(int i = 0; i < size; ++i){
                    JSONObject jsonElement = jsonArray.getJSONObject(i);

                    //new object
                    DealOptionParameterValue item = new DealOptionParameterValue();
                    item.setParameterValue(jsonElement.optString(Tags.TAG_ParameterValue));
                    item.setIndexNumber(jsonElement.optInt(Tags.TAG_IndexNumber));
                    item.setDealOptionParameterId(jsonElement.optString(Tags.TAG_DealOptionParameterId));
                    item.setDealOptionParameterValueId(jsonElement.optString(Tags.TAG_DealOptionParameterValueId));

                    //add to the list
                    dealOptionParameterValueList.add(item);
                }

                //fill the DealOptionParameterValueAssociations
                jsonArray = json.getJSONArray(Tags.TAG_DealOptionParameterValueAssociations);
                size = jsonArray.length();
                for(int i = 0; i < size; ++i){
                    JSONObject jsonElement = jsonArray.getJSONObject(i);

                    //new object
                    DealOptionParameterValueAssociation item = new DealOptionParameterValueAssociation();
                    item.setDealOptionId(jsonElement.optString(Tags.TAG_DealOptionId));
                    // This value id is read with getString, unlike the other fields, so an
                    // association without it fails the whole call.
                    item.setDealOptionParameterValueId(jsonElement.getString(Tags.TAG_DealOptionParameterValueId));

                    //add to the list
                    dealOptionParameterAssociationList.add(item);
                }

                //set the result
                result.setDealOptionParameters(dealOptionParameterList);
                // These setters run only after all three loops have finished, so a failure in any
                // loop leaves every list unset.
                result.setDealOptionParameterValues(dealOptionParameterValueList);
                result.setDealOptionParameterValueAssociations(dealOptionParameterAssociationList);

            } catch (JSONException e) {
                e.printStackTrace();
                initErrorResponse(result);
                // The wrapped exception is tagged with the web method name rather than the deal
                // guid.
                WebServiceException exc = new WebServiceException(e, GETDealOptionParameter);
                result.setException(exc);
            }
        } else {
            //return the error result
            initErrorResponse(result);
        }

        return result;
    }

}
