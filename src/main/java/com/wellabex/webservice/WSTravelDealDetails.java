/*
 * Fetches the details of a travel deal by its id and returns them in a TravelDealDetailsResponse.
 * The output value object supplies a description and six title and content pairs, which are copied
 * one for one into a TravelDealDetails. A request failure or a missing output value marks the
 * response as an error and attaches a WebServiceException that names the web method.
 */
package com.wellabex.webservice;

import com.welrevo.exception.WebServiceException;
import com.drarorio.webservice.BaseWSResponse;
import com.wellabex.commonentities.TravelDealDetails;
import com.wellabex.response.TravelDealDetailsResponse;

import org.json.JSONException;
import org.json.JSONObject;

public final class WSTravelDealDetails extends BaseWebService {

	@SuppressWarnings("unused")
	private static final String tag = WSTravelDealDetails.class.getSimpleName();

	// Web method
	private static final String GETTravelDealDetails = "GETTravelDeal_Details";

	/**
	 * Json parse için taglar
	 */
	private static final class Tags extends BaseTags {
		private static final String TAG_DESCRIPTION = "Description";
		private static final String TAG_BOX_01_TITLE = "Box01Title";
		private static final String TAG_BOX_01_CONTENT = "Box01Content";
		private static final String TAG_BOX_02_TITLE = "Box02Title";
		private static final String TAG_BOX_02_CONTENT = "Box02Content";
		private static final String TAG_BOX_03_TITLE = "Box03Title";
		private static final String TAG_BOX_03_CONTENT = "Box03Content";
		private static final String TAG_BOX_04_TITLE = "Box04Title";
		private static final String TAG_BOX_04_CONTENT = "Box04Content";
		private static final String TAG_BOX_05_TITLE = "Box05Title";
		private static final String TAG_BOX_05_CONTENT = "Box05Content";
		private static final String TAG_BOX_06_TITLE = "Box06Title";
		private static final String TAG_BOX_06_CONTENT = "Box06Content";
	}

	/**
	 * Seyahat fırsatının detaylarını serverdan alır
	 */
	public static TravelDealDetailsResponse GETTravelDealDetails(String dealGuid) {

		TravelDealDetailsResponse ret = new TravelDealDetailsResponse();

		JSONObject jObject = null;

		try {
			jObject = sendRequest(GETTravelDealDetails, dealGuid);
		} catch (WebServiceException e) {
			initErrorResponse(ret);
			ret.setException(e);
			return ret;
		}

		if (ret.getRequestResult() == BaseWSResponse.RequestResult.Error || jObject == null){
			initErrorResponse(ret);
		} else {
			try {
				readBaseTags(jObject, ret);
				// getJSONObject throws JSONException when the output value is missing or not an
				// object, which the catch below turns into an error response; the base tags have
				// already been read by then.
				JSONObject object = jObject.getJSONObject(BaseTags.TAG_OUTPUT_VALUE);
				
				TravelDealDetails details = new TravelDealDetails();
				
				// Each box field uses optString, so a missing title or content becomes an empty
				// string rather than failing the call.
				details.setDescription(object.optString(Tags.TAG_DESCRIPTION));
				details.setBox01Title(object.optString(Tags.TAG_BOX_01_TITLE));
				details.setBox01Content(object.optString(Tags.TAG_BOX_01_CONTENT));
				details.setBox02Title(object.optString(Tags.TAG_BOX_02_TITLE));
				details.setBox02Content(object.optString(Tags.TAG_BOX_02_CONTENT));
				details.setBox03Title(object.optString(Tags.TAG_BOX_03_TITLE));
				details.setBox03Content(object.optString(Tags.TAG_BOX_03_CONTENT));
				details.setBox04Title(object.optString(Tags.TAG_BOX_04_TITLE));
				details.setBox04Content(object.optString(Tags.TAG_BOX_04_CONTENT));
				details.setBox05Title(object.optString(Tags.TAG_BOX_05_TITLE));
				details.setBox05Content(object.optString(Tags.TAG_BOX_05_CONTENT));
				details.setBox06Title(object.optString(Tags.TAG_BOX_06_TITLE));
				details.setBox06Content(object.optString(Tags.TAG_BOX_06_CONTENT));
				
				// Details are attached only once all fields are read, so an error response carries
				// no partial details.
				ret.setTravelDealDetails(details);

			} catch (JSONException e) {
				e.printStackTrace();
				initErrorResponse(ret);
				WebServiceException webServiceException= new WebServiceException(e, GETTravelDealDetails);
				ret.setException(webServiceException); 
			}

		}

		return ret;
	}

}
