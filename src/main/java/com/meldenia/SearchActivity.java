package com.meldenia;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.meldeto.SearchSpinnerAdapter;
import com.welrevo.network.NetworkManager;
import com.welrevo.utils.StringUtils;
import com.welrevo.widgets.AdvancedButton;
import com.drarorio.activities.MeldeniaFragmentActivity;
import com.drarorio.webservice.BaseWSResponse;
import com.wellabex.commonentities.AttributeDetails;
import com.wellabex.response.AttributesResponse;
import com.wellabex.views.AttributesHeaderWithDetails;
import com.wellabex.webservice.WSAttributes;
import com.zalnevan.SearchResultsFragment;
import com.obrora.SearchFilter;

import java.util.ArrayList;

/**
 * Search screen: builds one SearchFilter per attribute header returned by the attributes web
 * service, and opens SearchResultsFragment with the GUID chosen in each filter.
 */
public class SearchActivity extends MeldeniaFragmentActivity {
	
	private ArrayList<SearchFilter> searchFilters;
	private SearchResultsFragment fragment;
	private ViewGroup viewGroup_LayoutSpinner;
	private AdvancedButton button_Filter;
	private ArrayList<AttributesHeaderWithDetails> attributesHeaderWithDetails;
	
	private boolean retrievedDataCorrectly = false;
	private boolean hasConnection = false;
	
	public SearchActivity() {
		searchFilters = new ArrayList<SearchFilter>();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_search, "Search");
	}

	@Override
	public void finish() {
		// While the results fragment is shown, back removes it and returns to the filters; the
		// activity itself finishes only when no fragment is attached.
		if (fragment != null) {
			removeFragment(fragment);
			fragment = null;
		} else {
			super.finish();	
		}
	}

	@Override
	public void retrieveData(Bundle savedInstanceState) {
		super.retrieveData(savedInstanceState);		
		
		// Reset on every call so a failed retry never keeps an earlier success flag.
		retrievedDataCorrectly = false;
		// Assignment, not comparison: the connection state is stored for initializeLayout and
		// initializeValues to read.
		if (hasConnection = NetworkManager.isConnected()) {

			AttributesResponse response = WSAttributes.getAttributes();
			// A response counts as good only when the result is not Error and the error text is
			// null or blank; either condition alone marks it failed.
			if (response.getRequestResult() != BaseWSResponse.RequestResult.Error && StringUtils.isNullOrWhiteSpace(response.getError())) {
				
				attributesHeaderWithDetails = response.getAttributesHeaderWithDetailsList();
				retrievedDataCorrectly = true;
				
			} else {
			
				// On failure the list is empty rather than null, so later loops over it run zero
				// times.
				attributesHeaderWithDetails = new ArrayList<AttributesHeaderWithDetails>();
			}
		}
	}
	
	@Override
	public void initializeLayout() {
		super.initializeLayout();
		
		if (!hasConnection) {
			showAlertNoConnection(true);
		}
		
		// Without connection both alerts are requested, because retrievedDataCorrectly stays false
		// when the request never ran.
		if (!retrievedDataCorrectly) {
			showAlertError(true);
		} else {
			
			showHomeButton();
			
			// Find the various layout's widgets and save them as class members
			viewGroup_LayoutSpinner = findViewByIdCasted(R.id.activity_search_layout_filters);			
			button_Filter = findViewByIdCasted(R.id.activity_search_button_search);
			
			String defaultDescription = "Nessun filtro attivo";
			for (AttributesHeaderWithDetails header : attributesHeaderWithDetails) {
				
				SearchFilter searchFilter = new SearchFilter(activity);
				
				// Header of filter (for example 'Location')
				searchFilter.setHeader(header.getDescription());
				
				// Getting attributes/details of current header
				ArrayList<AttributeDetails> attributes = new ArrayList<AttributeDetails>();							
				
				// There is always an extra AD (Attribute Detail) with null GUID for "deactivate current filter" 
				AttributeDetails attributeDetails = new AttributeDetails();
				attributeDetails.setDescription(defaultDescription);
				attributeDetails.setGuid(null);							
				// Index 0 holds the null-GUID entry, so the spinner's first choice means this
				// filter is not applied.
				attributes.add(0, attributeDetails);
				
				// Server details follow the "no filter" entry, shifted by one position.
				attributes.addAll(header.getAttributeDetails());
				
				// Setting adapter (Spinner/Dropdown list)
				searchFilter.setAdapter(new SearchSpinnerAdapter(activity, attributes));
				
				viewGroup_LayoutSpinner.addView(searchFilter);				
				// The order of searchFilters matches the order of headers and of the GUID array
				// built on click.
				searchFilters.add(searchFilter);
			}		
		}
	}

	@Override
	public void initializeValues() {
		super.initializeValues();
		
		// The inner check makes this effectively "connected but the response failed": only then is
		// the no-connection layout shown and the attribute list hidden.
		if ((hasConnection || retrievedDataCorrectly)) {
			
			if (!retrievedDataCorrectly) {
				findViewById(R.id.activity_search_layout_noConnection).setVisibility(View.VISIBLE);
				findViewById(R.id.activity_search_scrollview_attributes).setVisibility(View.GONE);
			}
			
		}
	}
	
	@Override
	public void attachEvents() {
		super.attachEvents();
		
		// The filter button is only looked up when the data was retrieved correctly
		if (retrievedDataCorrectly) {
			
			button_Filter.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					fragment = new SearchResultsFragment();
					
					// Prepare the list of attributes' GUIDs to send to the fragment
					String[] guidAttributeDetails = new String[searchFilters.size()];								
					// One slot per filter in header order; a filter left on "no filter"
					// contributes a null GUID.
					for (int i = 0; i < searchFilters.size(); i++) {
						guidAttributeDetails[i] = searchFilters.get(i).getCurrentAttributeGuid();
					}
					
					fragment.updateFilters(guidAttributeDetails);
					
					// Add the results fragment to the activity
					addFragment(fragment, R.id.activity_search_layout_main);
				}
			});
		}
	}

	/**
	 * Gets the details of the header with the given GUID, with an extra entry with null GUID
	 * inserted at position 0; returns an empty list if no header matches.
	 */
	private ArrayList<AttributeDetails> getDetails(String defaultDescription, String headerGuid) {
		
		ArrayList<AttributeDetails> attributeDetails = new ArrayList<AttributeDetails>();
		
		// Called before the attributes are retrieved, attributesHeaderWithDetails is null and this
		// loop throws.
		for (AttributesHeaderWithDetails header : attributesHeaderWithDetails) {
			
			if (header.getGuid().equals(headerGuid)) {
				attributeDetails = header.getAttributeDetails();
				
				// There is always an extra AD (Attribute Detail) with null GUID for "deactivate current filter" 
				AttributeDetails ad = new AttributeDetails();
				ad.setDescription(defaultDescription);
				ad.setGuid(null);							
				// Inserts into the list the header returns, so each call adds another null-GUID
				// entry to it.
				attributeDetails.add(0, ad);
				
				return attributeDetails;
			}
		}
		
		return attributeDetails;
	}
}
