/*
 * Binds menu entries to list rows by copying each ListMenuItem's header and count into the two
 * text views that getHolder finds. It uses the same row layout and tag as the account menu adapter
 * but has no loader task or progress bar handling.
 */
package com.meldeto;

import android.app.Activity;
import android.view.View;

import com.welrevo.widgets.AdvancedTextView;
import com.cliententities.ListMenuItem;
import com.meldenia.R;
import com.drarorio.adapters.MeldeniaEntityAdapter;

import java.util.ArrayList;

public class InfoMenuAdapter extends MeldeniaEntityAdapter<ListMenuItem> {
	public InfoMenuAdapter(Activity activity, ArrayList<ListMenuItem> items) {
		super(activity, "MenuAdapter", R.layout.adapter_listmenu, items);
	}

	@Override
	protected void initializeCurrentItem(ListMenuItem item, Object holder, int position) {
		Holder menuHolder = (Holder) holder;

		menuHolder.textView_Header.setText(item.getHeader());
		// Whatever getCount returns is shown directly, and nothing here updates it later.
		menuHolder.textView_Count.setText(item.getCount());
	}

	@Override
	protected Object getHolder(View view, int position) {
		Holder holder = new Holder();
		holder.textView_Header = findViewByIdCasted(R.id.adapter_listmenu_textview_header);
		holder.textView_Count = findViewByIdCasted(R.id.adapter_listmenu_textview_count);

		return holder;
	}

	private class Holder {
		private AdvancedTextView textView_Header;
		private AdvancedTextView textView_Count;
	}
}
