/*
 * Event arguments that carry only an async task result to the base class.
 */
package com.garbenor;

import com.welrevo.events.AsyncTaskEventArgs;

public class AsyncTaskTokenEventArgs extends AsyncTaskEventArgs {
	
	public AsyncTaskTokenEventArgs(AsyncTaskEventArgs.AsyncResult result){
		super(result);	
	}
}
