package com.welrevo.utils;

import android.os.Build;

public final class ApiVersionHelper {

	private ApiVersionHelper(){}

	/**
	 * True when the device runs the given API level or a later one.
	 */
	public static boolean isApiVersionSupported(int apiVersion){
		// For example, 16 on a device at API 19 gives true.
		return Build.VERSION.SDK_INT >= apiVersion;
	}
}
