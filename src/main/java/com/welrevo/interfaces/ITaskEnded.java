package com.welrevo.interfaces;

import android.os.AsyncTask;

import com.welrevo.events.AsyncTaskEventArgs;

/**
 * Interface di marcatura del task per sapere quando è terminato
 * 
 *
 */
public interface ITaskEnded
{
	/**
	 * Evento scatenato quando il task (ed i suoi eventuali derivati) sono stati conclusi
	 * 
	 * @param param
	 *            Classe indicante l'esito del task
	 */
	public void onTaskEnded(AsyncTask<?, ?, ?> task, AsyncTaskEventArgs param);
}
