package com.welrevo.tasks;

import com.welrevo.events.AsyncTaskEventArgs;
import com.welrevo.events.AsyncTaskEventArgs.AsyncResult;
import com.welrevo.interfaces.ILifeCycle;
import com.welrevo.interfaces.ITaskEnded;

/**
 * AsyncTask per l'aggiornamento del fragment/activity. <br/>
 * Da implementare quando abbiamo bisogno di estrarre dati per inizializzare una View, esempio:<br/>
 * -- caricamento immagine da url<br/>
 * -- caricamento da DB con lazy loading<br/>
 * -- caricamento HTML da internet<br/>
 * ed altre azioni pesanti in termini di tempo
 * 
 *
 */
public class UpdateTask extends BaseAsyncTask<Void, Void, Void>
{
	private final String tag = "UpdateTask";
	private final boolean enableLog = false;
	private final ILifeCycle iLifeCycle;

	public ITaskEnded listener;

	public UpdateTask(final ILifeCycle iLifeCycle)
	{
		super("UpdateTask");
		this.iLifeCycle = iLifeCycle;
	}

	public UpdateTask(final ILifeCycle iLifeCycle, final String id)
	{
		super("UpdateTask", id);
		this.iLifeCycle = iLifeCycle;
	}

	@Override
	protected Void doInBackground(final Void... savedInstanceState)
	{
		// updateData runs off the UI thread; updateValues then runs on it in onPostExecute.
		iLifeCycle.updateData();
		return null;
	}

	@Override
	protected void onPostExecute(Void result)
	{
		super.onPostExecute(result);

		iLifeCycle.updateValues();

		if (listener != null)
		{
			// The listener always receives OK once updateValues has returned.
			listener.onTaskEnded(this, new AsyncTaskEventArgs(
					AsyncResult.OK));
		}
	}

	public void setOnTaskEndedListener(ITaskEnded listener)
	{
		this.listener = listener;
	}
}
