package uk.co.senab.actionbarpulltorefresh.library.listeners;

import android.view.View;

/**
 * Stand-in for ActionBar-PullToRefresh 0.9's listener (that API is not served): called when a pull
 * down starts a refresh.
 */
public interface OnRefreshListener {
	void onRefreshStarted(View view);
}
