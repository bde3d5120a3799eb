/*
 * Fills the nested coupon list of a purchase row. Each Order in the detail list becomes one row,
 * and its coupon code goes into the text view that getHolder finds.
 */
package com.meldeto;

import android.app.Activity;
import android.view.View;

import com.welrevo.widgets.AdvancedTextView;
import com.meldenia.R;
import com.drarorio.adapters.MeldeniaEntityAdapter;
import com.wellabex.commonentities.Order;

import java.util.ArrayList;

public class PurchasesDetailsAdapter extends MeldeniaEntityAdapter<Order> {
	public PurchasesDetailsAdapter(Activity activity, ArrayList<Order> items) {
		super(activity, "PurchasesDetailsAdapter", R.layout.adapter_purchases_details, items);
	}

	@Override
	protected void initializeCurrentItem(Order item, Object holder, int position) {
		Holder purchaseHolder = (Holder) holder;

		// set coupon
		purchaseHolder.textView_Coupon.setText(item.getCouponCode());
	}

	@Override
	protected Object getHolder(View view, int position) {
		Holder holder = new Holder();
		// Looked up by id alone without the row view, like the menu adapters.
		holder.textView_Coupon = findViewByIdCasted(R.id.adapter_purchases_textview_coupon);
		
		return holder;
	}

	private class Holder {
		private AdvancedTextView textView_Coupon;
	}
}
