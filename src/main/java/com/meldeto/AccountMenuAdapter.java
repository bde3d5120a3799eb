/*
 * Binds menu entries to list rows. getHolder looks up a row's header text, count text and progress
 * bar, and initializeCurrentItem fills them from a ListMenuItem. When an item carries a
 * count-loader task, the progress bar is made visible and the task is started with the count view
 * and the bar as its parameters.
 */
package com.meldeto;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;

import com.welrevo.widgets.AdvancedTextView;
import com.cliententities.ListMenuItem;
import com.meldenia.R;
import com.drarorio.adapters.MeldeniaEntityAdapter;

import java.util.ArrayList;

import org.holoeverywhere.widget.ProgressBar;

public class AccountMenuAdapter extends MeldeniaEntityAdapter<ListMenuItem> {
	public AccountMenuAdapter(Activity activity, ArrayList<ListMenuItem> items) {
		super(activity, "MenuAdapter", R.layout.adapter_listmenu, items);
	}

	@Override
	protected void initializeCurrentItem(ListMenuItem item, Object holder, int position) {
		Holder menuHolder = (Holder) holder;

		menuHolder.textView_Header.setText(item.getHeader());
		menuHolder.textView_Count.setText(item.getCount());

		// The loader is stored untyped on the item, so this unchecked cast does not verify the
		// task's generic parameters.
		@SuppressWarnings("unchecked")
		AsyncTask<View, Void, String> task = (AsyncTask<View, Void, String>) item.getCountLoaderTask();
		if (task != null) {
			menuHolder.progressBar_Count.setVisibility(View.VISIBLE);
			// Passes the count text view first and the progress bar second as the task's View
			// parameters.
			task.execute(menuHolder.textView_Count, menuHolder.progressBar_Count);
		}
	}

	@Override
	protected Object getHolder(View view, int position) {
		Holder holder = new Holder();
		// Uses the one-argument lookup that takes only an id, unlike the adapters that pass the
		// row view.
		holder.textView_Header = findViewByIdCasted(R.id.adapter_listmenu_textview_header);
		holder.textView_Count = findViewByIdCasted(R.id.adapter_listmenu_textview_count);
		holder.progressBar_Count = findViewByIdCasted(R.id.adapter_listmenu_progressbar_count);

		return holder;
	}

	/**
	 * Holds the row's looked-up views between getHolder and initializeCurrentItem.
	 */
	private class Holder {
		private AdvancedTextView textView_Header;
		private AdvancedTextView textView_Count;
		private ProgressBar progressBar_Count;
	}
}
