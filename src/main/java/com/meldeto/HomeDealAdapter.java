/*
 * Binds deal rows on the home list. getHolder finds the banner image and four text views of a row,
 * and initializeCurrentItem fills them from a Deal. The banner shows the error drawable when the
 * URL is blank or the literal text "null"; otherwise applyImage loads it with a not-found
 * placeholder. The title is built as HTML and the price gets a euro sign. The quantity and
 * discount lines depend on the deal's counters and display flags.
 */
package com.meldeto;

import android.app.Activity;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;

import com.welrevo.utils.StringUtils;
import com.welrevo.widgets.AdvancedTextView;
import com.meldenia.R;
import com.drarorio.adapters.MeldeniaEntityAdapter;
import com.wellabex.commonentities.Deal;

import java.util.ArrayList;

public class HomeDealAdapter extends MeldeniaEntityAdapter<Deal> {

	public HomeDealAdapter(Activity activity, ArrayList<Deal> items) {
		super(activity, "HomeDealAdapter", R.layout.adapter_homedeal, items);
	}

	@Override
	protected void initializeCurrentItem(Deal item, Object holder, int position) {
		Holder dealHolder = (Holder) holder;

		// set image
		if (StringUtils.isNullOrWhiteSpace(item.getImageUrl()) || item.getImageUrl().equals("null"))
			dealHolder.imageView_Banner.setImageDrawable(getImageErrorDrawable());
		else
			applyImage(item.getImageUrl(), dealHolder.imageView_Banner, R.drawable.img_image_not_found);

		// set hot deal title
		String dealHeader = "<b>" + StringUtils.getValueOrEmptyString(item.getTitle()) + "</b>" + ", " + StringUtils.getValueOrEmptyString(item.getSubTitle());
		// Html.fromHtml renders the bold tag, so the title shows in bold followed by a comma and
		// the subtitle. Title and subtitle are inserted without escaping, so any markup in them is
		// interpreted too.
		Spanned htmlspan = Html.fromHtml(dealHeader);
		dealHolder.textView_Title.setText(htmlspan);

		// set price
		dealHolder.textView_Price.setText(item.getPrice() + "€");

		// set how many have been sold/avaiable
		String text = "";
		// if deal is expired
		if (item.getAvaiable() == 0)
			text = activity.getString(R.string.adapter_homeDeal_textview_soldOrAvaiable_dealExpired);
		// if leftover quantity showing is enabled
		else if (item.isShowQuantityAvaiable()) {
			// Checked before the sold flag, so when both flags are set the remaining quantity is
			// shown; e.g. 5 left shows the available label followed by 5.
			text = activity.getResources().getString(R.string.adapter_homeDeal_textview_soldOrAvaiable_avaiable) + " " + item.getAvaiable();
		}
		// if quantity sold showing is enabled
		else if (item.isShowQuantitySold()) {
			// if minimum quantity sold condition is met
			if (item.getSold() > 0) {
				// A sold count of 0 leaves the text empty, so a deal that has sold nothing shows
				// no quantity line.
				text = activity.getResources().getString(R.string.adapter_homeDeal_textview_soldOrAvaiable_purchased) + " " + item.getSold();
			}
		}

		// Set on every bind, even when empty, so a recycled row never keeps an earlier deal's
		// quantity text.
		dealHolder.textView_SoldOrAvaiable.setText(text);

		// set percentage discount if there is one; cleared otherwise, as a recycled row may hold
		// an earlier deal's
		if (item.getDiscount() > 0) {
			// For example, a discount of 30 displays as -30%.
			dealHolder.textView_Discount.setText("-" + item.getDiscount() + "%");
		} else
			dealHolder.textView_Discount.setText("");
	}

	@Override
	protected Object getHolder(View view, int position) {
		Holder holder = new Holder();
		// These lookups search within the passed row view, unlike the menu adapters, which pass
		// only an id.
		holder.imageView_Banner = findViewByIdCasted(view, R.id.adapter_homeDeal_imageview_banner);
		holder.textView_Title = findViewByIdCasted(view, R.id.adapter_homeDeal_textview_title);
		holder.textView_Price = findViewByIdCasted(view, R.id.adapter_homeDeal_textview_price);
		holder.textView_SoldOrAvaiable = findViewByIdCasted(view, R.id.adapter_homeDeal_textview_soldOrAvaiable);
		holder.textView_Discount = findViewByIdCasted(view, R.id.adapter_homeDeal_textview_discount);

		return holder;
	}

	/**
	 * Holds the row's banner and text views between getHolder and initializeCurrentItem.
	 */
	private class Holder {
		private ImageView imageView_Banner;
		private AdvancedTextView textView_Title;
		private AdvancedTextView textView_Price;
		private AdvancedTextView textView_SoldOrAvaiable;
		private AdvancedTextView textView_Discount;
	}
}
