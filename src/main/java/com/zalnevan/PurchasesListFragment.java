/*
 * Shows purchased orders as a list with one entry per order. initializeValues merges the rows in
 * items that share a guid into one header Order, whose details hold those rows. It then passes the
 * grouped list to PurchaseAdapter, or shows the empty-state layout when there are no orders.
 * setItems can supply the rows before the list view exists.
 */
package com.zalnevan;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.meldeto.PurchaseAdapter;
import com.welrevo.fragments.BaseFragment;
import com.meldenia.R;
import com.wellabex.commonentities.Order;

import java.util.ArrayList;
import java.util.HashMap;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.widget.ListView;

public class PurchasesListFragment extends BaseFragment {
	
	private ListView listView_Items;
	private ArrayList<Order> items = new ArrayList<Order>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {			
		return super.onCreateView(inflater, container, savedInstanceState, R.layout.fragment_purchase_list, "PurchasesListFragment");
	}

	@Override
	public void initializeLayout() {
		super.initializeLayout();
		listView_Items = findViewByIdCasted(R.id.fragment_purchasesList_listview_items);
	}

	@Override
	public void initializeValues() {
		super.initializeValues();
		
		//Group the order details by order guid
		HashMap<String, Order> orders = new HashMap<String, Order>();
		// Each guid is grouped once, on its first row. For example, rows with guids A, B, A give
		// two headers: A holds both A rows as details and B holds one. The header's title, image
		// and date are copied from that first row.
		for (Order order : items) {
			
			if (!orders.containsKey(order.getGuid())){
				Order header = new Order();				
				header.setGuid(order.getGuid());
				header.setImageUrl(order.getImageUrl());
				header.setOrderDate(order.getOrderDate());
				header.setTitle(order.getTitle());
				header.setSubTitle(order.getSubTitle());					
		
				ArrayList<Order> details = new ArrayList<Order>();
				// Scans the whole list again for each new guid, so the work grows with the number
				// of rows times the number of distinct guids.
				for(Order orderDetail : items){
					if(orderDetail.getGuid().equals(order.getGuid()))
						details.add(orderDetail);					
				}
				
				header.setDetails(details);	
				orders.put(order.getGuid(), header);
			}
		}		
		
		// The grouped list follows HashMap iteration order, not the order of the input rows, and
		// from here on items holds headers rather than rows.
		items = new ArrayList<Order>(orders.values());
		
		if(items != null && items.size() > 0)				
			listView_Items.setAdapter(new PurchaseAdapter(activity, items));		
		else
			findViewById(R.id.fragment_purchaseList_layout_noItems).setVisibility(View.VISIBLE);
	}

	@Override
	public void attachEvents() {
		super.attachEvents();
	}

	@Override
	public String getName() {
		return null;
	}

	@Override
	public int getMenuResource() {
		return 0;
	}

	/*
	//////////////////////////////
	//	PUBLIC MEMBERS;
	//////////////////////////////
	*/
	
	public ArrayList<Order> getItems() {
		return items;
	}

	public void setItems(ArrayList<Order> items) {
		this.items = items;
		
		// Once the list view exists, the given rows are shown as they are, without the grouping
		// that initializeValues does.
		if(listView_Items != null)
			listView_Items.setAdapter(new PurchaseAdapter(activity, items));
	}

	
	
}
