package com.zalnevan;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.meldeto.HomeDealAdapter;
import com.welrevo.app.BaseApplication;
import com.welrevo.fragments.BaseFragment;
import com.welrevo.network.NetworkManager;
import com.meldenia.DealDetailActivity;
import com.meldenia.R;
import com.wellabex.commonentities.Deal;
import com.wellabex.commonentities.SearchGroup;
import com.wellabex.response.DealResponse;
import com.wellabex.webservice.WSDeal;
import com.interfaces.OnScrollEndedListener;

import java.util.ArrayList;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.widget.ListView;
import org.holoeverywhere.widget.ProgressBar;

import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

/**
 * Fragment which shows a list of deals
 */
public class HomeMainFragment extends BaseFragment implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

    /**
     * The pull to refresh which is used for refreshing the list
     */
    private PullToRefreshLayout pullToRefreshLayout;

    /**
     * The complete search Group contents
     */
    private SearchGroup searchGroup;

    /**
     * The last response received from the web service
     */
    private DealResponse response;

    /**
     * The deal list view
     */
    private ListView listview_Deals;

    /**
     * Know if all the data has been retrieved correctly and is ready to be used
     */
    private boolean retrievedDataCorrectly = false;

    /**
     * The deal list
     */
    private ArrayList<Deal> items = null;

    /**
     * The adapter used in the list
     */
    private HomeDealAdapter adapter;

    /**
     * The offset to know which items have been already fetched
     */
    private int offset = 0;

    /**
     * The number of items fetched per request
     */
    private int fetchNext = 10;

    /**
     * Indicates if the list is being loaded at the moment
     */
    private boolean isLoading = false;

    /**
     * Indicates if the loading of the list has been stopped
     */
    private boolean stopLoading = false;

    /**
     * The position which has been assigned to this fragment
     */
    private int position;

    /**
     * The lister of the scroll event
     */
    private OnScrollEndedListener listener;

    private boolean mIsScrollingUp;
    private int mLastFirstVisibleItem;
    private View view_EndlessListFooter;
    private ProgressBar progressBar_EndlessListFooter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState, R.layout.fragment_home_main, "HomeMainFragment");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    /**
     * Runs before layout setup. It restores the saved group and items first, so a list that
     * already has items skips the blocking first fetch.
     */
    @Override
    public void retrieveData(Bundle savedInstanceState) {
        super.retrieveData(savedInstanceState);

        //Load all data from the savedstate
        if (searchGroup == null && savedInstanceState != null && savedInstanceState.containsKey("searchGroup")) {
            searchGroup = savedInstanceState.getParcelable("searchGroup");

            if (savedInstanceState.containsKey("items")) {
                items = savedInstanceState.getParcelableArrayList("items");
                retrievedDataCorrectly = true;
            }
        }

        response = null;
        // Synchronous web-service call on the calling thread, made only when there is a group and
        // no items. The offset advances by fetchNext whether or not that many deals came back.
        if (searchGroup != null && (items == null || items.size() == 0)) {

            response = WSDeal.GetHomeDeals(searchGroup.getGuid(), offset, fetchNext);
            offset += fetchNext;
            items = response.getDeals();

            if (items == null)
                items = new ArrayList<Deal>();

            retrievedDataCorrectly = true;
        }
    }

    @Override
    public void initializeLayout() {
        super.initializeLayout();
        if (retrievedDataCorrectly) {
            listview_Deals = findViewByIdCasted(R.id.fragment_homeMain_listview_deals);
        }
    }

    @Override
    public void initializeValues() {
        super.initializeValues();

        // When no data was retrieved, no views or listeners are set up here or in attachEvents.
        // Later code that reads listview_Deals assumes this block ran.
        if (retrievedDataCorrectly) {

            if (items.size() == 0) {
                stopLoading = true;
                showNoItemsView();
            }

            // This is the PullToRefreshLayout.
            pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.ptr_layout);

            // Now setup the PullToRefreshLayout
            ActionBarPullToRefresh.from(activity)
                    .allChildrenArePullable()
                    .listener(new OnRefreshListener() {
                        @Override
                        public void onRefreshStarted(View view) {
                            // Pull-to-refresh empties the adapter and restarts paging at offset 0,
                            // also after an empty last page had stopped it. The reload adds its
                            // results to the same adapter; isLoading keeps the scroll of the
                            // emptied list from loading the same page again.
                            adapter.clear();
                            offset = 0;
                            stopLoading = false;
                            isLoading = true;
                            new LoadDataTask().execute();
                        }
                    })
                    .setup(pullToRefreshLayout);

            adapter = new HomeDealAdapter(activity, items);
            adapter.notifyDataSetChanged();

            // The footer is added before setAdapter, because older ListView versions reject
            // addFooterView once an adapter is set.
            listview_Deals.addFooterView(getFooterView());
            listview_Deals.setAdapter(adapter);
        }
    }

    @Override
    public void attachEvents() {
        super.attachEvents();

        if (retrievedDataCorrectly) {
            listview_Deals.setOnItemClickListener(this);
            listview_Deals.setOnScrollListener(this);
        }
    }

    @Override
    public void saveIstance(Bundle outState) {
        super.saveIstance(outState);
        outState.putParcelable("searchGroup", searchGroup);
        outState.putParcelableArrayList("items", items);
    }

    private void showNoItemsView() {
        View view = findViewById(R.id.layout_listNoItems);
        listview_Deals.setVisibility(View.INVISIBLE);
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public int getMenuResource() {
        return 0;
    }


    /*
     PUBLIC METHODS
    */
    public SearchGroup getSearchGroup() {
        return searchGroup;
    }

    public void setSearchGroup(SearchGroup searchGroup) {
        this.searchGroup = searchGroup;
    }

    public OnScrollEndedListener getListener() {
        return listener;
    }

    public void setListener(OnScrollEndedListener listener) {
        this.listener = listener;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
        //Since we have n deals, we get the deal item in if the array
        Deal deal = (Deal) adapter.getItemAtPosition(position);

        //Create the new activity void sending the dela entity as part of the bundle through the intent
        Intent intent = new Intent(activity, DealDetailActivity.class);
        intent.putExtra(DealDetailActivity.ARG_DEAL_ENTITY, deal);

        startActivity(intent);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Scrolling up calls the listener with position − 2 when the first child's top is at 0.
        // This branch does not check listener or the child for null.
        if (mIsScrollingUp) {
            if (listview_Deals.getChildAt(0).getTop() == 0) {
                //At the top of the list
                listener.onScrollEnded(getPosition() - 2);
            }
        } else if (stopLoading && firstVisibleItem + visibleItemCount >= totalItemCount && listener != null) {
            listener.onScrollEnded(getPosition());
        }

        //Check if it´s needed to load more items
        if (!stopLoading) {
            final ListAdapter adapter = listview_Deals.getAdapter();
            // Loads the next page once the last row is visible. isLoading blocks overlapping
            // requests while one is in flight.
            if (adapter != null && adapter.getCount() != 0 && (firstVisibleItem + visibleItemCount) >= totalItemCount && !isLoading) {
                showFooter();
                isLoading = true;
                new LoadDataTask().execute();
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        if (view.getId() == listview_Deals.getId()) {
            final int currentFirstVisibleItem = listview_Deals.getFirstVisiblePosition();

            // Direction is taken from how the first visible position changed between scroll-state
            // changes. Equal positions leave the previous direction in place.
            if (currentFirstVisibleItem > mLastFirstVisibleItem) {
                mIsScrollingUp = false;
            } else if (currentFirstVisibleItem < mLastFirstVisibleItem) {
                mIsScrollingUp = true;
            }

            mLastFirstVisibleItem = currentFirstVisibleItem;
        }

    }

    private View getFooterView() {
        if (view_EndlessListFooter == null) {
            view_EndlessListFooter = BaseApplication.getStaticLayoutInflater().inflate(R.layout.layout_endless_list_footer);
            progressBar_EndlessListFooter = (ProgressBar) view_EndlessListFooter.findViewById(R.id.layout_endlessListFooter_progressbar_loading);
        }

        return view_EndlessListFooter;
    }

    /**
     * Creates the footer on demand if the footer view was never built.
     */
    private void showFooter() {
        if(progressBar_EndlessListFooter == null)
            getFooterView();
        progressBar_EndlessListFooter.setVisibility(View.VISIBLE);
    }

    private void hideFooter() {
        if(progressBar_EndlessListFooter == null)
            getFooterView();
        progressBar_EndlessListFooter.setVisibility(View.GONE);
    }

    /**
     * Async task which gets more deals from the WS
     */
    private class LoadDataTask extends AsyncTask<Void, Void, DealResponse> {

        private boolean hasConnection = false;

        @Override
        protected DealResponse doInBackground(Void... params) {

            // With no connection this returns the last stored response unchanged, and
            // hasConnection stays false, so onPostExecute ignores it.
            if (NetworkManager.isConnected()) {
                response = WSDeal.GetHomeDeals(searchGroup.getGuid(), offset, fetchNext);
                hasConnection = true;
            }

            return response;
        }

        @Override
        protected void onPostExecute(DealResponse result) {
            super.onPostExecute(result);

            hideFooter();
            // Offline or failed, the load still ends: the next scroll may retry and the pull
            // indicator stops.
            isLoading = false;
            pullToRefreshLayout.setRefreshComplete();

            if (hasConnection) {
                if (result != null && result.getDeals() != null) {

                    // An empty page ends paging until a pull to refresh.
                    if (result.getDeals().size() > 0) {
                        for (int i = 0; i < result.getDeals().size(); i++)
                            adapter.add(result.getDeals().get(i));
                        // A pull on a list that was empty brings the list back.
                        listview_Deals.setVisibility(View.VISIBLE);
                        findViewById(R.id.layout_listNoItems).setVisibility(View.GONE);

                        adapter.notifyDataSetChanged();

                        // Offset moves by the count actually received, unlike the first fetch,
                        // which adds fetchNext.
                        offset += result.getDeals().size();
                    } else
                        stopLoading = true;
                }
            }
        }
    }

}
