/*
 * Callback for the end of a scroll, given one int position.
 */
package com.interfaces;

public interface OnScrollEndedListener {
	void onScrollEnded(int lastFirstVisibleItem);
}
