package uk.co.senab.actionbarpulltorefresh.library;

import android.app.Activity;

import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

/**
 * Stand-in for ActionBar-PullToRefresh 0.9's setup builder (that API is not served): only the calls
 * the app makes.
 */
public class ActionBarPullToRefresh {

	public static SetupWizard from(Activity activity) {
		// This stub ignores the activity, which the library keeps for its action bar header.
		return new SetupWizard();
	}

	public static class SetupWizard {
		private boolean allChildrenArePullable;
		private OnRefreshListener listener;

		public SetupWizard allChildrenArePullable() {
			allChildrenArePullable = true;
			return this;
		}

		public SetupWizard listener(OnRefreshListener listener) {
			this.listener = listener;
			return this;
		}

		public void setup(PullToRefreshLayout layout) {
			layout.setup(listener, allChildrenArePullable);
		}
	}
}
