/*
 * Fills a spinner with AttributeDetails entries, showing each entry's description in the header
 * view of the shared spinner row layout.
 */
package com.meldeto;

import android.app.Activity;
import android.view.View;

import com.welrevo.adapters.EntitySpinnerAdapter;
import com.welrevo.widgets.AdvancedTextView;
import com.wellabex.commonentities.AttributeDetails;

import java.util.ArrayList;

public class SearchSpinnerAdapter extends EntitySpinnerAdapter<AttributeDetails> {

    public SearchSpinnerAdapter(Activity activity, ArrayList<AttributeDetails> items) {
        super(activity, "SearchSpinnerAdapter", com.meldenia.R.layout.adapter_spinner, com.meldenia.R.id.adapter_spinner_textview_header, items);
    }

    /**
     * objectHolder must be a Holder built by getHolder, or the cast fails; a null attributeDetails
     * throws NullPointerException when its description is read.
     */
    @Override
    protected void initializeCurrentItem(AttributeDetails attributeDetails, Object objectHolder, int position) {
        Holder holder = (Holder) objectHolder;
        holder.textview_Header.setText(attributeDetails.getDescription());
    }

    /**
     * Only the header text view is looked up, so the description is the only field this adapter
     * writes.
     */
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
