package com.welrevo.widgets;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

import com.welrevo.R;
import com.welrevo.app.BaseApplication;

/**
 * ListView that shows a footer spinner and flags a load when the user scrolls to the last item.
 */
public class EndlessListView extends AdvancedListView implements AbsListView.OnScrollListener {
	
	private boolean isFooterLoadingVisible = false;
	private boolean isSyncing = false;
	private boolean isEndReached = false;
	/**
	 * Separate from the inherited view field, which holds the inflated base layout.
	 */
	private View view;

	private AsyncTask<?, ?, ?> updateItemsTask;

	public EndlessListView(Context context) {
		super(context);
	}

	public EndlessListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public EndlessListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void initializeLayout(Context context) {
		super.initializeLayout(context);
		
		listview_Items.setOnScrollListener(this);
		
		//Se agrega el footerView al listview para que cuando se este sincronizando se pueda mostrar el view de loading en la parte inferior
		view = BaseApplication.getStaticLayoutInflater().inflate(R.layout.layout_listview_endless_loading);
		// Runs during the super constructor, before the field initializer, so
		// isFooterLoadingVisible is still false here.
		view.setVisibility(isFooterLoadingVisible ? View.VISIBLE : View.GONE);
		getListView().addFooterView(view);
	}
	
	private boolean canLoad(){
		return !isSyncing && !isEndReached;
	}

	/**
	 * Sets the syncing flag and shows the footer; hiding the footer when the load ends clears the
	 * flag, so the next scroll to the end loads again.
	 */
	private synchronized void loadItems() {
		if(!isSyncing){
			isSyncing = true;
			
			setFooterLoadingVisibility(true);
		}
	}
	
	/**
	 * Si es true muestra el footerView del listView que contiene una imagen de Loading y no se puede seleccionar
	 * @param isVisible
	 */
	public void setFooterLoadingVisibility(boolean isVisible){
		this.isFooterLoadingVisible = isVisible;
		if (!isVisible)
			isSyncing = false;
		view.setVisibility(isFooterLoadingVisible ? View.VISIBLE : View.GONE);
	}
	
	public boolean isSyncing(){
		return isSyncing;
	}

	public boolean isEndReached() {
		return isEndReached;
	}

	public void setEndReached(boolean isEndReached) {
		this.isEndReached = isEndReached;
	}
	
	public AsyncTask<?, ?, ?> getUpdateItemsTask() {
		return updateItemsTask;
	}

	public void setUpdateItemsTask(AsyncTask<?, ?, ?> updateItemsTask) {
		this.updateItemsTask = updateItemsTask;
	}

	/**
	 * Cuando el scroll haya terminado carga mas items
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		//Si el total de items es mayor que cero y el primer item visible mas los visibles es mayor o igual al total
		boolean isLastItemVisible = false;
		// True once the last row is on screen; for 20 items with rows 15 to 19 visible, 15 + 5 >=
		// 20. An empty list never triggers.
		if(totalItemCount > 0 && (firstVisibleItem+visibleItemCount) >= totalItemCount){
			isLastItemVisible = true;
		}
	
		if (isLastItemVisible && canLoad()) {
			loadItems();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {}
}
