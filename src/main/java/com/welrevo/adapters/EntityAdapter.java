/*
 * Adapter base for entities that reports each row's id as the entity's own ID instead of its
 * position. It otherwise passes every constructor straight through to BaseAdapter.
 */
package com.welrevo.adapters;

import android.app.Activity;

import com.welrevo.interfaces.IEntitity;

import java.util.ArrayList;

/**
 * 
 * <b>Provides base to any adapter</b>
 *
 */
public abstract class EntityAdapter<T extends IEntitity> extends BaseAdapter<T>{

	public EntityAdapter(Activity _activity, String _tag, int _resourceLayout, T[] _items) {
		super(_activity, _tag, _resourceLayout, _items);
	}

	public EntityAdapter(Activity _activity, String _tag, int _resourceLayout, int _textviewId,
			T[] _items) {
		super(_activity, _tag, _resourceLayout, _textviewId, _items);
	}
	
	public EntityAdapter(Activity _activity, String _tag, int _resourceLayout,
			ArrayList<T> _items) {
		super(_activity, _tag, _resourceLayout, _items);
	}

	public EntityAdapter(Activity _activity, String _tag,
			int _resourceLayout, int _resourceHeader, ArrayList<T> _items) {
		super(_activity, _tag, _resourceLayout, _resourceHeader, _items);
	}
	
	@Override
	public long getItemId(int _position) {
		// Reads from items; a position outside the list throws IndexOutOfBoundsException.
		return items.get(_position).getID();
	}

}
