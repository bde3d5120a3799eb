/*
 * Compound view inflated from view_search_filter that pairs a header text with a spinner of
 * attributes. initializeLayout binds both child views, so setHeader and setAdapter only work after
 * it has run. Callers then set the header and adapter and read back the GUID of the selected
 * attribute.
 */
package com.obrora;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SpinnerAdapter;

import com.welrevo.widgets.AdvancedTextView;
import com.welrevo.widgets.BaseXmlView;
import com.meldenia.R;
import com.wellabex.commonentities.AttributeDetails;

import org.holoeverywhere.widget.Spinner;

public class SearchFilter extends BaseXmlView{

	private AdvancedTextView textView_Header;
	private Spinner spinner_Attributes;
	
	public SearchFilter(Context context) {
		super(context, R.layout.view_search_filter);
	}
	
	public SearchFilter(Context context, AttributeSet attrs) {
		super(context, R.layout.view_search_filter, attrs);
	}
	
	public SearchFilter(Context context, AttributeSet attrs, int defStyle) {
		super(context, R.layout.view_search_filter, attrs, defStyle);
	}

	@Override
	protected void initializeLayout(Context context) {
		super.initializeLayout(context);
		
		textView_Header = findViewByIdCasted(R.id.view_searchFilter_textView_header);
		spinner_Attributes = findViewByIdCasted(R.id.activity_search_spinner_attributes);
	}
	
	public void setHeader(String header){ this.textView_Header.setText(header); }
	public void setAdapter(SpinnerAdapter adapter){ this.spinner_Attributes.setAdapter(adapter); }
	
	public String getCurrentAttributeGuid(){ 
		// The selected item is cast to AttributeDetails, so the adapter given to setAdapter must
		// hold those. When nothing is selected, as with an empty adapter, null is returned instead
		// of a GUID.
		return spinner_Attributes.getSelectedItem() == null ? null : ((AttributeDetails)spinner_Attributes.getSelectedItem()).getGuid();
	}
}
