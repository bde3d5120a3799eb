/*
 * Base for fragments that show a blank placeholder until an InitializeTask finishes, then swap in
 * their real layout. onCreateView inflates the subclass layout into view but returns a FrameLayout
 * holding the placeholder. onStart starts the InitializeTask, and onTaskEnded moves view into that
 * FrameLayout and marks initialization complete; after that, each onStart runs an UpdateTask
 * instead. Running tasks are cancelled on stop and destroy, and any task on detach. The class also
 * offers child fragment transactions, view lookup, a deferred finish request and empty hooks for
 * subclasses.
 */
package com.welrevo.fragments;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.util.Log;
import android.view.InflateException;
import android.view.View;
import android.view.ViewGroup;

import com.welrevo.R;
import com.welrevo.activities.BaseFragmentActivity;
import com.welrevo.app.BaseApplication;
import com.welrevo.events.AsyncTaskEventArgs;
import com.welrevo.interfaces.ILifeCycle;
import com.welrevo.interfaces.ITaskEnded;
import com.welrevo.tasks.InitializeTask;
import com.welrevo.tasks.UpdateTask;

import java.io.InputStream;
import java.net.URL;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.app.Activity;
import org.holoeverywhere.app.Fragment;
import org.holoeverywhere.widget.FrameLayout;

/**
 * Base fragment which is responsible to create a fragment giving a menu
 */
public abstract class BaseFragment extends Fragment implements ILifeCycle, ITaskEnded {

	protected BaseFragmentActivity activity;
	protected String tag = BaseFragment.class.getSimpleName();
	private FrameLayout frameLayout_baseContainer;
	protected View view;
	protected BaseFragment fragment;
	private Bundle savedInstanceState;
	private FragmentManager fragmentChildManager;
	protected InitializeTask initializeTask;
	/**
	 * Set only when an InitializeTask reports its end; it decides whether onStart initializes or
	 * updates.
	 */
	private boolean initializeTaskCompleted;
	private final boolean isLogEnabled;
	protected UpdateTask updateTask;
	/**
	 * Marks a finish that was asked for while no activity was available; onAttach then finishes
	 * the new host.
	 */
	private boolean requestToFinish;

	public BaseFragment() {
		super();
		initializeTaskCompleted = false;
		isLogEnabled = false;
		requestToFinish = false;
	}

	/**
	 * Get the name of the fragment
	 */
	public abstract String getName();

	/**
	 * Get the menu resource
	 */
	public abstract int getMenuResource();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Subclasses call this with their layout and tag. The inflated layout is kept in view and
	 * shown only after initialization; the value returned is the container holding the
	 * placeholder. If inflation throws, view keeps its earlier value.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, int resourceLayout, String tag) {
		this.tag = tag;
		this.savedInstanceState = savedInstanceState;
		frameLayout_baseContainer = new FrameLayout(BaseApplication.getContext());
		fragment = this;
		// A view kept from an earlier call is detached from its old parent before a new one
		// replaces it.
		if (view != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
		}
		try {
			view = inflater.inflate(resourceLayout, container, false);
		}
		catch (InflateException e) {
			e.printStackTrace();
		}
		frameLayout_baseContainer.addView(inflater.inflate(R.layout.layout_activity_blank, container, false));
		return frameLayout_baseContainer;
	}

	@Override
	public void onInflate(Activity activity, AttributeSet attrs, Bundle savedInstanceState) {
		super.onInflate(activity, attrs, savedInstanceState);
    }

	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
    }

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (requestToFinish && activity != null) {
			activity.finish();
		}
		// The host must be a BaseFragmentActivity, or this cast throws ClassCastException.
		this.activity = (BaseFragmentActivity) activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		activity = null;

		if (initializeTask != null) {
			initializeTask.cancel(true);
		}
		if (updateTask != null) {
			updateTask.cancel(true);
		}
	}

	@Override
	public void onStart() {
		super.onStart();

		if (!initializeTaskCompleted) {
			// A new InitializeTask starts only if none is running, so repeated starts do not stack
			// tasks. It receives the saved state stored by onCreateView.
			if (initializeTask == null || initializeTask.getStatus() != AsyncTask.Status.RUNNING) {
				initializeTask = new InitializeTask(this);
				initializeTask.setOnTaskEndedListener(this);
				initializeTask.execute(savedInstanceState);
			}
		}
		else {
			updateTask = new UpdateTask(this);
			updateTask.setOnTaskEndedListener(this);
			updateTask.execute();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Tasks are cancelled on stop, so an unfinished initialization is restarted by the next
		// onStart.
		cancelTasks();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		saveIstance(outState);
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		cancelTasks();
	}

	/**
	 * Cancels only tasks whose status is RUNNING, interrupting their threads; pending or finished
	 * tasks are left alone.
	 */
	private void cancelTasks() {
		if (initializeTask != null) {
			if (initializeTask.getStatus() == AsyncTask.Status.RUNNING) {
				initializeTask.cancel(true);
			}
		}
		if (updateTask != null) {
			if (updateTask.getStatus() == AsyncTask.Status.RUNNING) {
				updateTask.cancel(true);
			}
		}
	}

	/**
	 * Searches the inflated content view, not the placeholder container, and returns null before
	 * onCreateView has inflated it.
	 */
	protected View findViewById(int resourceId) {
		return view == null ? null : view.findViewById(resourceId);
	}

	@SuppressWarnings("unchecked")
	protected <T extends View> T findViewByIdCasted(int resourceId) {
		return (T) findViewById(resourceId);
	}

	/**
	 * Looks in the activity's fragment manager, not the child manager used by the add, replace and
	 * remove methods; returns null when there is no activity.
	 */
	protected Fragment findFragmentById(int resourceId) {
		if (activity == null) {
			activity = (BaseFragmentActivity) getActivity();
		}
		return activity != null && activity.getSupportFragmentManager() != null ? (Fragment) activity.getSupportFragmentManager().findFragmentById(resourceId) : null;
	}

	protected void addFragment(int container, Fragment fragment) {
		addFragment(container, fragment, true);
	}

	/**
	 * Does nothing while detached. commitAllowingStateLoss lets the transaction run even after
	 * state is saved, and each add goes on the back stack.
	 */
	public void addFragment(int container, Fragment fragment, boolean animation) {
		if (activity != null) {
			if (fragmentChildManager == null) {
				fragmentChildManager = getChildFragmentManager();
			}

			FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
			transaction.add(container, fragment);
			if (animation) {
				transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			}
			transaction.addToBackStack(null);
			transaction.commitAllowingStateLoss();

		}
	}

	/**
	 * Unlike addFragment this uses commit, so it must run before the host saves its state, or the
	 * framework throws IllegalStateException.
	 */
	public void replaceFragment(int containerId, Fragment fragment) {
		if (fragmentChildManager == null) {
			fragmentChildManager = getChildFragmentManager();
		}

		FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
		transaction.replace(containerId, fragment);
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		transaction.addToBackStack(null);
		transaction.commit();

	}

	public void removeFragment(Fragment fragment) {
		if (fragmentChildManager == null) {
			fragmentChildManager = getChildFragmentManager();
		}

		FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
		transaction.remove(fragment);
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
		transaction.addToBackStack(null);
		transaction.commit();

	}

	/**
	 * Blocks while reading the URL, so callers must be off the main thread; any failure or
	 * undecodable data yields null.
	 */
	protected Bitmap downloadImage(String url) {
		Bitmap bitmap = null;
		try {
			InputStream in = new URL(url).openStream();
			bitmap = BitmapFactory.decodeStream(in);
			in.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Finishes the cached activity, else the current one, else defers the finish to the next
	 * onAttach.
	 */
	protected void requestToFinish() {
		if (activity != null) {
			activity.finish();
		}
		else if (getActivity() != null) {
			getActivity().finish();
		}
		else {
			requestToFinish = true;
		}
	}

	public String getStringSafe(int resourceId) {
		return BaseApplication.getContext().getString(resourceId);
	}

	public void retrieveData(Bundle savedInstanceState) {
	}

	public void initializeLayout() {
	}

	public void initializeValues() {
	}

	public void attachEvents() {
	}

	public void updateData() {
	}

	public void updateValues() {
	}

	/**
	 * The base version only logs the completion flag and writes nothing to the bundle.
	 */
	public void saveIstance(Bundle savedInstanceState) {
		Log.i(tag, "initializeTaskCompleted: " + initializeTaskCompleted);
	}

	public void dispose() {
	}

	@Override
	public void onTaskEnded(AsyncTask<?, ?, ?> sender, AsyncTaskEventArgs e) {
		if (sender instanceof InitializeTask) {
			synchronized (view) {
				try {
					frameLayout_baseContainer.removeAllViews();
					frameLayout_baseContainer.addView(view);

				}
				catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			initializeTaskCompleted = true;
		}
	}
}
