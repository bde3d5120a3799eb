/*
 * Spinner variant of the entity adapter that reports each row's id as the entity's own ID instead
 * of its position, passing the constructors through to BaseSpinnerAdapter.
 */
package com.welrevo.adapters;

import android.app.Activity;

import com.welrevo.interfaces.IEntitity;

import java.util.ArrayList;

public abstract class EntitySpinnerAdapter<T extends IEntitity> extends BaseSpinnerAdapter<T>{

	public EntitySpinnerAdapter(Activity _activity, String _tag,
			int _resourceLayout, T[] _items) {
		super(_activity, _tag, _resourceLayout, _items);
	}

	public EntitySpinnerAdapter(Activity _activity, String _tag,
			int _resourceLayout, int _textviewId, T[] _items) {
		super(_activity, _tag, _resourceLayout, _textviewId, _items);
	}
	
	public EntitySpinnerAdapter(Activity _activity, String _tag,
			int _resourceLayout, ArrayList<T> _items) {
		super(_activity, _tag, _resourceLayout, _items);
	}

	public EntitySpinnerAdapter(Activity _activity, String _tag,
			int _resourceLayout, int _textviewId, ArrayList<T> _items) {
		super(_activity, _tag, _resourceLayout, _textviewId, _items);
	}
	
	@Override
	public long getItemId(int _position) {
		// Reads from items, so the id matches the entity drawn by getView and getDropDownView at
		// that position.
		return items.get(_position).getID();
	}
}
