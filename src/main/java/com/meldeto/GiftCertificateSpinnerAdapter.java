/*
 * Shows gift certificates in a spinner. The entry at position 0 is labelled with its description
 * alone, and every other entry with its description, discount value and a currency symbol. The
 * symbol is read from resources the first time it is needed and then kept in a field.
 */
package com.meldeto;

import android.app.Activity;
import android.view.View;

import com.welrevo.adapters.EntitySpinnerAdapter;
import com.welrevo.utils.StringUtils;
import com.welrevo.widgets.AdvancedTextView;
import com.meldenia.R;
import com.wellabex.commonentities.GiftCertificate;

import java.util.ArrayList;

public class GiftCertificateSpinnerAdapter extends EntitySpinnerAdapter<GiftCertificate> {
	public GiftCertificateSpinnerAdapter(Activity activity, ArrayList<GiftCertificate> items) {
		super(activity, "SearchSpinnerAdapter", R.layout.adapter_spinner, R.id.adapter_spinner_textview_header, items);
	}

	@Override
	protected void initializeCurrentItem(GiftCertificate item, Object holder, int position) {
		Holder searchHolder = (Holder) holder;

		// set text
		String giftCertificate;
		// Only position 0 omits the amount. Other rows concatenate the raw value, so 10.0 shows as
		// " - 10.0" followed by the symbol, with no fixed number of decimals.
		if (position == 0)
			giftCertificate = item.getDescription();
		else
			giftCertificate = item.getDescription() + " - " + item.getDiscountValue() + getCurrencySimbol();
		searchHolder.textview_Header.setText(giftCertificate.trim());
	}

	@Override
	protected Object getHolder(View view, int position) {
		Holder holder = new Holder();
		holder.textview_Header = findViewByIdCasted(R.id.adapter_spinner_textview_header);

		return holder;
	}

	private String currencySimbol;

	private String getCurrencySimbol() {
		// A blank cached value counts as unset, so a blank resource string is read again on every
		// call.
		if (StringUtils.isNullOrWhiteSpace(currencySimbol))
			currencySimbol = activity.getString(R.string.general_currency);

		return currencySimbol;
	}

	private class Holder {
		private AdvancedTextView textview_Header;
	}
}
