package com.welrevo.utils;

import com.welrevo.tasks.BaseAsyncTask;

import java.util.ArrayList;

/**
 * Classe para registro de tasks.
 *
 */
public final class TaskRegister {

	protected TaskRegister() {}

	/**
	 * Static list that keeps every registered task reachable for the life of the process; it is
	 * never cleared and not synchronized.
	 */
	private static ArrayList<BaseAsyncTask<?, ?, ?>> tasks = new ArrayList<BaseAsyncTask<?, ?, ?>>();	
	
	/**
	 * Registra uma task.
	 * 
	 * @param baseAsyncTask Task que sera resgistrada.
	 */
	public static void registerTask(BaseAsyncTask<?, ?, ?> baseAsyncTask){
		// Duplicates are allowed, and the same task can be added more than once.
		tasks.add(baseAsyncTask);
	}
}
