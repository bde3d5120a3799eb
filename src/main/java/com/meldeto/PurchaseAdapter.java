/*
 * Lists orders with a thumbnail, title, order date and a nested list of coupon codes.
 * initializeCurrentItem loads the image or the error drawable and sets the title and parsed date.
 * It then gives the row's nested list a PurchasesDetailsAdapter over the order's details and sizes
 * that list to hold all of them. getHolder collects the views the binding uses.
 */
package com.meldeto;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welrevo.utils.StringUtils;
import com.welrevo.widgets.AdvancedTextView;
import com.meldenia.R;
import com.drarorio.adapters.MeldeniaEntityAdapter;
import com.wellabex.commonentities.Order;

import java.text.ParseException;
import java.util.ArrayList;

import org.holoeverywhere.widget.ListView;

public class PurchaseAdapter extends MeldeniaEntityAdapter<Order> {

	public PurchaseAdapter(Activity activity, ArrayList<Order> items) {
		super(activity, "PurchaseAdapter", R.layout.adapter_purchases, items);
	}

	@Override
	protected void initializeCurrentItem(Order item, Object holder, int position) {
		Holder purchaseHolder = (Holder) holder;

		// set image
		if (StringUtils.isNullOrWhiteSpace(item.getImageUrl()) || item.getImageUrl().equals("null"))
			purchaseHolder.imageView_Thumbnails.setImageDrawable(getImageErrorDrawable());
		else
			applyImage(item.getImageUrl(), purchaseHolder.imageView_Thumbnails, R.drawable.img_image_not_found);

		// set title
		purchaseHolder.textView_Title.setText(item.getTitle());

		// format and set purchase date
		try {
			// If parsing throws, the date text is not set and the stack trace is printed.
			purchaseHolder.textView_Date.setText(item.getOrderDateParsed());
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// set adapter with coupon details for the quantities purchased
		purchaseHolder.listview_Details.setAdapter(new PurchasesDetailsAdapter(activity, item.getDetails()));

		// set purchases details adapter row list size
		Resources r = activity.getResources();
		// Converts 48dp to pixels using density dpi over 160 as the scale, so on a 320 dpi screen
		// 48 becomes 96 px.
		float px = 48 * (r.getDisplayMetrics().densityDpi / 160f);
		// Height is the row height times the detail count, giving each detail a 48dp slot; 3
		// details at 96 px give 288 px, and no details give 0. The cast applies to px before the
		// multiplication, so fractional pixels are dropped per row.
		purchaseHolder.listview_Details.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int) px * item.getDetails().size()));
	}

	@Override
	protected Object getHolder(View view, int position) {
		Holder holder = new Holder();
		holder.imageView_Thumbnails = findViewByIdCasted(view, R.id.adapter_purchases_imageview_thumbnail);
		holder.textView_Title = findViewByIdCasted(view, R.id.adapter_purchases_textview_title);
		holder.textView_Date = findViewByIdCasted(view, R.id.adapter_purchases_textview_date);
		holder.listview_Details = findViewByIdCasted(view, R.id.adapter_purchases_listview_details);

		return holder;
	}

	private class Holder {
		private ImageView imageView_Thumbnails;
		private AdvancedTextView textView_Title;
		private AdvancedTextView textView_Coupon;
		private AdvancedTextView textView_Date;
		private ListView listview_Details;
	}
}
