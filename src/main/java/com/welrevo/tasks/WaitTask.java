package com.welrevo.tasks;

import com.welrevo.events.AsyncTaskEventArgs;
import com.welrevo.events.AsyncTaskEventArgs.AsyncResult;
import com.welrevo.interfaces.ITaskEnded;

/**
 * AsyncTask per inserire un tempo di attesa prima di eseguire un'azione<br/>
 * Da implementare quando, per esempio, vogliamo visualizzare una splashScreen mentre scarichiamo dati
 * 
 *
 */
public final class WaitTask extends BaseAsyncTask<Void, Void, Void>
{
	private ITaskEnded listener;
	private final long durationInMs;
	private AsyncResult taskResult;

	/**
	 * @param durationInMs
	 *            Tempo di attesa da eseguire nell'asynctask
	 */
	public WaitTask(final long durationInMs)
	{
		super("WaitTask");
		// Negative durations become 0, so Thread.sleep never gets an illegal argument.
		this.durationInMs = durationInMs < 0 ? 0 : durationInMs;
		taskResult = AsyncResult.OK;
	}

	/**
	 * @param id
	 *            Id del task, da usare nella classe TaskRegister
	 * @param durationInMs
	 *            Tempo di attesa da eseguire nell'asynctask
	 */
	public WaitTask(final long durationInMs, final String id)
	{
		super("WaitTask", id);
		this.durationInMs = durationInMs < 0 ? 0 : durationInMs;
		taskResult = AsyncResult.OK;
	}

	@Override
	protected Void doInBackground(final Void... arg)
	{
		try
		{
			Thread.sleep(durationInMs);
		}
		catch (InterruptedException e)
		{
			// An interruption reports ERROR to the listener instead of OK.
			taskResult = AsyncResult.ERROR;

			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result)
	{
		super.onPostExecute(result);
		if (listener != null)
		{
			// The result is delivered on the UI thread after the wait.
			listener.onTaskEnded(this, new AsyncTaskEventArgs(taskResult));
		}
	}

	/**
	 * Only one listener is kept; a new call replaces the previous one.
	 */
	public void addOnTaskEndedListener(ITaskEnded listener)
	{
		this.listener = listener;
	}
}
