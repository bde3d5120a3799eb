package com.drarorio.utils;

import com.welrevo.utils.MonitorUtils;

public class MeldeniaMonitorUtils extends MonitorUtils {

	private MeldeniaMonitorUtils() {

	}

	// Low-density screens are served with medium-density resources
	public static String getDensityCategoryString() {
    	String result = "";
    	result = MonitorUtils.getDensityCategoryString();
    	
    	if (result.equals("ldpi")){
    		result = "mdpi";
    	}
    	
    	return result;
    }

}
