package com.meldenia;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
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
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * The host's part, for the tests and the start command: it runs the app's activities in
 * Robolectric as the system would, starting the activities they start, finishing them and
 * handing results back, and acts on them for a person (tap, type, pick, menu, back).
 */
public final class Host {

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

	private static final List<Entry> stack = new ArrayList<Entry>();
	/** Intents for other apps (the store, Skype, the browser), which this host does not run. */
	public static final List<Intent> outside = new ArrayList<Intent>();

	private Host() {
	}

	public static Activity launch(Class<? extends Activity> activityClass, Intent intent) {
		stack.clear();
		outside.clear();
		push(Robolectric.buildActivity(activityClass, intent), -1);
		settle();
		return current();
	}

	public static Activity current() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
	}

	private static void push(ActivityController<? extends Activity> controller, int requestCode) {
		Intent intent = controller.getIntent();
		// FLAG_ACTIVITY_CLEAR_TOP (as NavUtils sends): the activities above an instance of the
		// same class are finished, and so is that instance, which is created anew.
		if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0)
			for (int i = 0; i < stack.size(); i++)
				if (stack.get(i).controller.get().getClass() == controller.get().getClass()) {
					while (stack.size() > i)
						destroy(stack.remove(stack.size() - 1));
					break;
				}
		Activity requester = requestCode >= 0 && !stack.isEmpty() ? stack.get(stack.size() - 1).controller.get() : null;
		if (!stack.isEmpty()) {
			Entry top = stack.get(stack.size() - 1);
			// android:noHistory: the activity leaves the stack once another one starts.
			if ((activityFlags(top.controller.get()) & android.content.pm.ActivityInfo.FLAG_NO_HISTORY) != 0)
				destroy(stack.remove(stack.size() - 1));
			else
				top.controller.pause().stop();
		}
		stack.add(new Entry(controller, requestCode, requester));
		controller.setup();
	}

	private static int activityFlags(Activity activity) {
		try {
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
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		int quiet = 0;
		for (int i = 0; i < 6000 && quiet < 3; i++) {
			ShadowLooper.idleMainLooper();
			boolean moved = follow();
			if (!moved && pool.getActiveCount() == 0 && pool.getQueue().isEmpty() && Shadows.shadowOf(Looper.getMainLooper()).isIdle())
				quiet++;
			else
				quiet = 0;
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
		}
	}

	@SuppressWarnings("unchecked")
	private static boolean follow() {
		if (stack.isEmpty())
			return false;
		Entry top = stack.get(stack.size() - 1);
		Activity activity = top.controller.get();
		ShadowActivity shadow = Shadows.shadowOf(activity);
		ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
		if (started != null) {
			Intent intent = started.intent;
			Class<? extends Activity> target = null;
			if (intent.getComponent() != null) {
				try {
					target = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
				} catch (ClassNotFoundException e) {
					target = null;
				}
			}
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
				destroy(stack.remove(i));
				return true;
			}
		if (activity.isFinishing()) {
			stack.remove(stack.size() - 1);
			top.controller.pause().stop().destroy();
			if (!stack.isEmpty()) {
				Entry parent = stack.get(stack.size() - 1);
				if (top.requestCode >= 0 && top.requester == parent.controller.get())
					Shadows.shadowOf(parent.controller.get()).receiveResult(top.controller.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
				parent.controller.restart().resume();
			}
			return true;
		}
		return false;
	}

	// ---- acting for a person ------------------------------------------------------------------

	/** The view with the id name; "name#2" is the second view with that id. */
	public static View view(String idName) {
		Activity activity = current();
		String[] parts = idName.split("#");
		int occurrence = parts.length > 1 ? Integer.parseInt(parts[1]) : 1;
		int id = activity.getResources().getIdentifier(parts[0], "id", activity.getPackageName());
		if (id == 0)
			id = activity.getResources().getIdentifier(parts[0], "id", "android");
		List<View> found = new ArrayList<View>();
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing() && dialog.getWindow() != null)
			collectById(dialog.getWindow().getDecorView(), id, found);
		collectById(activity.getWindow().getDecorView(), id, found);
		if (found.size() < occurrence)
			throw new IllegalArgumentException("no view " + idName + " on " + activity.getClass().getSimpleName());
		return found.get(occurrence - 1);
	}

	private static void collectById(View view, int id, List<View> found) {
		if (view.getId() == id && view.getVisibility() == View.VISIBLE)
			found.add(view);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collectById(((ViewGroup) view).getChildAt(i), id, found);
	}

	public static void tap(String idName) {
		view(idName).performClick();
		settle();
	}

	public static void type(String idName, String text) {
		((TextView) view(idName)).setText(text);
		settle();
	}

	/** Picks the spinner item at the position, or clicks the list item at the position. */
	public static void pick(String idName, int position) {
		View view = view(idName);
		if (view instanceof AdapterView && !view.getClass().getName().contains("Spinner")) {
			AdapterView<?> list = (AdapterView<?>) view;
			View row = list.getChildAt(position - list.getFirstVisiblePosition());
			list.performItemClick(row != null ? row : list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
		} else {
			// HoloEverywhere's spinners are not android.widget.AdapterView.
			try {
				view.getClass().getMethod("setSelection", int.class).invoke(view, position);
			} catch (ReflectiveOperationException e) {
				throw new IllegalArgumentException(idName + " is neither a list nor a spinner");
			}
		}
		settle();
	}

	/** Chooses the action-bar item with the id name (home for the up button). */
	public static void menu(String idName) {
		Activity activity = current();
		int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
		if (id == 0)
			id = activity.getResources().getIdentifier(idName, "id", "android");
		Shadows.shadowOf(activity).clickMenuItem(id);
		settle();
	}

	public static void back() {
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
			String state = view instanceof android.widget.CompoundButton ? (((android.widget.CompoundButton) view).isChecked() ? "[x] " : "[ ] ") : "";
			out.add(name + state + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), withIds, out);
	}

	/** What a person sees: the activity, its texts, an open dialog and the last toast; saves a PNG. */
	public static String show(File png) {
		Activity activity = current();
		StringBuilder sb = new StringBuilder("== " + (activity == null ? "(no activity)" : activity.getClass().getSimpleName()) + "\n");
		if (activity != null) {
			for (String text : texts(activity.getWindow().getDecorView(), true))
				sb.append("  ").append(text).append('\n');
			View web = find(activity.getWindow().getDecorView(), android.webkit.WebView.class);
			if (web != null && Shadows.shadowOf((android.webkit.WebView) web).getLastLoadData() != null)
				sb.append("  page: ").append(android.text.Html.fromHtml(Shadows.shadowOf((android.webkit.WebView) web).getLastLoadData().data.replaceAll("<[^>]*>", " ")).toString().replaceAll("\\s+", " ").trim()).append('\n');
			else if (web != null && Shadows.shadowOf((android.webkit.WebView) web).getLastLoadedUrl() != null)
				sb.append("  page: ").append(Shadows.shadowOf((android.webkit.WebView) web).getLastLoadedUrl()).append('\n');
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing())
			sb.append("dialog: ").append(String.join(" | ", texts(dialog.getWindow().getDecorView(), false))).append('\n');
		if (lastToast() != null)
			sb.append("toast: ").append(lastToast()).append('\n');
		for (Intent intent : outside)
			sb.append("other app: ").append(intent.getAction()).append(' ').append(intent.getData()).append('\n');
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
		int width = decor.getWidth() > 0 ? decor.getWidth() : 480;
		int height = decor.getHeight() > 0 ? decor.getHeight() : 800;
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		decor.draw(new android.graphics.Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			return "failed: " + e.getMessage();
		}
		return png.getPath();
	}
}
