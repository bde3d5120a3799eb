/*
 * Wraps MonitorUtils with a static density lookup that hides the parent's version and reports the
 * low category as medium.
 */
package com.drarorio.utils;

import com.welrevo.utils.MonitorUtils;

public class MeldeniaMonitorUtils extends MonitorUtils {

	private MeldeniaMonitorUtils() {

	}

	// Low-density screens are served with medium-density resources
	public static String getDensityCategoryString() {
    	String result = MonitorUtils.getDensityCategoryString();
    	
    	if (result.equals(DENSITY_LOW_STRING)){
    		result = DENSITY_MEDIUM_STRING;
    	}
    	
    	return result;
    }

}
