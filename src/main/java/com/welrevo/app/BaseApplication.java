/*
 * Keeps the application context in a static field, set in onCreate, so code without its own
 * context can load resources and layout inflaters; subclasses add startup work by overriding
 * initApplication.
 */
package com.welrevo.app;

import android.content.Context;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.app.Application;

/**
 * ApplicationBase class To control static Resource
 */
public class BaseApplication extends Application {
	private static volatile Context context;

	protected String tag = "ApplicationBase";

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
		initApplication();
	}

	protected void initApplication() {

	}

	/**
	 * Returns null until onCreate has run.
	 */
	public static Context getContext() {
		return context;
	}

	public static LayoutInflater getStaticLayoutInflater() {
		return LayoutInflater.from(context);
	}
}
