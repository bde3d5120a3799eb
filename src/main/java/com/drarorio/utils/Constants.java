/*
 * Holds five fixed GUID strings, one for each search attribute: when, where, how, type and who.
 * The private constructor stops the class from being instantiated.
 */
package com.drarorio.utils;

/**
 * Here you can configure all the constant parameters for the application.
 * 
 */
public final class Constants {

	public static final String SEARCHATTRIBUTE_WHEN_GUID = "e7ebf975-04b8-47e9-b253-c1e7542330c3";
	public static final String SEARCHATTRIBUTE_WHERE_GUID = "3e97e652-5817-44d3-8780-04a72f5025c1";
	public static final String SEARCHATTRIBUTE_HOW_GUID = "c1341326-5eed-475a-bb37-e5a4095bc33a";
	public static final String SEARCHATTRIBUTE_TYPE_GUID = "702c0aee-32f6-4c29-af46-4b5204794a8a";
	public static final String SEARCHATTRIBUTE_WHO_GUID = "e18a7add-e48a-4408-bbba-1dad7ce61ed7";

	private Constants() {
	}
}
