/*
 * Fills a spinner with integer quantities, writing each value as text into the header view of the
 * shared spinner row layout.
 */
package com.meldeto;

import android.app.Activity;
import android.view.View;

import com.welrevo.adapters.BaseSpinnerAdapter;
import com.welrevo.widgets.AdvancedTextView;

import java.util.ArrayList;

public class QuantitySpinnerAdapter extends BaseSpinnerAdapter<Integer> {

    public QuantitySpinnerAdapter(Activity activity, ArrayList<Integer> items) {
        super(activity, "SearchSpinnerAdapter", com.meldenia.R.layout.adapter_spinner, com.meldenia.R.id.adapter_spinner_textview_header, items);
    }

    /**
     * objectHolder must be the Holder built by getHolder, or the cast fails. Concatenating with an
     * empty string turns 3 into "3" and a null quantity into "null".
     */
    @Override
    protected void initializeCurrentItem(Integer quantity, Object objectHolder, int position) {
        Holder holder = (Holder) objectHolder;

        holder.textview_Header.setText("" + quantity);
    }

    @Override
    protected Object getHolder(View parentView, int position) {
        Holder holder = new Holder();

        holder.textview_Header = findViewByIdCasted(com.meldenia.R.id.adapter_spinner_textview_header);

        return holder;
    }

    // ##### PRIVATE CLASSES #####

    private class Holder {

        private AdvancedTextView textview_Header;
    }
}
