package com.welrevo.utils;

import android.os.SystemClock;

/**
 * Measures the time elapsed between start and stop; while running, up to now.
 */
public class Chronometer {

	private long startTime;
	private long stopTime;
	private boolean running;

	public void start(){
		// elapsedRealtime keeps counting through deep sleep and ignores wall-clock changes.
		startTime = SystemClock.elapsedRealtime();
		running = true;
	}

	public void stop(){
		stopTime = SystemClock.elapsedRealtime();
		running = false;
	}

	public long getMilliseconds(){
		return (running ? SystemClock.elapsedRealtime() : stopTime) - startTime;
	}
}
