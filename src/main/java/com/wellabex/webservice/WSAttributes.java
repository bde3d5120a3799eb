/*
 * Downloads the attribute catalogue from GETAttributes and turns its OutputList into attribute
 * headers, each carrying its nested list of attribute details. A transport failure, a null reply
 * or any JSON parsing error yields an error response. In the parsing case the JSONException is
 * wrapped in a WebServiceException named after the web method, and no partial list is set.
 */
package com.wellabex.webservice;

import com.welrevo.exception.WebServiceException;
import com.drarorio.webservice.BaseWSResponse.RequestResult;
import com.wellabex.commonentities.AttributeDetails;
import com.wellabex.response.AttributesResponse;
import com.wellabex.views.AttributesHeaderWithDetails;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WSAttributes extends BaseWebService {

	private static final String tag = "WSAttributes";
	private static final String WebMethod_GetAttributes = "GETAttributes";

	public static AttributesResponse getAttributes() {
		AttributesResponse response = new AttributesResponse();

		JSONObject json;

		try {
			json = sendRequest(WebMethod_GetAttributes);
		} catch (WebServiceException wsEx) {

			initErrorResponse(response);

			response.setException(wsEx);

			return response;
		}
		if (response.getRequestResult() == RequestResult.Error || json == null) {
			initErrorResponse(response);
		} else {
			try {
				AttributesHeaderWithDetails attributesHeaderWithDetails;

				ArrayList<AttributesHeaderWithDetails> attrHeaderDet_list = new ArrayList<AttributesHeaderWithDetails>();

				// OutputList is read before the base tags, so a reply without it goes straight to
				// the catch block.
				JSONArray array = json.getJSONArray(Tags.TAG_OUTPUT_LIST);

				JSONObject jObj;

				readBaseTags(json, response);

				int count = array.length();

				for (int i = 0; i < count; i++) {
					jObj = array.getJSONObject(i);

					attributesHeaderWithDetails = new AttributesHeaderWithDetails();

					// The header ID is optional, since optString gives an empty string when it is
					// absent. The description and the Attributes array are required, and a missing
					// one aborts the whole parse.
					attributesHeaderWithDetails
							.setGuid(jObj.optString(Tags.TAG_ATTRIBUTEHEADER_GUID));

					attributesHeaderWithDetails
							.setDescription(jObj.getString(
									Tags.TAG_ATTRIBUTEHEADER_DESCRIPTION));

					JSONArray jArrDet = jObj
							.getJSONArray(Tags.TAG_ATTRIBUTEHEADER_DETAILSLIST);

					AttributeDetails attributeDetail;

					ArrayList<AttributeDetails> attrDet_list = new ArrayList<AttributeDetails>();

					int detailCount = jArrDet.length();

					for (int j = 0; j < detailCount; j++) {
						JSONObject jObjDet = jArrDet.getJSONObject(j);

						attributeDetail = new AttributeDetails();

						// Both detail fields are required; details keep the order of the JSON
						// array.
						attributeDetail.setGuid(jObjDet
								.getString(Tags.TAG_ATTRIBUTEDETAILS_GUID));
						attributeDetail
								.setDescription(jObjDet
										.getString(Tags.TAG_ATTRIBUTEDETAILS_DESCRIPTION));

						attrDet_list.add(attributeDetail);
					}
					attributesHeaderWithDetails.setAttributeDetails(attrDet_list);

					attrHeaderDet_list.add(attributesHeaderWithDetails);
				}

				// The list is assigned only after every header has been parsed, so a failure part
				// way through leaves it unset.
				response.setAttributesHeaderWithDetailsList(attrHeaderDet_list);

			} catch (JSONException jsEx) {
				jsEx.printStackTrace();

				initErrorResponse(response);
				WebServiceException wsEx = new WebServiceException(jsEx,
						WebMethod_GetAttributes);
				response.setException(wsEx);

			}

		}
		return response;
	}

	private static final class Tags extends BaseTags {
		private static String TAG_ATTRIBUTEHEADER_GUID = "Id";
		private static String TAG_ATTRIBUTEHEADER_DESCRIPTION = "Description";
		private static String TAG_ATTRIBUTEHEADER_DETAILSLIST = "Attributes";

		/**
		 * Headers and details read the same "Id" and "Description" keys, each from its own JSON
		 * object.
		 */
		private static String TAG_ATTRIBUTEDETAILS_GUID = "Id";
		private static String TAG_ATTRIBUTEDETAILS_DESCRIPTION = "Description";
	}
}
