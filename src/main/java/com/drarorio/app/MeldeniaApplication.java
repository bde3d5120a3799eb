/*
 * Provides app-wide static services on top of BaseApplication: a disk cache opened on first use
 * and a screen-category lookup. getSimpleDiskCache opens the cache in the application cache
 * directory once and reuses it on later calls. getMonitorCategory reads the screen size and
 * density from the application context and reports them as long toasts. Both methods depend on
 * BaseApplication.getContext() already returning a context.
 */
package com.drarorio.app;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

import com.welrevo.app.BaseApplication;
import com.welrevo.cache.SimpleDiskCache;
import com.welrevo.utils.StringUtils;

import java.io.IOException;

import org.holoeverywhere.widget.Toast;

public class MeldeniaApplication extends BaseApplication {

	// DISK CACHE
	public static final int DISK_CACHE_SIZE = 1024 * 1024 * 15; // 15MB

	// FLAGS
	public static final boolean IsMeldenia = true;

	// VERSIONS
	public static final int APP_VERSION = 1;
	/**
	 * Not read anywhere in this class.
	 */
	public static final int WSMOBILE_VERSION = 2;

	// DISK CACHE
	private static SimpleDiskCache simpleDiskCache;
	private static String monitorCategory;

	public static String getMonitorCategory() {
		Context context = BaseApplication.getContext();
		// The toasts run only while the stored category is null or blank. This method does not
		// assign it, so each such call shows them again and returns the same blank value.
		if (StringUtils.isNullOrWhiteSpace(monitorCategory)) {

			// Masking screenLayout with SCREENLAYOUT_SIZE_MASK keeps only the size bits, so the
			// other layout flags do not affect the comparison.
			if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
				Toast.makeText(context, "Large screen", Toast.LENGTH_LONG).show();
			} else if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
				Toast.makeText(context, "Large screen", Toast.LENGTH_LONG).show();
			} else if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
				Toast.makeText(context, "Normal sized screen", Toast.LENGTH_LONG).show();
			} else if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
				Toast.makeText(context, "Small sized screen", Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(context, "Screen size is neither large, normal or small", Toast.LENGTH_LONG).show();
			}

			DisplayMetrics metrics = BaseApplication.getContext().getResources().getDisplayMetrics();
			int density = metrics.densityDpi;
			if (density == DisplayMetrics.DENSITY_HIGH) {
				Toast.makeText(context, "DENSITY_HIGH... Density is " + String.valueOf(density), Toast.LENGTH_LONG).show();
			} else if (density == DisplayMetrics.DENSITY_MEDIUM) {
				Toast.makeText(context, "DENSITY_MEDIUM... Density is " + String.valueOf(density), Toast.LENGTH_LONG).show();
			} else if (density == DisplayMetrics.DENSITY_LOW) {
				Toast.makeText(context, "DENSITY_LOW... Density is " + String.valueOf(density), Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(context, "Density is neither HIGH, MEDIUM OR LOW.  Density is " + String.valueOf(density), Toast.LENGTH_LONG).show();
			}
		}

		return monitorCategory;
	}

	public static SimpleDiskCache getSimpleDiskCache() {
		// If open throws IOException, the trace is printed, the field stays null and null is
		// returned. The next call tries to open the cache again.
		if (simpleDiskCache == null) {
			try {
				simpleDiskCache = SimpleDiskCache.open(BaseApplication.getContext().getCacheDir(), APP_VERSION, DISK_CACHE_SIZE);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return simpleDiskCache;
	}
}
