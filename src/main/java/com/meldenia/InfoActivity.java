/*
 * Info menu with four entries: info, FAQ, conditions and privacy, each opening its own activity.
 * getMenuList builds the rows with IDs taken from the MENU_ID constants, and onItemClick switches
 * on the row id to choose the target. A slide-right exit animation follows finish and up
 * navigation. A RESULT_OK login result with the logged-in flag set saves the customer and closes
 * this screen.
 */
package com.meldenia;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.view.View;
import android.widget.AdapterView;

import com.actionbarsherlock.view.MenuItem;
import com.meldeto.InfoMenuAdapter;
import com.cliententities.ListMenuItem;
import com.drarorio.activities.MeldeniaFragmentActivity;
import com.wellabex.commonentities.Customer;
import com.wellabex.utils.CustomerManager;

import java.util.ArrayList;

import org.holoeverywhere.widget.ListView;

public class InfoActivity extends MeldeniaFragmentActivity implements AdapterView.OnItemClickListener {

	/**
	 * These values serve both as row IDs in getMenuList and as cases in onItemClick, so they must
	 * stay distinct.
	 */
	private final static int MENU_ID_INFO = 0;
	private final static int MENU_ID_FAQ = 1;
	private final static int MENU_ID_CONDITIONS = 2;
	private final static int MENU_ID_PRIVACY = 3;

	private ListView listview_Menu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_info, "InfoActivity");
	}

	@Override
	public void finish() {
		super.finish();
		// Applied after every finish, including the one called from onActivityResult.
		overridePendingTransition(R.anim.anim_hold, R.anim.anim_activity_right_exit);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Results other than RESULT_OK are ignored, and REQUESTCODE_LOGIN is the only request code
		// handled.
		if (resultCode == RESULT_OK)
			switch (requestCode) {
				case REQUESTCODE_LOGIN:
					boolean isLogged = data.getBooleanExtra(LoginActivity.RESULT_ISLOGGED, false);

					if (isLogged) {
						Customer customer = data.getParcelableExtra(LoginActivity.RESULT_USER);

						CustomerManager.saveCustomer(customer);
						customer = CustomerManager.getCustomer();
						finish();
					}
					break;
			}
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		boolean consumed = true;

		switch (item.getItemId()) {
			case android.R.id.home:
				// Navigates up to the parent, with the same slide-out animation used by finish.
				NavUtils.navigateUpFromSameTask(this);
				overridePendingTransition(R.anim.anim_hold, R.anim.anim_activity_right_exit);
				break;
			default:
				consumed = false;
				break;
		}

		return consumed;
	}

	@Override
	public void initializeLayout() {
		super.initializeLayout();

		this.showHomeButton();
		listview_Menu = this.findViewByIdCasted(R.id.activity_info_listview_menu);
	}

	@Override
	public void initializeValues() {
		super.initializeValues();

		InfoMenuAdapter adapter = new InfoMenuAdapter(activity, getMenuList());
		listview_Menu.setAdapter(adapter);
	}

	@Override
	public void attachEvents() {
		super.attachEvents();
		listview_Menu.setOnItemClickListener(this);
	}

	/**
	 * The order of the add calls is the display order, so IDs 0 to 3 also match row positions.
	 */
	private ArrayList<ListMenuItem> getMenuList() {
		ArrayList<ListMenuItem> list = new ArrayList<>();

		ListMenuItem itemInfo = new ListMenuItem();
		ListMenuItem itemFaq = new ListMenuItem();
		ListMenuItem itemConditions = new ListMenuItem();
		ListMenuItem itemPrivacy = new ListMenuItem();

		itemInfo.setHeader(getString(R.string.activity_info_menu_info));
		itemInfo.setID(MENU_ID_INFO);
		itemFaq.setHeader(getString(R.string.activity_info_menu_faq));
		itemFaq.setID(MENU_ID_FAQ);
		itemConditions.setHeader(getString(R.string.activity_info_menu_conditions));
		itemConditions.setID(MENU_ID_CONDITIONS);
		itemPrivacy.setHeader(getString(R.string.activity_info_menu_privacy));
		itemPrivacy.setID(MENU_ID_PRIVACY);

		list.add(itemInfo);
		list.add(itemFaq);
		list.add(itemConditions);
		list.add(itemPrivacy);

		return list;
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
		// Switches on the row id, cast to int, rather than on position. An id that matches no
		// constant does nothing.
		switch ((int) id) {
			case MENU_ID_INFO:
				startActivity(InfoDetailActivity.class);
				break;
			case MENU_ID_FAQ:
				startActivity(FaqActivity.class);
				break;
			case MENU_ID_CONDITIONS:
				startActivity(ConditionsActivity.class);
				break;
			case MENU_ID_PRIVACY:
				startActivity(PrivacyActivity.class);
				break;
		}

	}

}
