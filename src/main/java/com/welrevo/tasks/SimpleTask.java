/*
 * Runs a caller-supplied callback on a background thread and passes its AsyncTaskEventArgs to an
 * optional ITaskEnded listener on the UI thread. An optional post-execute callback runs just
 * before the listener. The three shorter constructors delegate to the full one, passing null for
 * whatever they omit.
 */
package com.welrevo.tasks;

import com.welrevo.events.AsyncTaskEventArgs;
import com.welrevo.events.AsyncTaskEventArgs.AsyncResult;
import com.welrevo.interfaces.ITaskEnded;

public class SimpleTask extends BaseAsyncTask<Void, Void, AsyncTaskEventArgs>
{
	public interface SimpleTaskAsyncMethod
	{
		public AsyncTaskEventArgs doInBackground();
	}

	public interface SimpleTaskPostExecuteMethod
	{
		public void postExecute();
	}

	/**
	 * This field is final, so the listener can only be set through a constructor.
	 */
	public final ITaskEnded listener;
	private final SimpleTaskAsyncMethod simpleTaskAsyncMethod;
	private final SimpleTaskPostExecuteMethod simpleTaskPostExecuteMethod;

	public SimpleTask(final SimpleTaskAsyncMethod simpleTaskAsyncMethod)
	{
		this(simpleTaskAsyncMethod, null, null);

	}

	public SimpleTask(final SimpleTaskAsyncMethod simpleTaskAsyncMethod,
			final ITaskEnded listener)
	{
		this(simpleTaskAsyncMethod, null, listener);
	}

	public SimpleTask(final SimpleTaskAsyncMethod simpleTaskAsyncMethod,
			final SimpleTaskPostExecuteMethod simpleTaskPostExecuteMethod)
	{

		this(simpleTaskAsyncMethod, simpleTaskPostExecuteMethod, null);
	}

	public SimpleTask(final SimpleTaskAsyncMethod simpleTaskAsyncMethod,
			final SimpleTaskPostExecuteMethod simpleTaskPostExecuteMethod,
			final ITaskEnded listener)
	{
		this.simpleTaskAsyncMethod = simpleTaskAsyncMethod;
		this.simpleTaskPostExecuteMethod = simpleTaskPostExecuteMethod;
		this.listener = listener;
	}

	@Override
	protected AsyncTaskEventArgs doInBackground(final Void... args)
	{
		AsyncTaskEventArgs result = null;

		try
		{
			// A null returned by the callback reaches the listener unchanged. Only Exception is
			// caught here, so a thrown Error is not turned into ERROR.
			result = simpleTaskAsyncMethod.doInBackground();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();

			// On failure the listener is notified once, from onPostExecute, with ERROR.
			result = new AsyncTaskEventArgs(AsyncResult.ERROR);
		}

		return result;
	}

	@Override
	protected void onPostExecute(AsyncTaskEventArgs result)
	{
		super.onPostExecute(result);

		// The post-execute callback always runs before the listener is told the result, whether
		// the result is OK or ERROR.
		if (simpleTaskPostExecuteMethod != null)
			simpleTaskPostExecuteMethod.postExecute();

		if (listener != null)
			listener.onTaskEnded(this, result);
	}
}
