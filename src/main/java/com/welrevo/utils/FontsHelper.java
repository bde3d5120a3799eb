/*
 * Loads typefaces from the app's "fonts/" assets and caches each one by file name, so later calls
 * reuse it.
 */
package com.welrevo.utils;

import android.graphics.Typeface;

import com.welrevo.app.BaseApplication;

import java.util.HashMap;

public final class FontsHelper {
	
	private static HashMap<String, Typeface> fonts = new HashMap<String, Typeface>();	
	
	private FontsHelper(){}
	
	/**
	 * Synchronized so the check and insert on the shared map happen together.
	 */
	public static synchronized Typeface loadFont(String font){
		
		Typeface t = null;
		
		if(fonts.containsKey(font))
			t = fonts.get(font);
		else{
			t = Typeface.createFromAsset(BaseApplication.getContext().getAssets(), "fonts/" + font);
			fonts.put(font, t);
		}		
		
		return t;
		
	}
}
