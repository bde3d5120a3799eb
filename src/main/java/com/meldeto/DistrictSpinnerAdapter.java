/*
 * Fills spinner rows with each District's description. getHolder locates the header text view of
 * the shared spinner layout, and initializeCurrentItem copies the description into it.
 */
package com.meldeto;

import android.app.Activity;
import android.view.View;

import com.welrevo.adapters.EntitySpinnerAdapter;
import com.welrevo.widgets.AdvancedTextView;
import com.meldenia.R;
import com.wellabex.dbentities.District;

import java.util.ArrayList;

public class DistrictSpinnerAdapter extends EntitySpinnerAdapter<District> {
	public DistrictSpinnerAdapter(Activity activity, ArrayList<District> items) {
		// Uses the same layout and header id as the other spinner adapters, so a change to that
		// layout affects all of them.
		super(activity, "DistrictSpinnerAdapter", R.layout.adapter_spinner, R.id.adapter_spinner_textview_header, items);
	}

	@Override
	protected void initializeCurrentItem(District item, Object holder, int position) {
		Holder searchHolder = (Holder) holder;

		// set text
		searchHolder.textview_Header.setText(item.getDescription());
	}

	@Override
	protected Object getHolder(View view, int position) {
		Holder holder = new Holder();
		holder.textview_Header = findViewByIdCasted(R.id.adapter_spinner_textview_header);

		return holder;
	}

	private class Holder {
		private AdvancedTextView textview_Header;
	}
}
