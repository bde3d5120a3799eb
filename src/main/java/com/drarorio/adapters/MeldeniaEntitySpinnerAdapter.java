/*
 * Spinner adapter base for DraroRioEntity items. It forwards its four constructors to
 * EntitySpinnerAdapter and adds a lookup from a list position to that item's GUID.
 */
package com.drarorio.adapters;

import android.app.Activity;

import com.welrevo.adapters.EntitySpinnerAdapter;
import com.drarorio.entities.DraroRioEntity;

import java.util.ArrayList;

public abstract class MeldeniaEntitySpinnerAdapter<T extends DraroRioEntity> extends EntitySpinnerAdapter<T> {

	public MeldeniaEntitySpinnerAdapter(Activity activity, String className, int resourceLayoutItem, ArrayList<T> items) {
		super(activity, className, resourceLayoutItem, items);
	}

	public MeldeniaEntitySpinnerAdapter(Activity activity, String className, int resourceLayoutItem, int resTextId, ArrayList<T> items) {
		super(activity, className, resourceLayoutItem, resTextId, items);
	}

	public MeldeniaEntitySpinnerAdapter(Activity activity, String className, int resourceLayoutItem, int resTextId, T[] items) {
		super(activity, className, resourceLayoutItem, resTextId, items);
	}

	public MeldeniaEntitySpinnerAdapter(Activity activity, String className, int resourceLayoutItem, T[] items) {
		super(activity, className, resourceLayoutItem, items);
	}

	public String getItemGuid(int position) {
		// Reads the inherited items list directly, so a position outside 0 to size-1 makes get
		// throw, and a null entry throws on getGuid.
		return items.get(position).getGuid();
	}

}
