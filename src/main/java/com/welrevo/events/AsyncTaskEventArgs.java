/*
 * Carries the OK or ERROR outcome of an asynchronous task to the listener told when the task ends.
 */
package com.welrevo.events;

/**
 * EventArgs for async task
 */
public class AsyncTaskEventArgs extends EventArgs {
	public enum AsyncResult {
		OK, ERROR
	};

	private AsyncResult result;

	public AsyncTaskEventArgs(AsyncResult result) {
		setResult(result);
	}

	public AsyncResult getResult() {
		return result;
	}

	protected void setResult(AsyncResult result) {
		this.result = result;
	}

}
