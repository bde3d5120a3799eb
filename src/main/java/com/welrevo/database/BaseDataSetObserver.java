/*
 * Forwards DataSetObserver callbacks to a list of IDataSetObserver listeners, so several objects
 * can follow one adapter through a single observer. The list is created lazily by either add
 * method; until then both callbacks run only the base behavior.
 */
package com.welrevo.database;

import android.database.DataSetObserver;

import java.util.ArrayList;

public class BaseDataSetObserver extends DataSetObserver {
	private final String tag = BaseDataSetObserver.class.getSimpleName();
	protected ArrayList<IDataSetObserver> listeners;

	public interface IDataSetObserver {
		public void onInvalidated();

		public void onChanged();
	}

	@Override
	public void onChanged() {
		super.onChanged();

		if (listeners != null) {
			for (IDataSetObserver item : listeners) {
				item.onChanged();
			}
		}
	}

	@Override
	public void onInvalidated() {
		super.onInvalidated();
		if (listeners != null) {
			for (IDataSetObserver item : listeners) {
				item.onInvalidated();
			}
		}
	}

	public void addDataSetListener(IDataSetObserver listener) {
		if (listeners == null) {
			listeners = new ArrayList<IDataSetObserver>();
		}
		listeners.add(listener);
	}

	/**
	 * Appends every listener of the given list in order; the argument must not be null.
	 */
	public void addDataSetListener(ArrayList<IDataSetObserver> listeners) {
		if (this.listeners == null) {
			this.listeners = new ArrayList<IDataSetObserver>();
		}
		this.listeners.addAll(listeners);
	}
}
