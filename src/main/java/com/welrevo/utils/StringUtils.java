package com.welrevo.utils;

/**
 * Helpers for strings that may be null, empty or made of blanks.
 */
public final class StringUtils {

	private StringUtils(){}

	/**
	 * Returns the text of value, or an empty string when it is null.
	 */
	public static String getValueOrEmptyString(Object value){
		return value == null ? "" : value.toString();
	}

	/**
	 * Returns the text of value, or alternative when it is null or blank.
	 */
	public static String getValueOrAlternativeString(CharSequence value, String alternative){
		return isNullOrWhiteSpace(value) ? alternative : value.toString();
	}

	public static boolean isNullOrEmpty(String value){
		return value == null || value.length() == 0;
	}

	public static boolean isNullOrWhiteSpace(CharSequence value){
		// trim drops every character up to U+0020, so control characters count as blank too; a
		// non-breaking space does not.
		return value == null || value.toString().trim().length() == 0;
	}
}
