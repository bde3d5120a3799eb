/*
 * Shows deals matching a set of filter GUIDs in a list that loads more as the user scrolls.
 * retrieveData fetches the first page, and initializeValues and attachEvents build the adapter and
 * listeners only when that fetch succeeded. Later pages come from the LoadDeals AsyncTask, started
 * by onScroll near the list end or by updateFilters with new filters. Scroll handling and the task
 * share offset, isLoading and stopLoading: offset advances by each page's size, isLoading blocks
 * overlapping fetches, and stopLoading ends paging after an empty page.
 */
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
import com.drarorio.activities.MeldeniaFragmentActivity;
import com.wellabex.commonentities.Deal;
import com.wellabex.response.DealResponse;
import com.wellabex.webservice.WSDeal;

import java.util.ArrayList;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.widget.ListView;
import org.holoeverywhere.widget.ProgressBar;

public class SearchResultsFragment extends BaseFragment implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener{
	private String[] guids;
	/** Layouts */
	private View layout_NoConnection;
	private ListView listView_Results;
	private View view_EndlessListFooter;
	private ProgressBar progressBar_EndlessListFooter;

	/**
	 * offset is the start index of the next request and fetchNext the page size. After two full
	 * pages of 10, offset is 20.
	 */
	private int offset = 0;
	private int fetchNext = 10;
	/**
	 * isLoading is true while a page fetch is pending, and stopLoading turns paging off once a
	 * page comes back empty.
	 */
	boolean isLoading = false;
	boolean stopLoading = false;
	
	ArrayList<Deal> items = new ArrayList<Deal>();
	private HomeDealAdapter adapter;
	private boolean retrievedDataCorrectly = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState, R.layout.fragment_search_results, "SearchResultsFragment");
	}
	
	@Override
	public void retrieveData(Bundle savedInstanceState) {
		super.retrieveData(savedInstanceState);
		// When offline, retrievedDataCorrectly keeps its current value, which is false on the
		// first run, so initializeValues shows the no-connection layout.
		if (NetworkManager.isConnected()) {
			if(guids != null){
				DealResponse response = WSDeal.GetDealOptionFiltered(offset, fetchNext, guids);
				this.items = response.getDeals();
				retrievedDataCorrectly = !((MeldeniaFragmentActivity) activity).hasErrors(response);
			}
			else {	retrievedDataCorrectly = false; }
		}
	}
	
	public void initializeLayout() {
		super.initializeLayout();
		
		layout_NoConnection = findViewByIdCasted(R.id.fragment_searchResults_layout_noConnection);
		listView_Results = findViewByIdCasted(R.id.fragment_searchResults_listview_results);
		
		// The footer holds the progress bar that is shown and hidden around each page fetch.
		listView_Results.addFooterView(getFooterView());
	}
	
	public void initializeValues() {
		super.initializeValues();
		
		if (retrievedDataCorrectly) {
			adapter = new HomeDealAdapter(activity, items);
			listView_Results.setAdapter(adapter);
			// Moving offset past the first page makes the next request start after it. An empty
			// first page stops paging and shows the empty view instead.
			if (items.size() > 0) { offset += items.size(); }
			else { stopLoading = true; showNoItemsView(); }
		}
		else {
			layout_NoConnection.setVisibility(View.VISIBLE);
		}
	}
	
	public void attachEvents() {
		super.attachEvents();
		
		if (retrievedDataCorrectly) {
			listView_Results.setOnItemClickListener(this);
			listView_Results.setOnScrollListener(this);
		}
	}
	
	private void showNoItemsView() {
		View view = findViewById(R.id.layout_listNoItems);
		
		listView_Results.setVisibility(View.INVISIBLE);
		findViewById(R.id.fragment_searchResults_progressBar_loading).setVisibility(View.INVISIBLE);
		view.setVisibility(View.VISIBLE);
	}
	
	/**
	 * New filters are stored for later fetches and a fetch starts at once from the first deal,
	 * replacing the results of the old filters.
	 */
	public void updateFilters(String[] guids){
		this.guids = guids;
		// Resetting offset and stopLoading makes the next fetch start at the first deal with
		// paging enabled again.
		offset = 0;
		stopLoading = false;
		if (adapter != null)
			adapter.clear();
		loadDeals();
	}
	
	//Loading the Search results in an AsyncTask
	private LoadDeals loadDeals = null;
	public void loadDeals(){ 
		if(this.activity != null) //ensure that the fragment is attached to the activity 
		{
			// A pending task is cancelled so only the newest request adds deals. A cancelled
			// AsyncTask does not run onPostExecute.
			if(loadDeals != null){
				try{ loadDeals.cancel(true); }
				catch(Exception ex){ ex.printStackTrace(); }
			}
			
			loadDeals = new LoadDeals();
			loadDeals.execute(guids);
		}
	}
	
	private class LoadDeals extends AsyncTask<String, Void, DealResponse> {
		/**
		 * Set on the background thread and read in onPostExecute, so a fetch that never ran adds
		 * nothing.
		 */
		private boolean hasConnection = false;
		
		@Override
		protected DealResponse doInBackground(String... params) {
			DealResponse dealResponse = null;
			
			if (NetworkManager.isConnected()) {
				hasConnection = true;
				// offset is read when the task runs, so it must already be reset or advanced
				// before execute is called.
				dealResponse = WSDeal.GetDealOptionFiltered(offset, fetchNext, params);
			}
			
			return dealResponse;
		}
		
		@Override
		protected void onPostExecute(DealResponse result) {
			super.onPostExecute(result);
			hideFooter();
			// isLoading is cleared whatever the outcome, so a failed or offline fetch lets the
			// next scroll try again.
			isLoading = false;
			if (hasConnection && result != null) {
				if (result.getDeals().size() > 0) {
					// A fragment that started without filters gets its list with its first deals.
					if (adapter == null) {
						retrievedDataCorrectly = true;
						layout_NoConnection.setVisibility(View.GONE);
						// The adapter starts empty because addAll below fills it. attachEvents
						// registers the listeners that were skipped while no data had loaded.
						adapter = new HomeDealAdapter(activity, new ArrayList<Deal>());
						listView_Results.setAdapter(adapter);
						attachEvents();
					}
					adapter.addAll(result.getDeals());
					adapter.notifyDataSetChanged();
					// Advancing offset by the page size means the next fetch continues after these
					// deals.
					offset += result.getDeals().size();
					isLoading = false;
				}
				else { stopLoading = true; }
			}
		}
	}
	
	@Override
	public String getName() {
		return null;
	}
	
	@Override
	public int getMenuResource() {
		return 0;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Deal item = (Deal) parent.getItemAtPosition(position);
		Intent intent = new Intent(activity, DealDetailActivity.class);
		// This putExtra call requires Deal to be Parcelable or Serializable.
		intent.putExtra(DealDetailActivity.ARG_DEAL_ENTITY, item);
		startActivity(intent);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (!stopLoading) {
			ListAdapter listAdapter = listView_Results.getAdapter();
			// No fetch starts before an adapter has been set on the list.
			if (listAdapter != null && listAdapter.getCount() != 0) {
				// The end is reached when the last visible position meets the total. For example,
				// first 5 plus 6 visible gives 11, equal to 10 deals plus the footer.
				int loadedItems = firstVisibleItem + visibleItemCount;
				if ((loadedItems >= totalItemCount) && (!isLoading)){
					showFooter();
					// isLoading is set before the fetch starts, so the many onScroll calls during
					// one fetch start no others.
					isLoading = true;
					loadDeals();
				}
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {}
	
	private View getFooterView() {
		// The footer is inflated once and reused. showFooter and hideFooter call this so the
		// progress bar exists before they use it.
		if (view_EndlessListFooter == null) {
			view_EndlessListFooter = BaseApplication.getStaticLayoutInflater().inflate(R.layout.layout_endless_list_footer);
			progressBar_EndlessListFooter = (ProgressBar) view_EndlessListFooter.findViewById(R.id.layout_endlessListFooter_progressbar_loading);
		}
		
		return view_EndlessListFooter;
	}
	
	private void showFooter() {
		if (progressBar_EndlessListFooter == null) { getFooterView(); }
		progressBar_EndlessListFooter.setVisibility(View.VISIBLE);
	}
	
	private void hideFooter() {
		if (progressBar_EndlessListFooter == null) { getFooterView(); }
		progressBar_EndlessListFooter.setVisibility(View.GONE);
	}
}
