/*
 * A composite list widget that shows a list, a loading indicator or a courtesy message, depending
 * on the adapter. The BaseXmlView constructor inflates the layout and then calls initializeLayout.
 * Here initializeLayout finds the inner views, adds the courtesy text view and reads XML
 * attributes. setAdapter attaches one shared observer to the current adapter. Every adapter change
 * then comes back through onChanged or onInvalidated to onItemsCountChanged, which picks which of
 * the three views is visible.
 */
package com.welrevo.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;

import com.welrevo.R;
import com.welrevo.database.BaseDataSetObserver;
import com.welrevo.utils.StringUtils;

import org.holoeverywhere.widget.FrameLayout;
import org.holoeverywhere.widget.ListView;
import org.holoeverywhere.widget.ProgressBar;

/**
 * Contiene un ListView, un indicador de carga y un mensaje de cortesía
 */
public class AdvancedListView extends BaseXmlView implements BaseDataSetObserver.IDataSetObserver {
	
	/**
	 * Created on the first setAdapter call and reused for every later adapter, so this view is
	 * registered as its listener only once.
	 */
	protected BaseDataSetObserver baseDataSetObserver;
	
	protected String courtesyMessage = null;
	protected AdvancedTextView textview_CourtesyMessage;
	protected ProgressBar progressBar_Loading;
	protected ListView listview_Items;
	
	private final String tag = "AdvancedListView";
	
	protected ListAdapter adapter;
	
	public AdvancedListView(Context context) {
		super(context, R.layout.widget_advanced_listview);
	}
	
	public AdvancedListView(Context context, AttributeSet attrs) {
		super(context, R.layout.widget_advanced_listview, attrs);
	}
	
	public AdvancedListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, R.layout.widget_advanced_listview, attrs, defStyle);
	}
	
	@Override
	protected void initializeLayout(Context context) {
		super.initializeLayout(context);
		
		// findViewByIdCasted casts to the type of the assigned field, so a layout element of
		// another type fails here with ClassCastException.
		progressBar_Loading = findViewByIdCasted(R.id.widget_advancedListView_progressBar_loading);
		listview_Items = findViewByIdCasted(R.id.widget_advancedListView_listview_items);
		
		FrameLayout frameLayout = findViewByIdCasted(R.id.widget_advancedListView_frameLayout_container);
		
		//Se agrega el textview que se muestra si no hay items en la lista
		textview_CourtesyMessage = new AdvancedTextView(context, attrs);
		// Starts hidden; onItemsCountChanged decides when it appears.
		textview_CourtesyMessage.setVisibility(View.GONE);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		// getDimension returns pixels as a float and the cast truncates, so 10.5 becomes 10.
		int spacing_small = (int)context.getResources().getDimension(R.dimen.spacing_small);
		layoutParams.setMargins(spacing_small, spacing_small, spacing_small, spacing_small);
		textview_CourtesyMessage.setLayoutParams(layoutParams);
		// Added to the same frame container as the list, so the message occupies the area the
		// hidden list would fill.
		frameLayout.addView(textview_CourtesyMessage);
		
		// The attrs field is stored by the BaseXmlView constructor before it calls this method, so
		// the XML attributes are already available here.
		TypedArray a = loadAttributes(R.styleable.AdvancedListView);
		final int N = a.getIndexCount();
        for (int i = 0; i < N; ++i) {
            int attr = a.getIndex(i);
			switch(attr){
			case R.styleable.AdvancedListView_courtesyMessage:
				courtesyMessage = a.getString(attr);
				break;
			}
		}
        a.recycle();
		
		// The first TypedArray was recycled above before this variable is reused for the text
		// style attributes.
		a = loadAttributes(R.styleable.TextStyle);
		final int L = a.getIndexCount();
        for (int i = 0; i < L; ++i) {
            int attr = a.getIndex(i);
			switch(attr){
			case R.styleable.TextStyle_fontName:
				textview_CourtesyMessage.setFontName(a.getString(attr));
				break;
			}
		}
        
		textview_CourtesyMessage.setText(StringUtils.getValueOrEmptyString(courtesyMessage));
        
        if(a != null){
        	a.recycle();
        }
	}
	
	
	/**
	 * Exactly one of the three views is visible afterwards. With no adapter, loading shows. An
	 * adapter with zero items shows the courtesy message. Any other count shows the list.
	 */
	protected void onItemsCountChanged(){
		if(adapter == null){
			listview_Items.setVisibility(View.GONE);
			progressBar_Loading.setVisibility(View.VISIBLE);
			textview_CourtesyMessage.setVisibility(View.GONE);
		} else {
			if(adapter.getCount() == 0){
				listview_Items.setVisibility(View.GONE);
				progressBar_Loading.setVisibility(View.GONE);
				textview_CourtesyMessage.setVisibility(View.VISIBLE);
			} else {
				listview_Items.setVisibility(View.VISIBLE);
				progressBar_Loading.setVisibility(View.GONE);
				textview_CourtesyMessage.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * A null listAdapter leaves the inner ListView with its previous adapter, but it is hidden
	 * because the loading state applies.
	 */
	public void setAdapter(ListAdapter listAdapter){
		if(baseDataSetObserver == null){
			baseDataSetObserver = new BaseDataSetObserver();
			baseDataSetObserver.addDataSetListener(this);
		}
		
		if(adapter != null){
			// Detaching from the old adapter first keeps its later changes from toggling this
			// view's visibility.
			adapter.unregisterDataSetObserver(baseDataSetObserver);
		}
		
		this.adapter = listAdapter;
		
		if(adapter != null){
			listview_Items.setAdapter(adapter);
			adapter.registerDataSetObserver(baseDataSetObserver);
		}
		
		// Registering an observer does not report the current count, so the visibility is
		// refreshed right away.
		onItemsCountChanged();
	}
	
	public ListView getListView(){
		return listview_Items;
	}

	@Override
	public void onChanged() {
		onItemsCountChanged();
	}

	/**
	 * Invalidation is handled the same way as a change: the visibility is recalculated from the
	 * current adapter state.
	 */
	@Override
	public void onInvalidated() {
		onItemsCountChanged();
	}
}
