package com.cliententities;

import android.os.AsyncTask;

import com.drarorio.entities.DraroRioEntity;

/**
 * Row of the account and info menus; the ID tells which screen it opens.
 */
public class ListMenuItem extends DraroRioEntity {

	private String header;
	private String count;
	/**
	 * The task that fills in the count, kept so whoever shows the row can reach it again through
	 * getCountLoaderTask.
	 */
	private AsyncTask<?, ?, ?> countLoaderTask;

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	public String getCount() {
		return count;
	}

	public AsyncTask<?, ?, ?> getCountLoaderTask() {
		return countLoaderTask;
	}

	public void setCountLoaderTask(AsyncTask<?, ?, ?> countLoaderTask) {
		this.countLoaderTask = countLoaderTask;
	}
}
