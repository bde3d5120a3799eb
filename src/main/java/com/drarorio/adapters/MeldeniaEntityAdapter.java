/*
 * Counterpart of DraroRioAdapter for items implementing IEntitity, built on EntityAdapter instead
 * of BaseAdapter. It adds no state. The constructors only forward the activity, class name,
 * layout, optional text resource id and items. The two overrides supply the image cache and the
 * fallback drawable that the base adapter asks for.
 */
package com.drarorio.adapters;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import com.welrevo.adapters.EntityAdapter;
import com.welrevo.cache.SimpleDiskCache;
import com.welrevo.interfaces.IEntitity;
import com.drarorio.app.MeldeniaApplication;

import java.util.ArrayList;

/**
 * Entity adapter that uses the application's shared disk cache and a fixed fallback image,
 * matching DraroRioAdapter.
 */
public abstract class MeldeniaEntityAdapter<T extends IEntitity> extends EntityAdapter<T> {
	
	/**
	 * The four constructors differ only in whether items arrive as an ArrayList or an array and
	 * whether a text resource id is given.
	 */
	public MeldeniaEntityAdapter(Activity activity, String className,
			int resourceLayoutItem, ArrayList<T> items) {
		super(activity, className, resourceLayoutItem, items);
	}
	
	public MeldeniaEntityAdapter(Activity activity, String className,
			int resourceLayoutItem, int resTextId, ArrayList<T> items) {
		super(activity, className, resourceLayoutItem, resTextId, items);
	}

	public MeldeniaEntityAdapter(Activity activity, String className, int resourceLayoutItem, 
			int resTextId, T[] items) {
		super(activity, className, resourceLayoutItem, resTextId, items);
	}

	public MeldeniaEntityAdapter(Activity activity, String className, int resourceLayoutItem, T[] items) {
		super(activity, className, resourceLayoutItem,  items);
	}

	@Override
	protected SimpleDiskCache getSimpleDiskCache() {
		// The application's shared cache, the same one DraroRioAdapter uses.
		return MeldeniaApplication.getSimpleDiskCache();
	}

	@Override
	protected Drawable getImageErrorDrawable() {
		// Looked up again on every call from the activity's resources, using the same resource id
		// as DraroRioAdapter.
		return activity.getResources().getDrawable(com.drarorio.R.drawable.img_image_not_found);
	}
}
