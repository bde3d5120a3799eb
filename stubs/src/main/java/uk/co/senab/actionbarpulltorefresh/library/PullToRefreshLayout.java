package uk.co.senab.actionbarpulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

/**
 * Stand-in for ActionBar-PullToRefresh 0.9's layout (that API is not served): a pull down on its
 * content, while the content is at its top, starts a refresh and calls the listener once, until
 * setRefreshComplete.
 */
public class PullToRefreshLayout extends FrameLayout {

	private static final float PULL_DISTANCE_DP = 64;

	private OnRefreshListener listener;
	private boolean allChildrenArePullable;
	private boolean refreshing;
	private float downY = -1;

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	void setup(OnRefreshListener listener, boolean allChildrenArePullable) {
		this.listener = listener;
		this.allChildrenArePullable = allChildrenArePullable;
	}

	public void setRefreshComplete() {
		refreshing = false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downY = isAtTop() ? event.getY() : -1;
				break;
			case MotionEvent.ACTION_MOVE:
				// A fixed 64 dp pull starts the refresh in this stub, unlike the library, whose
				// distance is a fraction of the view's height.
				if (downY >= 0 && event.getY() - downY > PULL_DISTANCE_DP * getResources().getDisplayMetrics().density) {
					downY = -1;
					startRefresh();
					return true;
				}
				break;
			default:
				downY = -1;
		}
		return false;
	}

	/** Reached when no child takes the touch, as over a hidden empty list: the pull is read here. */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getActionMasked() != MotionEvent.ACTION_DOWN)
			onInterceptTouchEvent(event);
		return true;
	}

	private boolean isAtTop() {
		if (!allChildrenArePullable || listener == null || refreshing)
			return false;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.VISIBLE && child.canScrollVertically(-1))
				return false;
		}
		return true;
	}

	private void startRefresh() {
		refreshing = true;
		listener.onRefreshStarted(this);
	}
}
