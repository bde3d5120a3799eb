/*
 * Shows an account menu whose entries depend on whether CustomerManager holds a customer: login
 * and subscribe when none is stored, otherwise eight account entries ending with logout.
 * initializeLayout finds the list view, initializeValues fills it from getMenuList through
 * AccountMenuAdapter, and attachEvents makes this activity the click listener, so initializeLayout
 * has to run before the other two. onItemClick opens the matching screen or clears the customer. A
 * successful login or subscribe result stores the returned customer and closes the activity. The
 * gift certificates row carries a CountLoaderTask that fetches the certificate count in the
 * background.
 */
package com.meldenia;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.view.View;
import android.widget.AdapterView;

import com.actionbarsherlock.view.MenuItem;
import com.meldeto.AccountMenuAdapter;
import com.welrevo.network.NetworkManager;
import com.cliententities.ListMenuItem;
import com.drarorio.activities.MeldeniaFragmentActivity;
import com.wellabex.commonentities.Customer;
import com.wellabex.response.GiftCertificateResponse;
import com.wellabex.utils.CustomerManager;
import com.wellabex.webservice.WSGiftCertificate;

import java.util.ArrayList;

import org.holoeverywhere.widget.ListView;
import org.holoeverywhere.widget.ProgressBar;
import org.holoeverywhere.widget.TextView;

public class AccountActivity extends MeldeniaFragmentActivity implements AdapterView.OnItemClickListener {

	/*****************************
	 *	Attributes 
	 *****************************/
	
	private static final int MENU_ID_LOGIN = 0;
	/**
	 * getMenuList stores these values with setID, and onItemClick compares the row id, cast to
	 * int, against them, so every constant must stay distinct.
	 */
	private static final int MENU_ID_SUBSCRIBE = 1;
	private static final int MENU_ID_DATA = 2;
	private static final int MENU_ID_ADDRESS = 3;
	private static final int MENU_ID_PURCHASES = 4;
	private static final int MENU_ID_GIFT_CERTIFICATES = 5;
	private static final int MENU_ID_NEWSLETTER = 6;
	private static final int MENU_ID_INVITE_FRIENDS = 7;
	private static final int MENU_ID_CONTACTS = 8;
	private static final int MENU_ID_LOGOUT = 9;
	
	
	/*****************************
	 *	Graphics
	 *****************************/
	
	private ListView listview_Menu;
	
	
	/*****************************
	 * 	Lifecycle
	 *****************************/

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState, R.layout.activity_account, "AccountActivity");
	}



	/*****************************
	 *	Control Methods
	 *****************************/

	@Override
	public void finish() 
	{
		super.finish();

		// This runs after super.finish() so it sets the animation for this closing; Up navigation
		// in onMenuItemSelected uses the same pair, so both ways out look alike.
		overridePendingTransition(R.anim.anim_hold, R.anim.anim_activity_left_exit);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Only RESULT_OK is handled, so a cancelled login or subscribe leaves the current menu as
		// it is.
		if (resultCode == RESULT_OK)
			switch (requestCode) 
		{
		    /*****************************
                 * 	Log in
                 ****************************/
		    	
		    case REQUESTCODE_LOGIN:
		    	// Login and subscribe share request code REQUESTCODE_LOGIN, so a customer returned
		    	// from either screen is handled here the same way.
		    	if (data.getBooleanExtra(LoginActivity.RESULT_ISLOGGED, false))
		    	{
		    		Customer customer = data.getParcelableExtra(LoginActivity.RESULT_USER);
		    		
		    		CustomerManager.saveCustomer(customer);
		    		CustomerManager.getCustomer();

		    		// The menu is built only in initializeValues and nothing here rebuilds it, so
		    		// the activity closes rather than keep showing the logged-out entries.
		    		finish();
		    	}
		    	break;
			default:
				break;
		}
	}
	
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item)
	{
		// Any id other than home leaves this false, so the item is reported as not handled here.
		boolean response = false;
		
		switch (item.getItemId()) {
			case android.R.id.home:
		        NavUtils.navigateUpFromSameTask(this);
		        
		        overridePendingTransition(R.anim.anim_hold, R.anim.anim_activity_left_exit);
		        
		        response = true;
				break;
				
			default:
				break;
		}
		
		return response;
	}
	
	
	
	/*****************************
	 *	Tools
	 *****************************/

	@Override
	public void initializeLayout() 
	{
	    super.initializeLayout();
		    
		showHomeButton();
		
		// This is the only place listview_Menu is assigned, and initializeValues and attachEvents
		// both dereference it.
		listview_Menu = findViewByIdCasted(R.id.activity_account_listview_menu);
	}
	
	@Override
	public void initializeValues() 
	{
		super.initializeValues();
		
		/*** Menu ****/
		
		AccountMenuAdapter adapter = new AccountMenuAdapter(activity, getMenuList());
		listview_Menu.setAdapter(adapter);
	}
	
	@Override
	public void attachEvents() 
	{
		super.attachEvents();
	
		listview_Menu.setOnItemClickListener(this);
	}
	
	
	
	/*****************************
	 *	Data Manager
	 *****************************/
	
	private ArrayList<ListMenuItem> getMenuList()
	{
		ArrayList<ListMenuItem> menuList = new ArrayList<ListMenuItem>();
	
		// The entries are chosen once per call: a null customer gives two rows (login, subscribe);
		// any other value gives eight rows, from data through to logout.
		Customer customer = CustomerManager.getCustomer();
		
		if (customer == null)
		{
			ListMenuItem listItem_Login = new ListMenuItem();
			ListMenuItem listItem_Subscribe = new ListMenuItem();
			
			listItem_Login.setID(MENU_ID_LOGIN);
			listItem_Login.setHeader(getString(R.string.activity_account_menu_login));
			
			listItem_Subscribe.setID(MENU_ID_SUBSCRIBE);
			listItem_Subscribe.setHeader(getString(R.string.activity_account_menu_subscribe));
			
			menuList.add(listItem_Login);
			menuList.add(listItem_Subscribe);
		}
		else
		{
			ListMenuItem listItem_Data = new ListMenuItem();
			ListMenuItem listItem_Address = new ListMenuItem();
			ListMenuItem listItem_Purchases = new ListMenuItem();
			ListMenuItem listItem_GiftCertificates = new ListMenuItem();
			ListMenuItem listItem_NewsLetter = new ListMenuItem();
			ListMenuItem listItem_InviteFriends = new ListMenuItem();
			ListMenuItem listItem_Contacts = new ListMenuItem();
			ListMenuItem listItem_Logout = new ListMenuItem();
			
			listItem_Data.setID(MENU_ID_DATA);
			listItem_Data.setHeader(getString(R.string.activity_account_menu_data));
			
			listItem_Address.setID(MENU_ID_ADDRESS);
			listItem_Address.setHeader(getString(R.string.activity_account_menu_address));
			
			listItem_Purchases.setID(MENU_ID_PURCHASES);
			listItem_Purchases.setHeader(getString(R.string.activity_account_menu_purchases));
			
			listItem_GiftCertificates.setID(MENU_ID_GIFT_CERTIFICATES);
			listItem_GiftCertificates.setHeader(getString(R.string.activity_account_menu_giftCertificates));
			// Only this row gets a task, and each call makes a new one because an AsyncTask
			// instance can be executed only once; doInBackground expects the TextView and then the
			// ProgressBar as its two arguments.
			listItem_GiftCertificates.setCountLoaderTask(new CountLoaderTask());
			
			listItem_NewsLetter.setID(MENU_ID_NEWSLETTER);
			listItem_NewsLetter.setHeader(getString(R.string.activity_account_menu_newsLetter));
			
			listItem_InviteFriends.setID(MENU_ID_INVITE_FRIENDS);
			listItem_InviteFriends.setHeader(getString(R.string.activity_account_menu_inviteFriends));
			
			listItem_Contacts.setID(MENU_ID_CONTACTS);
			listItem_Contacts.setHeader(getString(R.string.activity_account_menu_contacts));
			
			listItem_Logout.setID(MENU_ID_LOGOUT);
			listItem_Logout.setHeader(getString(R.string.activity_account_menu_logout));
			
			menuList.add(listItem_Data);
			menuList.add(listItem_Address);
			menuList.add(listItem_Purchases);
			menuList.add(listItem_GiftCertificates);
			menuList.add(listItem_NewsLetter);
			menuList.add(listItem_InviteFriends);
			menuList.add(listItem_Contacts);
			menuList.add(listItem_Logout);
		}
		
		return menuList;
	}



	/*****************************
	 *	Menu Events
	 *****************************/

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position,
			long id) {
		
		// There is no default case, so an id that matches none of the constants does nothing.
		switch ((int) id) {
			case MENU_ID_LOGIN:
				// Login and subscribe both use request code REQUESTCODE_LOGIN, which is the value
				// onActivityResult checks.
				startActivityForResult(LoginActivity.class, REQUESTCODE_LOGIN);
				break;
				
			case MENU_ID_SUBSCRIBE:
				// Subscribe reuses REQUESTCODE_LOGIN, which is why onActivityResult treats its
				// result exactly like a login.
				startActivityForResult(SubscribeActivity.class, REQUESTCODE_LOGIN);
				break;
				
			case MENU_ID_DATA:
				startActivity(DataActivity.class);
				break;
				
			case MENU_ID_ADDRESS:
				startActivity(AddressActivity.class);
				break;
				
			case MENU_ID_PURCHASES:
				startActivity(PurchasesActivity.class);
				break;
				
			case MENU_ID_GIFT_CERTIFICATES:
				startActivity(GiftCertificatesActivity.class);
				break;
				
			case MENU_ID_NEWSLETTER:
				startActivity(NewsLetterActivity.class);
				break;
				
			case MENU_ID_INVITE_FRIENDS:
				startActivity(InviteFriendsActivity.class);
				break;
				
			case MENU_ID_CONTACTS:
				startActivity(ContactsActivity.class);
				break;
				
			case MENU_ID_LOGOUT:
				
				// Clearing the stored customer means the next getMenuList call returns the two
				// logged-out rows.
				CustomerManager.resetCustomer();
				finish();
				
				break;
		}
	}
	
	
	
	/*****************************
	 *	Tasks
	 *****************************/
	
	private class CountLoaderTask extends AsyncTask<View, Void, String>
	{
		/*****************************
		 *	Attributes
		 *****************************/
		
		private TextView textView_Count;
		/**
		 * Both views are taken in doInBackground and read only in onPostExecute, which runs after
		 * it on the main thread.
		 */
		private ProgressBar progressBar_Load;
		
		
		
		/*****************************
		 *	Task Methods
		 *****************************/

		@Override
		protected String doInBackground(View... params) {
			// The argument order is fixed: index 0 must be the count TextView and index 1 the
			// ProgressBar; fewer than two arguments throws before any network call.
			textView_Count = (TextView) params[0];
			progressBar_Load = (ProgressBar) params[1];
			
			// An empty string is what gets displayed when there is no connection or the response
			// has errors, so the count is left blank instead of showing zero.
			String response = "";
			
			if (NetworkManager.isConnected())
			{
				GiftCertificateResponse data = WSGiftCertificate.GetGiftCertificateByCustomerId();
				// The count is the size of the returned list turned into text, for example three
				// certificates give "3".
				if (!hasErrors(data))
					response = data.getGiftCertificates().size() + "";
			}
			
			return response;
		}
		
		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			
			textView_Count.setText(result);
			
			// The spinner is hidden in every case, including a blank result; INVISIBLE keeps its
			// space in the row.
			progressBar_Load.setVisibility(View.INVISIBLE);
		}
	}
}
