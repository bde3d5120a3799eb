/*
 * Keeps the local district and city tables in step with the web service. Each public method sends
 * the stored cache string for its web method and copies the base tags into the response. Only when
 * the response reports the local cache as not valid does it open its business object, replace the
 * table's rows inside one transaction with the items of the output list, and update the local
 * cache entry. Only a WebServiceException or an error result marks the response as failed; JSON
 * and database errors during the refresh are printed and the response is returned as read.
 */
package com.wellabex.webservice;

import com.welrevo.exception.WebServiceException;
import com.drarorio.webservice.BaseWSResponse;
import com.wellabex.dbentities.City;
import com.wellabex.dbentities.District;
import com.wellabex.model.BOCity;
import com.wellabex.model.BODistrict;
import com.wellabex.utils.CacheUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class WSLocation extends BaseWebService {
	
	private static final String tag = WSLocation.class.getSimpleName();
	
	/**
	 * Web method names, each also used as the key of its local cache entry: read before the
	 * request and updated after a refresh.
	 */
	public static final String WebMethod_GetAllDistrict = "GETAllDistrict";
	public static final String WebMethod_GetAllCity = "GETAllCity";
	
	
	private static final class Tags extends BaseTags{
		private static final String TAG_DISTRICTID = "DistrictId";
		private static final String TAG_CITYID = "CityId";
		private static final String TAG_DESCRIPTION = "Description";
		private static final String TAG_POSTALCODESTART = "PostalCodeStart";
		private static final String TAG_POSTALCODEEND = "PostalCodeEnd";
	}
	

	/* 
	 * Bölgelerin alınması
	 */
	public static BaseWSResponse getAllDistricts(){
		
		// Trim is called on this value, so the cache lookup must return a non-null string.
		String cacheStatus = CacheUtils.getLocalCacheString(WebMethod_GetAllDistrict);
		
		BaseWSResponse ret = new BaseWSResponse();
		
		JSONObject jObject = null;
		
		try {
			jObject = sendRequest(WebMethod_GetAllDistrict, cacheStatus.trim());
		} catch (WebServiceException e) {
			initErrorResponse(ret);
			ret.setException(e);
			return ret;
		}
		
		if ( ret.getRequestResult() == BaseWSResponse.RequestResult.Error || jObject == null) {
			initErrorResponse(ret);
		} else {
			readBaseTags(jObject, ret);
			
			// When the server says the cached copy is still valid, no list is read and the local
			// table is left untouched.
			if ( !ret.isLocalCacheValid()) {
			
				BODistrict boDistrict = new BODistrict().open();
				
				try {
					JSONArray arrDistrict = jObject.getJSONArray(BaseTags.TAG_OUTPUT_LIST);
					int count = arrDistrict.length();
					// An empty list leaves the old rows and the cache entry unchanged, since
					// deleteAll only runs when at least one item arrived.
					if ( count > 0){
						boDistrict.beginTransaction();
						// Rows are deleted and reinserted inside the same transaction, so an
						// exception before setTransactionSuccessful ends the transaction without
						// it being marked successful.
						boDistrict.deleteAll();
						try {
							for(int i=0; i < count; i++){
								JSONObject item = arrDistrict.getJSONObject(i);
								
								District district = new District();
								
								// optString yields an empty string for a missing field, so items
								// without an id are still inserted.
								district.setGuid(item.optString(Tags.TAG_DISTRICTID));
								district.setDescription(item.optString(Tags.TAG_DESCRIPTION));
								
								boDistrict.insert(district);
							}							
							
							boDistrict.setTransactionSuccessful();
							boDistrict.endTransaction();
							
							CacheUtils.updateLocalCaches(ret, WebMethod_GetAllDistrict);
						} 
						catch (Exception e) {
							e.printStackTrace();
							boDistrict.endTransaction();							
						}
					}
				} 
				catch (Exception e) {
					e.printStackTrace();					
				}
				finally{
					// close runs on every path once open has succeeded, including when the output
					// list is missing.
					boDistrict.close();
				}
			}
		}
		return ret;
	}
	
	/* 
	 * Şehirlerin alınması
	 */
	public static BaseWSResponse getAllCities(){

		String cacheStatus = CacheUtils.getLocalCacheString(WebMethod_GetAllCity);

		BaseWSResponse ret = new BaseWSResponse();
		
		JSONObject jObject = null;
		
		try {
			jObject = sendRequest(WebMethod_GetAllCity, cacheStatus.trim());
		} catch (WebServiceException e) {
			initErrorResponse(ret);
			ret.setException(e);
			return ret;
		}
		
		if ( ret.getRequestResult() == BaseWSResponse.RequestResult.Error || jObject == null) {
			initErrorResponse(ret);
		} else {
			readBaseTags(jObject, ret);
			
			// Same refresh as for districts; each city also keeps its district id and its postal
			// code range as strings.
			if ( !ret.isLocalCacheValid()) {
			
				BOCity boCity = new BOCity().open(); 
					
				try {
					JSONArray arrCity = jObject.getJSONArray(BaseTags.TAG_OUTPUT_LIST);	
					int count = arrCity.length();				
					if ( count > 0){
						boolean committed = false;
						boCity.beginTransaction();
						boCity.deleteAll();
						try {
							for(int i=0; i < count; i++){
								JSONObject item = arrCity.getJSONObject(i);
								
								City city = new City();
								
								city.setGuid(item.optString(Tags.TAG_CITYID));
								city.setDistrictId(item.optString(Tags.TAG_DISTRICTID));
								city.setDescription(item.optString(Tags.TAG_DESCRIPTION));
								city.setPostalCodeStart(item.optString(Tags.TAG_POSTALCODESTART));
								city.setPostalCodeEnd(item.optString(Tags.TAG_POSTALCODEEND));
								
								boCity.insert(city);
							}
							boCity.setTransactionSuccessful();
							committed = true;
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						boCity.endTransaction();
						
						// As for districts, the cache marker is updated only after a committed
						// transaction, so a failed sync is retried on the next call.
						if (committed)
							CacheUtils.updateLocalCaches(ret, WebMethod_GetAllCity);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} 
				finally{
					boCity.close();
				}
			}
		}
		return ret;
	}

}
