/*
 * Loads the full list of search groups from the web service and returns them in a
 * SearchGroupResponse, each with its id, description, index number and default flag. A failed
 * request, or any exception while reading the output list, marks the response as an error and
 * attaches a WebServiceException naming the web method.
 */
package com.wellabex.webservice;

import com.welrevo.exception.WebServiceException;
import com.drarorio.webservice.BaseWSResponse;
import com.wellabex.commonentities.SearchGroup;
import com.wellabex.response.SearchGroupResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class WSSearchGroup extends BaseWebService{
	
	@SuppressWarnings("unused")
	private static final String tag = WSSearchGroup.class.getSimpleName();
	
	// Web Methodlar
	private static final String WebMethod_GetAllSearchGroup = "GETAllSearchGroup";
	
	private static final class Tags extends BaseTags{
		private static String TAG_SEARCHGROUPID = "SearchGroupId";
		private static String TAG_DESCRIPTION = "Description";
		private static String TAG_INDEXNUMBER = "IndexNumber";
		private static String TAG_ISDEFAULT = "IsDefault";
	}
	
	public static SearchGroupResponse GETAllSearchGroup(){
		SearchGroupResponse ret = new SearchGroupResponse();
		JSONObject jObject = null;
		
		try{
			jObject = sendRequest(WebMethod_GetAllSearchGroup);
		}catch(WebServiceException e){
			initErrorResponse(ret);
			ret.setException(e);
			return ret;
		}
		
		if ( ret.getRequestResult() == BaseWSResponse.RequestResult.Error || jObject == null) 
			initErrorResponse(ret);
		else{
			
			readBaseTags(jObject, ret);
			
			try {
				JSONArray array = jObject.getJSONArray(Tags.TAG_OUTPUT_LIST);
				ArrayList<SearchGroup> list = new ArrayList<SearchGroup>();
				
				// Items are kept in server order; the index number is only copied, not used for
				// sorting.
				for(int i = 0; i < array.length(); i++){
				
					JSONObject c = array.getJSONObject(i);
					SearchGroup item = new SearchGroup();
					
					item.setGuid(c.optString(Tags.TAG_SEARCHGROUPID));
					item.setDescription(c.optString(Tags.TAG_DESCRIPTION));
					item.setDefault(c.optBoolean(Tags.TAG_ISDEFAULT));
					// optInt gives 0 and optBoolean gives false when a field is missing or of the
					// wrong type.
					item.setIndexNumber(c.optInt(Tags.TAG_INDEXNUMBER));
					
					list.add(item);
					
				}
				
				// The list is set only after every item has parsed, so a failure part way through
				// leaves no partial list in the response.
				ret.setSearchGroups(list);
				
				
				
			} catch (Exception e) {
				initErrorResponse(ret);
				WebServiceException webServiceException= new WebServiceException(e, WebMethod_GetAllSearchGroup);
				ret.setException(webServiceException); 
			}
		}
		return ret;
	}
	

}
