package com.welrevo.tasks;

import android.os.AsyncTask;

import com.welrevo.utils.TaskRegister;

/**
 * Implementazione di AsyncTask per poter controllare l'avvio/conclusione del task
 * 
 *
 */
public abstract class BaseAsyncTask<T, R, E> extends AsyncTask<T, R, E>
{
	protected String tag = "BaseAsyncTask";
	/**
	 * id defaults to empty; subclasses pass it on to tell tasks apart.
	 */
	protected String id = "";

	public BaseAsyncTask()
	{
	}

	public BaseAsyncTask(String tag)
	{
		this.tag = tag;
	}

	public BaseAsyncTask(String tag, String id)
	{
		this.tag = tag;
		this.id = id;
	}

	/**
	 * Registra il task nel TaskRegister
	 */
	private void registerTask()
	{
		// Adds this task to TaskRegister.
		TaskRegister.registerTask(this);
	}
}
