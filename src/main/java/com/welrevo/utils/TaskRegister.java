package com.welrevo.utils;

import com.welrevo.tasks.BaseAsyncTask;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Classe para registro de tasks.
 *
 */
public final class TaskRegister {

	protected TaskRegister() {}

	/**
	 * Static set of the registered tasks; it holds them weakly, so a task that nothing else uses
	 * leaves it. Not synchronized.
	 */
	private static Set<BaseAsyncTask<?, ?, ?>> tasks = Collections.newSetFromMap(new WeakHashMap<BaseAsyncTask<?, ?, ?>, Boolean>());	
	
	/**
	 * Registra uma task.
	 * 
	 * @param baseAsyncTask Task que sera resgistrada.
	 */
	public static void registerTask(BaseAsyncTask<?, ?, ?> baseAsyncTask){
		// A task added again is kept once.
		tasks.add(baseAsyncTask);
	}
}
