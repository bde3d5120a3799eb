package com.meldenia;

import android.os.AsyncTask;
import android.os.Looper;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * Host helper: Robolectric runs AsyncTask work on background threads and posts the results to the
 * main looper, so the main looper is idled until no task runs and nothing is posted.
 */
public final class Host {

	private Host() {
	}

	public static void settle() {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		int quiet = 0;
		for (int i = 0; i < 3000 && quiet < 3; i++) {
			ShadowLooper.idleMainLooper();
			if (pool.getActiveCount() == 0 && pool.getQueue().isEmpty() && Shadows.shadowOf(Looper.getMainLooper()).isIdle())
				quiet++;
			else
				quiet = 0;
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
		}
	}
}
