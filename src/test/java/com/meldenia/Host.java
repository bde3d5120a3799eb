package com.meldenia;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * The host's part, for the tests and the start command: it runs the app's activities in
 * Robolectric as the system would, starting the activities they start, finishing them and
 * handing results back, and acts on them for a person (tap, type, pick, scroll, pull, link,
 * menu, back).
 */
public final class Host {

	/**
	 * One started activity. A requestCode of -1 means it was started without asking for a result.
	 */
	private static final class Entry {
		final ActivityController<? extends Activity> controller;
		final int requestCode;
		/** The activity that asked for this one's result, if any. */
		final Activity requester;

		Entry(ActivityController<? extends Activity> controller, int requestCode, Activity requester) {
			this.controller = controller;
			this.requestCode = requestCode;
			this.requester = requester;
		}
	}

	/**
	 * The top of the back stack is the last element.
	 */
	private static final List<Entry> stack = new ArrayList<Entry>();
	/** Intents for other apps (the store, Skype, the browser), which this host does not run. */
	public static final List<Intent> outside = new ArrayList<Intent>();

	private Host() {
	}

	/**
	 * Starts afresh: earlier screens, intents for other apps and any pending up navigation are
	 * dropped.
	 */
	public static Activity launch(Class<? extends Activity> activityClass, Intent intent) {
		stack.clear();
		outside.clear();
		upFrom = null;
		push(Robolectric.buildActivity(activityClass, intent), -1);
		settle();
		return current();
	}

	public static Activity current() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
	}

	private static void push(ActivityController<? extends Activity> controller, int requestCode) {
		// A requester is recorded only for a request code of 0 or more, as with
		// startActivityForResult.
		Activity requester = requestCode >= 0 && !stack.isEmpty() ? stack.get(stack.size() - 1).controller.get() : null;
		if (!stack.isEmpty()) {
			Entry top = stack.get(stack.size() - 1);
			// android:noHistory: the activity leaves the stack once another one starts.
			if ((activityFlags(top.controller.get()) & android.content.pm.ActivityInfo.FLAG_NO_HISTORY) != 0)
				destroy(stack.remove(stack.size() - 1));
			else
				top.controller.pause().stop();
		}
		// Added before setup, so current() already returns it while it is created.
		stack.add(new Entry(controller, requestCode, requester));
		controller.setup();
	}

	private static int activityFlags(Activity activity) {
		try {
			// Flags come from the manifest; an activity not declared there counts as having none.
			return activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0).flags;
		} catch (android.content.pm.PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	private static void destroy(Entry entry) {
		try {
			entry.controller.pause().stop().destroy();
		} catch (RuntimeException alreadyGone) {
			// An activity that was already stopped or destroyed.
		}
	}

	/**
	 * Idles the main looper until no AsyncTask runs and nothing is posted, following the
	 * activities that are started or finished meanwhile.
	 */
	public static void settle() {
		// AsyncTask work runs on real threads, so the loop also waits for this pool to drain.
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		int quiet = 0;
		// Three quiet rounds in a row count as settled; 6000 rounds at 10 ms cap the wait at about
		// a minute.
		for (int i = 0; i < 6000 && quiet < 3; i++) {
			ShadowLooper.idleMainLooper();
			boolean moved = follow();
			if (!moved && pool.getActiveCount() == 0 && pool.getQueue().isEmpty() && Shadows.shadowOf(Looper.getMainLooper()).isIdle())
				quiet++;
			else
				quiet = 0;
			try {
				// Gives background tasks time to post their results to the main looper.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				// Restores the interrupt flag and stops waiting.
				Thread.currentThread().interrupt();
				return;
			}
		}
	}

	/** The activity that navigates up (see ShadowNavigateUp) and its parent's intent. */
	private static Activity upFrom;
	private static Intent upIntent;

	/** Activity.navigateUpTo: true when an activity of the parent's class is below this one. */
	static boolean navigateUp(Activity activity, Intent intent) {
		// Only the answer is given here; follow does the navigation in the next settle round.
		upFrom = activity;
		upIntent = intent;
		return parentBelow() >= 0;
	}

	private static int parentBelow() {
		int from = stack.size() - 1;
		// The search starts from upFrom's own position, which need not be the top.
		while (from >= 0 && stack.get(from).controller.get() != upFrom)
			from--;
		// The nearest matching class below wins.
		for (int i = from - 1; i >= 0; i--)
			if (stack.get(i).controller.get().getClass().getName().equals(upIntent.getComponent().getClassName()))
				return i;
		return -1;
	}

	@SuppressWarnings("unchecked")
	private static boolean follow() {
		if (stack.isEmpty())
			return false;
		// Up: every activity above the parent finishes, and the parent (standard launch mode) is
		// created anew with the up intent; with no parent below, only this activity finishes.
		if (upFrom != null) {
			int parent = parentBelow();
			if (parent < 0)
				upFrom.finish();
			else {
				// The new parent is pushed first, then the entries from the old parent up to just
				// below it are destroyed. For example, stack A B C with up from C to A becomes A B
				// C A', then A'.
				push(Robolectric.buildActivity(stack.get(parent).controller.get().getClass(), upIntent), -1);
				for (int i = stack.size() - 2; i >= parent; i--)
					destroy(stack.remove(i));
			}
			upFrom = null;
			return true;
		}
		Entry top = stack.get(stack.size() - 1);
		Activity activity = top.controller.get();
		ShadowActivity shadow = Shadows.shadowOf(activity);
		// One start is handled per call, so each settle round pushes at most one activity.
		ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
		if (started != null) {
			Intent intent = started.intent;
			Class<? extends Activity> target = null;
			if (intent.getComponent() != null) {
				try {
					// A class missing from the test classpath counts as another app's.
					target = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
				} catch (ClassNotFoundException e) {
					target = null;
				}
			}
			// Implicit intents without a component go to outside too.
			if (target == null) {
				outside.add(intent);
				return true;
			}
			push(Robolectric.buildActivity(target, intent), started.requestCode);
			return true;
		}
		// An activity that finished behind the top one is gone, and so is any result meant for it.
		for (int i = stack.size() - 2; i >= 0; i--)
			if (stack.get(i).controller.get().isFinishing()) {
				// One removal per call; settle keeps looping until none is left.
				destroy(stack.remove(i));
				return true;
			}
		if (activity.isFinishing()) {
			stack.remove(stack.size() - 1);
			top.controller.pause().stop().destroy();
			if (!stack.isEmpty()) {
				Entry parent = stack.get(stack.size() - 1);
				// The result goes back only when the activity below is the one that asked for it.
				if (top.requestCode >= 0 && top.requester == parent.controller.get())
					Shadows.shadowOf(parent.controller.get()).receiveResult(top.controller.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
				// Restarted and resumed, as the system does when the activity comes back to the
				// front.
				parent.controller.restart().resume();
			}
			return true;
		}
		return false;
	}

	// ---- acting for a person ------------------------------------------------------------------

	/** The view on screen with the id name; "name#2" is the second view with that id. */
	public static View view(String idName) {
		Activity activity = current();
		String[] parts = idName.split("#");
		// For example, "list#2" gives occurrence 2, and a plain name gives 1.
		int occurrence = parts.length > 1 ? Integer.parseInt(parts[1]) : 1;
		int id = activity.getResources().getIdentifier(parts[0], "id", activity.getPackageName());
		// Falls back to the framework's own ids.
		if (id == 0)
			id = activity.getResources().getIdentifier(parts[0], "id", "android");
		List<View> found = new ArrayList<View>();
		// An open dialog's views are collected first, so they are counted before the activity's.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing() && dialog.getWindow() != null)
			collectById(dialog.getWindow().getDecorView(), id, found);
		collectById(activity.getWindow().getDecorView(), id, found);
		if (found.size() < occurrence)
			throw new IllegalArgumentException("no view " + idName + " on " + activity.getClass().getSimpleName());
		return found.get(occurrence - 1);
	}

	private static void collectById(View view, int id, List<View> found) {
		// Only a VISIBLE view matches, but its children are searched either way.
		if (view.getId() == id && view.getVisibility() == View.VISIBLE)
			found.add(view);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				if (onScreen((ViewGroup) view, ((ViewGroup) view).getChildAt(i)))
					collectById(((ViewGroup) view).getChildAt(i), id, found);
	}

	/** A ViewPager shows its current page and its decor; it keeps the pages beside it too. */
	private static boolean onScreen(ViewGroup parent, View child) {
		// Parents that are not pagers, and the pager's own decor, always count as on screen.
		if (!(parent instanceof ViewPager) || ((ViewPager.LayoutParams) child.getLayoutParams()).isDecor)
			return true;
		try {
			// position is private in LayoutParams, hence reflection; if it cannot be read, the
			// page counts as shown.
			Field position = ViewPager.LayoutParams.class.getDeclaredField("position");
			position.setAccessible(true);
			return position.getInt(child.getLayoutParams()) == ((ViewPager) parent).getCurrentItem();
		} catch (ReflectiveOperationException e) {
			return true;
		}
	}

	public static void tap(String idName) {
		view(idName).performClick();
		settle();
	}

	/**
	 * setText sends no key events, but text watchers still fire.
	 */
	public static void type(String idName, String text) {
		((TextView) view(idName)).setText(text);
		settle();
	}

	/** Turns the pager to the page, picks the spinner item or clicks the list item at the position. */
	public static void pick(String idName, int position) {
		View view = view(idName);
		if (view instanceof ViewPager)
			((ViewPager) view).setCurrentItem(position, false);
		else if (view instanceof AdapterView && !view.getClass().getName().contains("Spinner")) {
			AdapterView<?> list = (AdapterView<?>) view;
			// A row already laid out is clicked as shown; otherwise the adapter builds one for the
			// click.
			View row = list.getChildAt(position - list.getFirstVisiblePosition());
			list.performItemClick(row != null ? row : list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
		} else {
			// HoloEverywhere's spinners are not android.widget.AdapterView.
			try {
				// setSelection is looked up by name, so any spinner class with that method works.
				view.getClass().getMethod("setSelection", int.class).invoke(view, position);
			} catch (ReflectiveOperationException e) {
				throw new IllegalArgumentException(idName + " is neither a list nor a spinner");
			}
		}
		settle();
	}

	/** Swipes the list, as a finger does, until row N shows whole or the list goes no further. */
	public static void scroll(String idName, int row) {
		AbsListView list = (AbsListView) view(idName);
		String before = null;
		// Stops after 100 swipes, once the row shows whole, or when a swipe leaves the position
		// unchanged.
		for (int swipes = 0; swipes < 100 && !shows(list, row) && !where(list).equals(before); swipes++) {
			before = where(list);
			int height = list.getHeight();
			int first = list.getFirstVisiblePosition();
			// The finger moves down to reach rows above, or when the first row is cut at the top.
			// For example, at height 800 it drags from 200 to 600; otherwise from 600 to 200.
			if (row < first || (row == first && list.getChildAt(0).getTop() < 0))
				drag(list, height / 4, height * 3 / 4, 10);
			else
				drag(list, height * 3 / 4, height / 4, 10);
		}
	}

	private static boolean shows(AbsListView list, int row) {
		View child = list.getChildAt(row - list.getFirstVisiblePosition());
		return child != null && child.getTop() >= 0 && child.getBottom() <= list.getHeight();
	}

	private static String where(AbsListView list) {
		// Position, offset and count together; an unchanged string means the last swipe moved
		// nothing.
		return list.getFirstVisiblePosition() + " " + (list.getChildCount() > 0 ? list.getChildAt(0).getTop() : 0) + " " + list.getCount();
	}

	/** Pulls the list's content down from its top in one stroke, as pull to refresh expects. */
	public static void pull(String idName) {
		View list = view(idName);
		// 200 dp below the start, for example 400 pixels at density 2, in a single move.
		drag(list, 10, 10 + 200 * list.getResources().getDisplayMetrics().density, 1);
	}

	/** A finger on the window: down at fromY of the view, moves in steps to toY, rests, lifts. */
	private static void drag(View view, float fromY, float toY, int steps) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float x = at[0] + view.getWidth() / 2f;
		View decor = current().getWindow().getDecorView();
		// uptimeMillis is the time base MotionEvent uses.
		long start = SystemClock.uptimeMillis();
		decor.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x, at[1] + fromY, 0));
		for (int step = 1; step <= steps; step++)
			decor.dispatchTouchEvent(MotionEvent.obtain(start, start + 20 * step, MotionEvent.ACTION_MOVE, x, at[1] + fromY + (toY - fromY) * step / steps, 0));
		// Resting before it lifts, the finger does not fling the list.
		decor.dispatchTouchEvent(MotionEvent.obtain(start, start + 1000, MotionEvent.ACTION_UP, x, at[1] + toY, 0));
		settle();
	}

	/** Clicks link N (from 0) of the text, as a touch on its words does. */
	public static void link(String idName, int n) {
		TextView text = (TextView) view(idName);
		Spanned spanned = (Spanned) text.getText();
		ClickableSpan[] links = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
		// Sorted by where each link starts, so n counts links in reading order; an n out of range
		// throws.
		Arrays.sort(links, (a, b) -> spanned.getSpanStart(a) - spanned.getSpanStart(b));
		links[n].onClick(text);
		settle();
	}

	/** Chooses the action-bar item with the id name (home for the up button). */
	public static void menu(String idName) {
		Activity activity = current();
		int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
		// home, the up button, is an id of the android package.
		if (id == 0)
			id = activity.getResources().getIdentifier(idName, "id", "android");
		Shadows.shadowOf(activity).clickMenuItem(id);
		settle();
	}

	public static void back() {
		// A showing dialog takes the back press first, as on a device.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
		else
			current().onBackPressed();
		settle();
	}

	public static String lastToast() {
		Toast toast = ShadowToast.getLatestToast();
		if (toast == null)
			return null;
		// A toast built with a custom view has no text of its own; the texts of its view are
		// joined instead.
		if (ShadowToast.getTextOfLatestToast() != null)
			return ShadowToast.getTextOfLatestToast();
		return toast.getView() == null ? null : String.join(" ", texts(toast.getView(), false));
	}

	/** The visible texts under the view, each "id: text" when withIds. */
	public static List<String> texts(View view, boolean withIds) {
		List<String> out = new ArrayList<String>();
		collect(view, withIds, out);
		return out;
	}

	private static void collect(View view, boolean withIds, List<String> out) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			String name = "";
			if (withIds && view.getId() != View.NO_ID) {
				try {
					name = view.getResources().getResourceEntryName(view.getId()) + ": ";
				} catch (RuntimeException e) {
					name = "";
				}
			}
			// Checkable views show their state, as a "[x] " or "[ ] " prefix.
			String state = view instanceof android.widget.CompoundButton ? (((android.widget.CompoundButton) view).isChecked() ? "[x] " : "[ ] ") : "";
			out.add(name + state + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				if (onScreen((ViewGroup) view, ((ViewGroup) view).getChildAt(i)))
					collect(((ViewGroup) view).getChildAt(i), withIds, out);
	}

	/**
	 * The toast count at the last show, so each toast is reported only once.
	 */
	private static int toastsShown;

	/** What a person sees: the activity, its texts, an open dialog and a new toast; saves a PNG. */
	public static String show(File png) {
		Activity activity = current();
		StringBuilder sb = new StringBuilder("== " + (activity == null ? "(no activity)" : activity.getClass().getSimpleName()) + "\n");
		if (activity != null) {
			for (String text : texts(activity.getWindow().getDecorView(), true))
				sb.append("  ").append(text).append('\n');
			View web = find(activity.getWindow().getDecorView(), android.webkit.WebView.class);
			// Loaded HTML: tags become spaces, entities are decoded and whitespace collapses.
			if (web != null && Shadows.shadowOf((android.webkit.WebView) web).getLastLoadData() != null)
				sb.append("  page: ").append(android.text.Html.fromHtml(Shadows.shadowOf((android.webkit.WebView) web).getLastLoadData().data.replaceAll("<[^>]*>", " ")).toString().replaceAll("\\s+", " ").trim()).append('\n');
			else if (web != null && Shadows.shadowOf((android.webkit.WebView) web).getLastLoadedUrl() != null)
				sb.append("  page: ").append(Shadows.shadowOf((android.webkit.WebView) web).getLastLoadedUrl()).append('\n');
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing())
			sb.append("dialog: ").append(String.join(" | ", texts(dialog.getWindow().getDecorView(), false))).append('\n');
		// A toast shows once, at the first show after it appeared.
		if (lastToast() != null && ShadowToast.shownToastCount() != toastsShown)
			sb.append("toast: ").append(lastToast()).append('\n');
		toastsShown = ShadowToast.shownToastCount();
		for (Intent intent : outside)
			sb.append("other app: ").append(intent.getAction()).append(' ').append(intent.getData()).append('\n');
		// Each intent for another app is reported only once.
		outside.clear();
		if (png != null && activity != null)
			sb.append("screenshot: ").append(screenshot(activity, png)).append('\n');
		return sb.toString();
	}

	private static View find(View view, Class<?> type) {
		if (type.isInstance(view) && view.getVisibility() == View.VISIBLE)
			return view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null)
					return found;
			}
		return null;
	}

	private static String screenshot(Activity activity, File png) {
		View decor = activity.getWindow().getDecorView();
		// A window not laid out yet has size 0, so 480 by 800 is drawn instead.
		int width = decor.getWidth() > 0 ? decor.getWidth() : 480;
		int height = decor.getHeight() > 0 ? decor.getHeight() : 800;
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		decor.draw(new android.graphics.Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality value 100 has no effect on it.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			// A failed write is reported in the returned text, not thrown.
			return "failed: " + e.getMessage();
		}
		return png.getPath();
	}
}
