/*
 * Shows deal option parameter values in a spinner, writing each value's parameter text into the
 * header view that getHolder locates. It also stores an index number that callers can set and
 * read; nothing inside the adapter reads it.
 */
package com.meldeto;

import android.app.Activity;
import android.view.View;

import com.welrevo.adapters.EntitySpinnerAdapter;
import com.welrevo.widgets.AdvancedTextView;
import com.meldenia.R;
import com.wellabex.commonentities.DealOptionParameterValue;

import java.util.ArrayList;

public class DealOptionParameterValueSpinnerAdapter extends EntitySpinnerAdapter<DealOptionParameterValue> {
	/**
	 * Defaults to 0 until setIndexNumber is called; it is kept only for callers through the
	 * getter.
	 */
	private int indexNumber;
	
	public DealOptionParameterValueSpinnerAdapter(Activity activity, ArrayList<DealOptionParameterValue> items) {
		super(activity, "DealOptionSpinnerAdapter", R.layout.adapter_spinner, R.id.adapter_spinner_textview_header, items);
	}

	@Override
	protected void initializeCurrentItem(DealOptionParameterValue item, Object holder, int position) {
		Holder searchHolder = (Holder) holder;

		// set text
		searchHolder.textview_Header.setText(item.getParameterValue());
	}

	@Override
	protected Object getHolder(View view, int position) {
		Holder holder = new Holder();
		holder.textview_Header = findViewByIdCasted(R.id.adapter_spinner_textview_header);

		return holder;
	}
	
	public int getIndexNumber() {
		return indexNumber;
	}

	public void setIndexNumber(int indexNumber) {
		this.indexNumber = indexNumber;
	}

	private class Holder {
		private AdvancedTextView textview_Header;
	}
}
