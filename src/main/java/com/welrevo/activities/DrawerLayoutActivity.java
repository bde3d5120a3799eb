package com.welrevo.activities;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.welrevo.R;
import com.welrevo.fragments.BaseFragment;
import com.welrevo.utils.ApiVersionHelper;

import java.util.ArrayList;

import org.holoeverywhere.widget.ListView;

/**
 * Activity implementing a DrawerLayout for a left side menu.
 */
public abstract class DrawerLayoutActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener {

    // ##### VARIABLES #####

    //region Variables

    // Private
    private DrawerLayout drawerLayout_navigation;
    private ListView listview_navigation;
    private ArrayAdapter<?> adapter;
    private ArrayList<String> fragmentsNames;
    private ActionBarDrawerToggle actionBarDrawerToggle;

    private boolean isDrawerMenuOpen = false;
    private int fragmentIndex = 0;
    private int menuResource = 0;

    //endregion

    // ##### LIFECYCLE METHODS #####

    //region Lifecycle methods

    /**
     * Base for every activity.
     *
     * @param savedInstanceBundle
     * Default bundle of onCreate method.
     */
    protected void onCreate(Bundle savedInstanceBundle, String tag) {
        super.onCreate(savedInstanceBundle, R.layout.layout_navigation_drawer, tag);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.clear();

        // A menuResource of 0 means the current fragment has no menu, so the menu stays empty.
        if (menuResource != 0)
            getSupportMenuInflater().inflate(menuResource, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // ActionBar - Home
            case android.R.id.home:
                // isDrawerMenuOpen also follows the drawer's own callbacks, so a drawer swiped
                // open closes on a tap.
                if (isDrawerMenuOpen)
                    closeDrawer();
                else
                    openDrawer();

                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (actionBarDrawerToggle != null)
            actionBarDrawerToggle.syncState();
    }

    @Override
    public void onBackPressed() {
        // Back leaves the activity only from the main fragment. From any other section it first
        // returns to the main one.
        if (fragmentIndex == getMainFragmentIndex()) {
            super.onBackPressed();
        } else {
            // Assign default values
            fragmentIndex = getMainFragmentIndex();
            BaseFragment fragment = getFragment(fragmentIndex);

            // Replace fragment
            replaceFragment(fragment, R.id.layout_navigationDrawer_frameLayout_container);

            // Change ActionBar title
            getSupportActionBar().setTitle(fragment.getName());

            // getFragment is called a second time here, so the menu comes from that call's result,
            // not from the fragment just shown.
            menuResource = getFragment(fragmentIndex).getMenuResource();
            invalidateOptionsMenu();
        }
    }

    //endregion

    // ##### ILifeCycle #####

    @Override
    public void retrieveData(Bundle savedInstance) {
        super.retrieveData(savedInstance);
        // Names are collected before initializeValues, which builds the default adapter from this
        // list.
        fragmentsNames = new ArrayList<String>();
        int fragmentCount = getFragmentCount();
        for (int i = 0; i < fragmentCount; i++) {
            fragmentsNames.add(getFragment(i).getName());
        }
    }

    @Override
    public void initializeLayout() {
        super.initializeLayout();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Reference the listviews
        drawerLayout_navigation = (DrawerLayout) findViewById(R.id.layout_navigationDrawer_drawerLayout_menu);
        listview_navigation = (ListView) findViewById(R.id.layout_navigationDrawer_listview_sections);
    }

    @Override
    public void initializeValues() {
        super.initializeValues();

        // Configure the drawerLayout
        actionBarDrawerToggle = new ActionBarDrawerToggle(activity, drawerLayout_navigation,
                getIconResource(), 0, 0) {

            @Override
            public void onDrawerClosed(View drawerView) {
                isDrawerMenuOpen = false;
                // Calls the invalidateOptionsMenu only on Android 3.0 or superior.
                if (ApiVersionHelper.isApiVersionSupported(Build.VERSION_CODES.HONEYCOMB))
                    invalidateOptionsMenu();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                isDrawerMenuOpen = true;
                // Calls the invalidateOptionsMenu only on Android 3.0 or superior.
                if (ApiVersionHelper.isApiVersionSupported(Build.VERSION_CODES.HONEYCOMB))
                    invalidateOptionsMenu();
            }

        };

        drawerLayout_navigation.setDrawerListener(actionBarDrawerToggle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // Dynamic part
        adapter = getCustomAdapter();

        // If adapter is null
        if (adapter == null)
            adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, fragmentsNames);

        listview_navigation.setAdapter(adapter);

        actionBarDrawerToggle.syncState();
    }

    @Override
    public void attachEvents() {
        super.attachEvents();

        // Click event
        listview_navigation.setOnItemClickListener(this);
    }

    @Override
    protected void inflateFragments() {
        super.inflateFragments();
        // The first fragment is always index 0, even when getMainFragmentIndex is overridden.
        addFragment(getFragment(0), R.id.layout_navigationDrawer_frameLayout_container);

        // The menu resource
        menuResource = getFragment(fragmentIndex).getMenuResource();

        if (ApiVersionHelper.isApiVersionSupported(Build.VERSION_CODES.HONEYCOMB))
            invalidateOptionsMenu();
    }

    // ##### PUBLIC METHODS #####

    //region Public methods

    /**
     * Opens the layout drawer side.
     */
    protected void openDrawer() {
        drawerLayout_navigation.openDrawer(listview_navigation);
        isDrawerMenuOpen = true;
    }

    /**
     * Close the layout drawer side.
     */
    protected void closeDrawer() {
        drawerLayout_navigation.closeDrawer(listview_navigation);
        isDrawerMenuOpen = false;
    }

    /**
     * Reloads the ActionBar menu.
     */
    protected void reloadMenu() {
        menuResource = getFragment(fragmentIndex).getMenuResource();
        invalidateOptionsMenu();
    }

    //endregion

    // ##### PROTECTED METHODS #####

    //region Protected methods

    /**
     * Returns the listview associated with the navigation drawer.
     *
     * @return The listview associated with the navigation drawer.
     */
    protected ListView getListView() {
        return listview_navigation;
    }

    /**
     * Returns the index of the main fragment. Used according the interception of the back press event.
     *
     * @return The index of the main fragment.
     */
    protected int getMainFragmentIndex() {
        return 0;
    }

    /**
     * Method used for filling the menu with options.
     *
     * @param index
     * @return Fragment associated with the passed index.
     */
    protected abstract BaseFragment getFragment(int index);

    /**
     * Method used by the interface for getting the number of fragments associated with the navigation drawer.
     *
     * @return Number of fragments associated with the navigation drawer.
     */
    protected abstract int getFragmentCount();

    /**
     * Method used from the interface for creating the adapter to be used from the ListView.
     *
     * @return ArrayAdapter to be used from the ListView.
     */
    protected ArrayAdapter<?> getCustomAdapter() {
        return null;
    }

    /**
     * Method that return the icon resource that is used when navigation drawer is opened.
     *
     * @return Resource identifier.
     */
    protected int getIconResource() {
        return R.drawable.ab_icon_navigation_drawer;
    }

    //endregion

    // ##### LISTENER METHODS #####

    //region Listener methods

    // ##### ON ITEM CLICK LISTENER #####

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Hides the layout
        drawerLayout_navigation.closeDrawer(listview_navigation);

        // Assign default values
        fragmentIndex = position;
        BaseFragment fragment = getFragment(fragmentIndex);

        // Replace fragment
        replaceFragment(fragment, R.id.layout_navigationDrawer_frameLayout_container, false);

        // Change ActionBar title
        getSupportActionBar().setTitle(fragment.getName());

        // The menu resource changes here, but invalidateOptionsMenu is not called. The menu
        // refreshes later, when onDrawerClosed runs.
        menuResource = getFragment(fragmentIndex).getMenuResource();
        isDrawerMenuOpen = false;
    }

    //endregion
}
