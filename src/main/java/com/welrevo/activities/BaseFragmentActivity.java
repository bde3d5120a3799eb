package com.welrevo.activities;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NavUtils;
import android.view.View;

import com.actionbarsherlock.view.MenuItem;
import com.welrevo.R;
import com.welrevo.events.AsyncTaskEventArgs;
import com.welrevo.fragments.BaseFragment;
import com.welrevo.interfaces.ILifeCycle;
import com.welrevo.interfaces.ITaskEnded;
import com.welrevo.tasks.InitializeTask;
import com.welrevo.tasks.UpdateTask;
import com.welrevo.utils.ApiVersionHelper;

import java.util.ArrayList;

import org.holoeverywhere.app.Activity;

/**
 * Base for every activity that uses fragments.
 */
public abstract class BaseFragmentActivity extends Activity implements ILifeCycle, ITaskEnded {

    // Final
    private static final String SAVEINSTANCE_INITILIAZE_TASK_COMPLETED = "SAVEINSTANCE_INITILIAZE_TASK_COMPLETED";

    // ##### VARIABLES #####

    //region Variables

    // Protected
    protected BaseFragmentActivity activity;
    protected View view;
    protected String tag = "BaseActivity";
    protected InitializeTask initializeTask;
    protected UpdateTask updateTask;

    // Private
    private final boolean isLogEnabled = false;
    /**
     * Set only when InitializeTask reports its end. It decides whether onStart runs an update or
     * an initialize.
     */
    private boolean initializeTaskCompleted = false;
    private boolean fragmentsInflated = false;
    private Bundle savedInstanceState;
    private int resourceId;
    private boolean showLoading;

    // List
    private ArrayList<ILifeCycle> lifeCycleListeners = new ArrayList<ILifeCycle>();

    //endregion

    // ##### LIFECYCLE METHODS #####

    //region Lifecycle methods

    /*
     * Base for every activity.
     * 
     * @param savedInstanceBundle
     * Default bundle of onCreate method.
     * 
     * @param resourceId
     * Resource ID of the layout associated with the activity.
     * 
     * @param tag
     * Tag associated with the activity. This is used to display log messages coming from current activity.
     */
    protected void onCreate(Bundle savedInstanceBundle, int resourceId, String tag, boolean showLoading) {
        // Subclasses call this overload instead of the plain onCreate. savedInstanceBundle is kept
        // so the initialize task can read it later.
        super.onCreate(savedInstanceBundle);

        // Assign class variables
        savedInstanceState = savedInstanceBundle;
        activity = BaseFragmentActivity.this;
        this.tag = tag;
        this.resourceId = resourceId;
        this.showLoading = showLoading;

        // The blank layout is set first and then replaced straight away by the inflated view
        // below.
        if (showLoading) {
            // Sets default layout for current activity
            setContentView(R.layout.layout_activity_blank);
        }

        // Assign class variables
        view = getLayoutInflater().inflate(resourceId);
        // The content stays hidden until onTaskEnded receives the InitializeTask, so a half-built
        // screen is never shown.
        view.setVisibility(View.INVISIBLE);
        setContentView(view);

        // On a fresh instance this flag is still false, so initialization starts here. onStart
        // then skips it while the task is RUNNING.
        if (!initializeTaskCompleted) {
            initializeTask = new InitializeTask(this);
            initializeTask.setOnTaskEndedListener(this);
            initializeTask.execute(savedInstanceState);
        }
    }

    /*
         * Base for every activity.
         *
         * @param savedInstanceBundle
         * Default bundle of onCreate method.
         *
         * @param resourceId
         * Resource ID of the layout associated with the activity.
         *
         * @param tag
         * Tag associated with the activity. This is used to display log messages coming from current activity.
         */
    protected void onCreate(Bundle savedInstanceBundle, int resourceId, String tag) {
        onCreate(savedInstanceBundle, resourceId, tag, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Tasks are cancelled before dispose so they do not call back into a torn-down activity.
        cancelTasks();
        dispose();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // ActionBar - Home
            case android.R.id.home:
                NavUtils.navigateUpFromSameTask(this);
                return true;
        }

        return false;
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Running tasks are cancelled on stop. onStart starts a new InitializeTask if
        // initialization never finished.
        cancelTasks();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        saveIstance(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // After initialization only the lighter UpdateTask runs on each start. Otherwise
        // initialization is retried, unless a task is already running.
        if (initializeTaskCompleted){
            updateTask = new UpdateTask(this);
            updateTask.setOnTaskEndedListener(this);
            updateTask.execute();
        }else {
            // A FINISHED or PENDING task is replaced, because an AsyncTask can run only once.
            if (initializeTask == null || initializeTask.getStatus() != AsyncTask.Status.RUNNING) {
                initializeTask = new InitializeTask(this);
                initializeTask.setOnTaskEndedListener(this);
                initializeTask.execute(savedInstanceState);
            }
        }
    }

    //endregion

    // ##### PUBLIC METHODS #####

    //region Public methods

    /**
     * Method used to get resource strings. The main difference of this method is that can be called also prior of Android API version 12.
     *
     * @param resource
     * @return Resource string value.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    public String getStringLegacy(int resource) {
        // For API 12 and above getString is used. Below that the call goes through getResources.
        if (ApiVersionHelper.isApiVersionSupported(Build.VERSION_CODES.HONEYCOMB_MR1))
            return getString(resource);
        else
            return getResources().getString(resource);
    }

    /**
     * Shortcut for obtaining a resource dimension.
     *
     * @param dimension
     * Id of the resource.
     *
     * @return Resource dimension.
     */
    protected float getDimension(int dimension) {
        return getResources().getDimension(dimension);
    }

    /**
     * Sets up the "Home" button from the ActionBar.
     */
    protected void showHomeButton() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Shows the loading for the current activity
     */
    public void showLoading() {
        View receivedView = findViewById(R.id.layout_activityBlank_progressBar_loading);
        if (receivedView != null) {
            receivedView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the loading for the current activity
     */
    public void hideLoading() {
        View receivedView = findViewById(R.id.layout_activityBlank_progressBar_loading);
        if (receivedView != null) {
            receivedView.setVisibility(View.GONE);
        }
    }

    //endregion

    // ##### PROTECTED METHODS #####

    //region Protected methods

    // ##### UI UTILITIES #####

    /**
     * Start a new activity.
     *
     * @param cls
     * Activity.
     */
    protected void startActivity(Class<?> cls) {
        startActivity(new Intent(activity, cls));
    }

    /**
     * Start a new activity for result.
     *
     * @param cls
     * Activity.
     */
    protected void startActivityForResult(Class<?> cls, int requestCode) {
        startActivityForResult(new Intent(activity, cls), requestCode);
    }

    @Override
    public View findViewById(int id) {
        // Lookups search only the inflated content view, not the window. Before onCreate inflates
        // it, this returns null.
        return view == null ? null : view.findViewById(id);
    }

    /**
     * Casts the result of findViewById() method for each type of View.
     *
     * @param resourceId
     * Resource id of the wanted element.
     *
     * @return A casted View element, based on the generic type.
     */
    @SuppressWarnings("unchecked")
    protected <T extends View> T findViewByIdCasted (int resourceId){
        // The unchecked cast fails at the assignment, not here, if T does not match the real view
        // type.
        return (T) findViewById(resourceId);
    }

    /**
     * Casts the result of findViewById() method for each type of View.
     *
     * @param parentView
     * Parent view of the desired view.
     *
     * @param resourceId
     * Resource id of the wanted element.
     *
     * @return A casted View element, based on the generic type.
     */
    @SuppressWarnings("unchecked")
    protected <T extends View> T findViewByIdCasted (View parentView, int resourceId){
        return (T) parentView.findViewById(resourceId);
    }

    /**
     * Inflates the layout passed with resourceLayout integer.
     *
     * @param resourceLayout
     * Layout resource id.
     *
     * @return The inflated layout.
     */
    @SuppressWarnings("unchecked")
    protected <T extends View> T inflate(int resourceLayout) {
        return (T) getLayoutInflater().inflate(resourceLayout);
    }

    /**
     * Quick method for adding a new fragment to the fragment manager.
     *
     * @param container
     * @param fragment
     */
    protected void addFragment(BaseFragment fragment, int container) {
        addFragment(fragment, container, true);
    }

    /**
     * Quick method for adding a new fragment to the fragment manager.
     *
     * @param container
     * @param fragment
     */
    protected void addFragment(BaseFragment fragment, int container, boolean useTransition) {
        // Changes the resources
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        // A value of 0 means no transition.
        int transition = 0;
        if (useTransition)
            transition = FragmentTransaction.TRANSIT_FRAGMENT_FADE;

        transaction.add(container, fragment);
        transaction.setTransition(transition);
        transaction.commit();
    }

    /**
     * Quick method for adding a new fragment to the fragment manager.
     *
     * @param container
     * @param fragment
     */
    protected void addFragment(BaseFragment fragment, int container, int animationResourceId) {
        // Changes the resources
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        // The exit animation is 0, so only the entering fragment is animated.
        transaction.setCustomAnimations(animationResourceId, 0);
        transaction.add(container, fragment);
        transaction.commit();
    }

    /**
     * Quick method for removing a new fragment from the fragment manager
     *
     * @param fragment
     * @param useTransition
     */
    protected void removeFragment(BaseFragment fragment, boolean useTransition) {
        // Changes the resources
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.remove(fragment);

        int transition = 0;
        if (useTransition){
            transition = FragmentTransaction.TRANSIT_FRAGMENT_FADE;
        }

        transaction.setTransition(transition);
        transaction.commit();
    }

    /**
     * Quick method for removing a new fragment from the fragment manager
     *
     * @param fragment
     * @param animationIdIn animationId to play for next fragment
     * @param animationIdOut animationId to play for next fragment
     */
    protected void removeFragment(BaseFragment fragment, int animationIdIn, int animationIdOut) {
        // Changes the resources
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(animationIdIn, animationIdOut);
        transaction.remove(fragment);
        transaction.commit();
    }

    /**
     * Quick method for removing a new fragment from the fragment manager
     *
     * @param fragment
     */
    protected void removeFragment(BaseFragment fragment) {
        removeFragment(fragment, true);
    }

    protected void replaceFragment(BaseFragment fragment, int container, boolean useTransition) {
        // Changes the resources
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        transaction.replace(container, fragment);

        int transition = 0;
        if (useTransition){
            transition = FragmentTransaction.TRANSIT_FRAGMENT_FADE;
        }

        transaction.setTransition(transition);
        transaction.commit();
    }

    protected void replaceFragment(BaseFragment newFragment, int currentFragment, int animationIdIn, int animationIdOut) {
        // Changes the resources
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(animationIdIn, animationIdOut);
        transaction.replace(currentFragment, newFragment);
        transaction.commit();
    }

    protected void replaceFragment(BaseFragment fragment, int container) {
        replaceFragment(fragment, container, true);
    }

    //endregion

    // ##### LIFE CYCLE #####

    /**
     * Allows the activity to add new fragments after the tasks were executed. This is called from onTaskEnded() method.
     */
    protected void inflateFragments(){

    }

    /**
     * Only InitializeTask ends are handled. UpdateTask ends are ignored at this level.
     */
    @Override
    public void onTaskEnded(AsyncTask<?, ?, ?> task, AsyncTaskEventArgs e) {

        if (task instanceof InitializeTask){
            // Locks on the content view, so view must already be non-null when the task ends.
            synchronized (view) {
                // reloadActivity put the blank layout in its place: the content comes back.
                if (view.getParent() == null)
                    setContentView(view);
                view.setVisibility(View.VISIBLE);

                // Fragments are added only once per instance, even when initialization runs again
                // after pause or reload.
                if (!fragmentsInflated){
                    inflateFragments();
                    fragmentsInflated = true;
                }
            }

            initializeTaskCompleted = true;
        }
    }

    /**
     * Method used for reloading the activity. Generally used after executing an action for updating the elements of the page.
     */
    protected void reloadActivity(){
        // Reload works only for activities created with showLoading. It puts the blank layout back
        // and runs initialization again.
        if (showLoading) {
            setContentView(getDefaultLayout());
            initializeTask = new InitializeTask(this);
            initializeTask.setOnTaskEndedListener(this);
            initializeTask.execute(savedInstanceState);
        }
    }

    /**
     * Method used for updating the activity. Can be used after executing an action for updating the elements of the page.
     */
    protected void updateActivity(){
        // Nothing happens before initialization has finished. updateTask may still be null here,
        // and the catch absorbs that.
        if (initializeTaskCompleted){
            try{
                updateTask.cancel(true);
            }catch (Exception ex){
                ex.printStackTrace();
            }

            updateTask = new UpdateTask(this);
            updateTask.setOnTaskEndedListener(this);
            updateTask.execute();
        }
    }

    /**
     * Cancel running tasks.
     */
    private void cancelTasks() {
        // Only RUNNING tasks are cancelled, and cancel(true) may interrupt the worker thread.
        if (initializeTask != null && initializeTask.getStatus() == AsyncTask.Status.RUNNING)
            initializeTask.cancel(true);

        if (updateTask != null && updateTask.getStatus() == AsyncTask.Status.RUNNING)
            updateTask.cancel(true);
    }

    // ##### ILifeCycle #####

    @Override
    public void retrieveData(Bundle savedInstance) {
        // Lifecycle calls are passed to registered listeners in the order they were added.
        for (ILifeCycle lifeCycle : lifeCycleListeners)
            lifeCycle.retrieveData(savedInstance);
    }

    @Override
    public void initializeLayout() {
        for (ILifeCycle lifeCycle : lifeCycleListeners)
            lifeCycle.initializeLayout();
    }

    @Override
    public void initializeValues() {
        for (ILifeCycle lifeCycle : lifeCycleListeners)
            lifeCycle.initializeValues();
    }

    @Override
    public void attachEvents() {
        for (ILifeCycle lifeCycle : lifeCycleListeners)
            lifeCycle.attachEvents();
    }

    @Override
    public void updateData() {
        for (ILifeCycle lifeCycle : lifeCycleListeners)
            lifeCycle.updateData();
    }

    @Override
    public void updateValues() {
        for (ILifeCycle lifeCycle : lifeCycleListeners)
            lifeCycle.updateValues();
    }

    @Override
    public void saveIstance(Bundle outState) {
        for (ILifeCycle lifeCycle : lifeCycleListeners)
            lifeCycle.saveIstance(outState);

        // The flag is saved here, but onCreate shown here does not read it back.
        outState.putBoolean(SAVEINSTANCE_INITILIAZE_TASK_COMPLETED, initializeTaskCompleted);
    }

    @Override
    public void dispose() {

    }
    //endregion

    protected int getDefaultLayout(){
        return R.layout.layout_activity_blank;
    }

    /**
     * Adds a possible listener for the activity life cycle.
     *
     * @param lifeCycleListener
     */
    public void addLifeCycleListener(ILifeCycle lifeCycleListener){
        lifeCycleListeners.add(lifeCycleListener);
    }

    /**
     * Removes a possible listener for the activity life cycle.
     *
     * @param lifeCycleListener
     */
    public void removeLifeCycleListener(ILifeCycle lifeCycleListener){
        lifeCycleListeners.remove(lifeCycleListener);
    }
}
