/*
 * Checks email address syntax against one precompiled pattern, and answers false for null.
 */
package com.welrevo.utils;

import java.util.regex.Pattern;

public final class RegexManager {

	private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");

	private RegexManager(){}

	public static boolean isValidEmail(String email){
		return email != null && EMAIL.matcher(email).matches();
	}
}
