/*
 * Runs the start of an ILifeCycle. retrieveData runs on a background thread, then
 * initializeLayout, initializeValues and attachEvents run on the UI thread in that order. Only
 * after these does the optional listener receive OK.
 */
package com.welrevo.tasks;

import android.os.Bundle;

import com.welrevo.events.AsyncTaskEventArgs;
import com.welrevo.events.AsyncTaskEventArgs.AsyncResult;
import com.welrevo.interfaces.ILifeCycle;
import com.welrevo.interfaces.ITaskEnded;

/**
 * AsyncTask per l'inizializzazione dell'activity/fragment
 * 
 *
 */
public final class InitializeTask extends BaseAsyncTask<Bundle, Void, Void>
{
	private final String tag = "InitializeTask";
	private final boolean enableLog = false;
	private final ILifeCycle iLifeCycle;

	public ITaskEnded listener;

	public InitializeTask(final ILifeCycle iLifeCycle)
	{
		super("InitializeTask");
		this.iLifeCycle = iLifeCycle;

	}

	public InitializeTask(final ILifeCycle iLifeCycle, final String id)
	{
		super("InitializeTask", id);
		this.iLifeCycle = iLifeCycle;
	}

	@Override
	protected Void doInBackground(final Bundle... savedInstanceState)
	{
		// Index 0 is read, so execute needs at least one argument, though it may be null. Called
		// with no arguments, this throws ArrayIndexOutOfBoundsException.
		iLifeCycle.retrieveData(savedInstanceState[0]);
		return null;
	}

	@Override
	protected void onPostExecute(Void result)
	{
		super.onPostExecute(result);

		iLifeCycle.initializeLayout();
		iLifeCycle.initializeValues();
		iLifeCycle.attachEvents();

		if (listener != null)
		{
			listener.onTaskEnded(this, new AsyncTaskEventArgs(
					AsyncResult.OK));
		}
	}

	public void setOnTaskEndedListener(ITaskEnded listener)
	{
		this.listener = listener;
	}
}
