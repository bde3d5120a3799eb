/*
 * Lists gift certificates with their discount, description and expiration date. getHolder finds
 * the three text views of a row, and initializeCurrentItem formats the item's values into them.
 * The discount gets two decimals in the device locale, and the expiration date is converted from a
 * compact timestamp string to day/month/year. A missing description or an unparsable date is
 * replaced by the not-defined text, which the constructor reads from resources.
 */
package com.meldeto;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;

import com.welrevo.utils.StringUtils;
import com.welrevo.widgets.AdvancedTextView;
import com.meldenia.R;
import com.drarorio.adapters.MeldeniaEntityAdapter;
import com.wellabex.commonentities.GiftCertificate;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class GiftCertificateAdapter extends MeldeniaEntityAdapter<GiftCertificate> {
	/**
	 * Parses the item's expiration text with the pattern yyyyMMddhhmm; SimpleDateFormat is lenient
	 * by default, so out-of-range fields roll over instead of failing.
	 */
	SimpleDateFormat inputDateFormat = new SimpleDateFormat("yyyyMMddhhmm");

	SimpleDateFormat outputDateFormat = new SimpleDateFormat("dd/MM/yyyy");
	String valueNotDefined;

	public GiftCertificateAdapter(Activity activity, ArrayList<GiftCertificate> items) {
		super(activity, "GiftCertificateAdapter", R.layout.adapter_gift_certificate, items);

		// get application resources
		Resources resources = activity.getResources();
		// Read once here, so every bind reuses the same fallback text for empty descriptions and
		// dates.
		this.valueNotDefined = resources.getString(R.string.generalNd);
	}

	@Override
	protected void initializeCurrentItem(GiftCertificate item, Object holder, int position) {
		Holder giftHolder = (Holder) holder;

		// parse and format data
		String importValue = String.format(Locale.getDefault(), "%.2f", item.getDiscountValue());
		String descriptionValue = StringUtils.getValueOrAlternativeString(item.getDescription(), valueNotDefined);
		// Stays null when parsing fails, so the fallback below replaces it with the not-defined
		// text.
		String expirationValue = null;
		try {
			Date date = inputDateFormat.parse(item.getExpirationDate());
			if (date != null)
				expirationValue = outputDateFormat.format(date);
		} catch (ParseException e) {
			// The parse failure is only printed; the row is still filled, showing the not-defined
			// date.
			e.printStackTrace();
		}
		expirationValue = StringUtils.getValueOrAlternativeString(expirationValue, valueNotDefined);

		// set gift cetificate's data
		giftHolder.textview_Import.setText(importValue);
		giftHolder.textview_Description.setText(descriptionValue);
		giftHolder.textview_ExpirationDate.setText(expirationValue);
	}

	@Override
	protected Object getHolder(View view, int position) {
		Holder holder = new Holder();
		holder.textview_Import = findViewByIdCasted(R.id.adapter_giftCertificate_textview_import);
		holder.textview_Description = findViewByIdCasted(R.id.adapter_giftCertificate_textview_description);
		holder.textview_ExpirationDate = findViewByIdCasted(R.id.adapter_giftCertificate_textview_expirationDate);

		return holder;
	}

	private class Holder {
		private AdvancedTextView textview_Import;
		private AdvancedTextView textview_Description;
		private AdvancedTextView textview_ExpirationDate;
	}
}
