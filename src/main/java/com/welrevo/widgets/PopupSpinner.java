/*
 * A clickable container that works as a spinner backed by a dialog. A click opens a list dialog
 * built from the title and the adapter, with this object as the item listener. Choosing an item
 * replaces the container's children with the adapter's view for that position.
 */
package com.welrevo.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.welrevo.utils.AlertDialogManager;

import org.holoeverywhere.app.Activity;
import org.holoeverywhere.widget.FrameLayout;

public class PopupSpinner 
	extends FrameLayout 
	implements View.OnClickListener, AdapterView.OnItemClickListener {

	private static final String tag = "TextViewSpinner";
	
	private String title;
	private ArrayAdapter<?> adapter;

	public PopupSpinner(Context context) {
		super(context);
		
		init();
	}
	
	public PopupSpinner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		init();
	}
	
	public PopupSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		init();
	}
	
	private void init(){
		setClickable(true);
		setFocusable(true);
		
		setOnClickListener(this);
	}
	
	public void setAdapter(ArrayAdapter<?> adapter){
		Log.i(tag, "this.adapter: "+this.adapter);
		this.adapter = adapter;
		Log.i(tag, "this.adapter: "+this.adapter);
	}
	
	@Override
	public void onClick(View v) {
		Log.i(tag, "adapter: "+adapter);
		// The context is cast to the holoeverywhere Activity, so a view inflated with any other
		// context fails here.
		AlertDialogManager.createListAlert((Activity)getContext(), this.title, adapter, this).show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Log.i(tag, "view: "+view);
		// The view is built with no recycled view and no parent, so it is independent of the
		// dialog's list.
		View resultView = adapter.getView(position, null, null);
		// Clears the previous selection so that only the chosen item's view remains.
		removeAllViews();
		addView(resultView);
	}
}
