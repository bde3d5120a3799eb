/*
 * Checks a promotional code against a deal through the web service. Both public overloads build a
 * positional parameter array of code, customer token and deal id, the second adding the price.
 * They hand it to one private method that sends the request and copies the found, used and
 * price-limit flags, plus the code id, minimum price and discount value, into a
 * PromotionalCodeResponse.
 */
package com.wellabex.webservice;

import com.welrevo.exception.WebServiceException;
import com.drarorio.webservice.BaseWSResponse;
import com.wellabex.response.PromotionalCodeResponse;
import com.wellabex.utils.CustomerManager;

import org.json.JSONObject;

public class WSPromotionalCode extends BaseWebService {
	
	@SuppressWarnings("unused")
	private static final String tag = WSPromotionalCode.class.getSimpleName();
		
	private static final String WebMethod_CheckPromotionalCode = "CheckPromotionalCode";
		
	
	private static final class Tags extends BaseTags{
		private static String TAG_IsPriceLimitNotReach = "IsPriceLimitNotReach";
		private static String TAG_IsPromotionalCodeFound = "IsPromotionalCodeFound";
		private static String TAG_IsPromotionalCodeUsed = "IsPromotionalCodeUsed";
		private static String TAG_DiscountValue = "DiscountValue";
		private static String TAG_MinPrice = "MinPrice";
		private static String TAG_PromotionalCodeId = "PromotionalCodeId";
	}
	
	/**
	 * Promosyon kodunun geçerliliğini çeker
	 * @param promotionalCode
	 * @param dealGuid
	 */
	public static PromotionalCodeResponse CheckPromotionalCode(String promotionalCode, String dealGuid){
		
		// sendRequest receives the values in array order, so the sequence code, token, deal id is
		// the order in which they are sent.
		Object parameters [] = new Object [3];
		
		parameters[0] = promotionalCode;
		parameters[1] = CustomerManager.getToken();
		parameters[2] = dealGuid;
		
		return CheckPromotionalCode(parameters);
	}
	
	public static PromotionalCodeResponse CheckPromotionalCode(String promotionalCode, String dealGuid, int price){
		
		Object parameters [] = new Object [4];
		
		parameters[0] = promotionalCode;
		parameters[1] = CustomerManager.getToken();
		parameters[2] = dealGuid;
		// The price is boxed as an Integer in the array.
		parameters[3] = price;
		
		return CheckPromotionalCode(parameters);
	}
	
	private static PromotionalCodeResponse CheckPromotionalCode(Object[] parameters){
		
		PromotionalCodeResponse ret = new PromotionalCodeResponse();
		
		JSONObject jObject = null;
		
		try{
			jObject = sendRequest(WebMethod_CheckPromotionalCode, parameters);
		}catch(WebServiceException e){
			initErrorResponse(ret);
			ret.setException(e);
			return ret;
		}
		
		if ( ret.getRequestResult() == BaseWSResponse.RequestResult.Error || jObject == null) 
			initErrorResponse(ret);
		else {
			readBaseTags(jObject, ret, true);
			
			// optBoolean gives false for a missing or non-boolean field, so an absent flag is read
			// as false.
			ret.setIsPriceLimitNotReach(jObject.optBoolean(Tags.TAG_IsPriceLimitNotReach));
			ret.setIsPromotionalCodeFound(jObject.optBoolean(Tags.TAG_IsPromotionalCodeFound));
			ret.setIsPromotionalCodeUsed(jObject.optBoolean(Tags.TAG_IsPromotionalCodeUsed));
			
			// The output value object is optional: if it is missing, the exception is swallowed,
			// the three value fields keep their defaults, and the flags above stay set.
			try{
				JSONObject valJObject = jObject.getJSONObject(BaseTags.TAG_OUTPUT_VALUE);
				
				ret.setMinPrice(valJObject.optDouble(Tags.TAG_MinPrice));
				ret.setPromotionalCodeId(valJObject.optString(Tags.TAG_PromotionalCodeId));
				ret.setDiscountValue(valJObject.optDouble(Tags.TAG_DiscountValue));
				
			}catch(Exception e){}
			
		}
			
		return ret;
	}
	
}
