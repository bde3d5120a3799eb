/*
 * Fetches partner information for a deal and returns the contract file URL in a
 * PartnerInfoResponse; a request failure or a parse exception marks the response as an error and
 * attaches a WebServiceException.
 */
package com.wellabex.webservice;

import com.welrevo.exception.WebServiceException;
import com.welrevo.utils.StringUtils;
import com.drarorio.webservice.BaseWSResponse;
import com.wellabex.response.PartnerInfoResponse;

import org.json.JSONObject;

public class WSPartnerInfo extends BaseWebService {

    @SuppressWarnings("unused")
	private static final String tag = WSPartnerInfo.class.getSimpleName();

	// Web methodlar
    private static final String WebMethod_GETPartnerInfo = "GETPartnerInfo";
    
    
    /**
     * Jsonparse için tagslar
     */
	private static final class Tags extends BaseTags {
		private static final String TAG_CONTRACTFILEURL = "ContractFileUrl";
	}
    
    public static PartnerInfoResponse getPartnerInfo(String dealGuid){
    	
    	PartnerInfoResponse ret = new PartnerInfoResponse();
    	
    	JSONObject jObject = null;
    	
    	try {
    		// The deal id is sent as the only request parameter.
    		jObject = sendRequest(WebMethod_GETPartnerInfo
    				, dealGuid
    				);
		} catch (WebServiceException e) {
			initErrorResponse(ret);
			ret.setException(e);
			return ret;
		}
    	
    	if ( ret.getRequestResult() == BaseWSResponse.RequestResult.Error || jObject == null) 
			initErrorResponse(ret);
		else {
			readBaseTags(jObject, ret);
			
			try {
				String filePath	= StringUtils.getValueOrEmptyString(jObject.optString(Tags.TAG_CONTRACTFILEURL));
				// The literal text "null" is treated as no URL, so the stored URL is empty rather
				// than that word.
				if ( filePath.equals("null"))
					filePath = "";
				
				ret.setContractFileUrl(filePath);
			} 
			catch (Exception e) {
				// Any exception while reading the URL is wrapped with the web method name so the
				// caller can tell which call failed.
				initErrorResponse(ret);
				WebServiceException webServiceException= new WebServiceException(e, WebMethod_GETPartnerInfo);
				ret.setException(webServiceException); 
			}
			
		}
    	
    	return ret;
    }
    
}
