/*
 * Generic list-adapter base that sends image loading through the application's disk cache and
 * falls back to a fixed "image not found" drawable. Its four constructors pass items as an
 * ArrayList or an array, with or without a text resource id, unchanged to the base adapter.
 */
package com.drarorio.adapters;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import com.welrevo.adapters.BaseAdapter;
import com.welrevo.cache.SimpleDiskCache;
import com.drarorio.app.MeldeniaApplication;

import java.util.ArrayList;

public abstract class DraroRioAdapter<T> extends BaseAdapter<T> {
	
	public DraroRioAdapter(Activity activity, String className,
			int resourceLayoutItem, ArrayList<T> items) {
		super(activity, className, resourceLayoutItem, items);
	}
	
	public DraroRioAdapter(Activity activity, String className,
			int resourceLayoutItem, int resTextId, ArrayList<T> items) {
		super(activity, className, resourceLayoutItem, resTextId, items);
	}

	public DraroRioAdapter(Activity activity, String className, int resourceLayoutItem, 
			int resTextId, T[] items) {
		super(activity, className, resourceLayoutItem, resTextId, items);
	}
	
	public DraroRioAdapter(Activity activity, String className, int resourceLayoutItem, T[] items) {
		super(activity, className, resourceLayoutItem,  items);
	}

	@Override
	protected SimpleDiskCache getSimpleDiskCache() {
		// Taken from the application rather than built per adapter, so adapters can reuse cached
		// images.
		return MeldeniaApplication.getSimpleDiskCache();
	}

	@Override
	protected Drawable getImageErrorDrawable() {
		// Resolved from the activity's resources on each call.
		return activity.getResources().getDrawable(com.drarorio.R.drawable.img_image_not_found);
	}
}
