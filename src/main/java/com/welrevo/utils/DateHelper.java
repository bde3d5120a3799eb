/*
 * Formats and parses dates with SimpleDateFormat. Each method takes either a pattern string, which
 * builds a new formatter for that call, or a formatter supplied by the caller.
 */
package com.welrevo.utils;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Utilitario para datas 
 *
 */
@SuppressLint("SimpleDateFormat")
public final class DateHelper {

	private DateHelper(){}
	
	public static Date now(){
		return new Date();
	}
	
	public static String nowToString(String format){
		return new SimpleDateFormat(format).format(now());
	}
	
	public static String nowToString(SimpleDateFormat format){
		return format.format(now());
	}
	
	public static String convertToString(Date date, String format){
		return new SimpleDateFormat(format).format(date);
	}
	
	public static String convertToString(Date date, SimpleDateFormat format){
		return format.format(date);
	}
	
	public static Date convertToDate(String dateString, String format){
		Date date = null;
		
		// A ParseException prints its stack trace and leaves date as null, so callers must handle
		// a null result.
		try {
			date = new SimpleDateFormat(format).parse(dateString);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		return date;
	}
	
	public static Date convertToDate(String dateString, SimpleDateFormat format){		
		Date date = null;
		
		// A ParseException here also returns null, with the caller's formatter and its settings
		// used as given.
		try {
			date = format.parse(dateString);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		return date;
	}
}
