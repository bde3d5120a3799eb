/*
 * Checks the shared base classes of the app. It tests the order of BaseFragmentActivity's hooks at
 * first start and at restart, how SimpleTask reports a failure, MeldeniaBOBase's counting of
 * opens, and AlertDialogManager's simple alert. RecordingActivity records each hook it receives in
 * calls, and Host.settle runs pending work before each check.
 */
package com.welrevo;

import static org.junit.Assert.*;

import org.holoeverywhere.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.drarorio.model.MeldeniaBOBase;
import com.meldenia.Host;
import com.welrevo.activities.BaseFragmentActivity;
import com.welrevo.events.AsyncTaskEventArgs;
import com.welrevo.interfaces.ITaskEnded;
import com.welrevo.tasks.SimpleTask;
import com.welrevo.utils.AlertDialogManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FrameworkTest {

	/**
	 * Records each hook in call order. slowly is static so that it applies to activities built
	 * after it is set; it must go back to 0 once used.
	 */
	public static class RecordingActivity extends BaseFragmentActivity {
		final List<String> calls = new ArrayList<String>();
		boolean visibleDuringLayout;
		/** How long retrieveData takes, in milliseconds. */
		static long slowly;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState, R.layout.alert_loading, "RecordingActivity");
		}

		@Override
		public void retrieveData(Bundle savedInstance) {
			calls.add("retrieveData");
			try {
				Thread.sleep(slowly);
			} catch (InterruptedException cancelled) {
			}
		}

		@Override
		public void initializeLayout() {
			calls.add("initializeLayout");
			// view is the base class's content view. Its visibility is captured while the layout
			// hook runs.
			visibleDuringLayout = view.getVisibility() == View.VISIBLE;
		}

		@Override
		public void initializeValues() {
			calls.add("initializeValues");
		}

		@Override
		public void attachEvents() {
			calls.add("attachEvents");
		}

		@Override
		public void updateData() {
			calls.add("updateData");
		}

		@Override
		public void updateValues() {
			calls.add("updateValues");
		}
	}

	@Test
	public void lifeCycleInitializesOnceThenUpdatesOnEachStart() {
		// setup takes the activity through create, start, resume and visible. settle lets the
		// initialize task finish.
		ActivityController<RecordingActivity> controller = Robolectric.buildActivity(RecordingActivity.class).setup();
		Host.settle();
		RecordingActivity activity = controller.get();

		assertEquals(List.of("retrieveData", "initializeLayout", "initializeValues", "attachEvents"), activity.calls);
		// The content is hidden while the layout hook runs and shown once the task has ended.
		assertFalse("content is hidden until the initialize task ends", activity.visibleDuringLayout);
		assertEquals(View.VISIBLE, ((View) activity.getWindow().getDecorView().findViewById(android.R.id.content)).getVisibility());

		activity.calls.clear();
		// A stop and restart runs only the two update hooks; none of the initialize hooks runs
		// again.
		controller.pause().stop().restart().resume();
		Host.settle();
		assertEquals(List.of("updateData", "updateValues"), activity.calls);

		// Paused and resumed while the initialize task runs: it still ends and shows the content.
		RecordingActivity.slowly = 500;
		ActivityController<RecordingActivity> paused = Robolectric.buildActivity(RecordingActivity.class).create().start().resume().pause().resume();
		Host.settle();
		RecordingActivity.slowly = 0;
		assertEquals(List.of("retrieveData", "initializeLayout", "initializeValues", "attachEvents"), paused.get().calls);
	}

	@Test
	public void simpleTaskReportsAFailureOnceOnTheMainThreadAfterItsPostExecute() {
		final List<String> calls = new ArrayList<String>();
		new SimpleTask(new SimpleTask.SimpleTaskAsyncMethod() {
			@Override
			public AsyncTaskEventArgs doInBackground() {
				throw new IllegalStateException("servizio non raggiungibile");
			}
		}, new SimpleTask.SimpleTaskPostExecuteMethod() {
			@Override
			public void postExecute() {
				calls.add("postExecute");
			}
		}, new ITaskEnded() {
			@Override
			public void onTaskEnded(AsyncTask<?, ?, ?> sender, AsyncTaskEventArgs e) {
				// Records the thread and the result; a null event would be recorded as "null".
				calls.add((Looper.myLooper() == Looper.getMainLooper() ? "main " : "worker ") + (e == null ? null : e.getResult()));
			}
		}).execute();
		Host.settle();
		assertEquals(List.of("postExecute", "main ERROR"), calls);
	}

	/**
	 * Gives the test a way to see whether the base class's database is open.
	 */
	static class CountingBO extends MeldeniaBOBase {
		boolean isDatabaseOpen() {
			return sqLiteDatabase != null && sqLiteDatabase.isOpen();
		}
	}

	@Test
	public void boBaseClosesTheDatabaseOnlyWhenEveryOpenIsClosed() {
		CountingBO bo = new CountingBO();
		// Two opens need two closes: after one close the database stays open, and only the second
		// closes it.
		bo.open();
		bo.open();
		bo.close();
		assertTrue(bo.isDatabaseOpen());
		bo.close();
		assertFalse(bo.isDatabaseOpen());
	}

	@Test
	public void simpleAlertReportsOkAndDismissToItsListener() {
		RecordingActivity activity = Robolectric.buildActivity(RecordingActivity.class).setup().get();
		final List<Integer> clicks = new ArrayList<Integer>();
		// The listener must get BUTTON_POSITIVE exactly once from the OK button, and the click
		// must also dismiss the alert.
		AlertDialog dialog = AlertDialogManager.createSimpleAlert(activity, "Titolo", "Messaggio", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface d, int which) {
				clicks.add(which);
			}
		});
		dialog.show();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.settle();
		assertFalse(dialog.isShowing());
		assertEquals(List.of(DialogInterface.BUTTON_POSITIVE), clicks);
	}
}
