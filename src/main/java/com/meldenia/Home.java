/*
 * Home screen with a pager of search groups. retrieveData fetches every group when online.
 * initializeLayout either shows an alert or finds the pager and its title indicator.
 * initializeValues builds the adapter, links the indicator and jumps to the default group.
 * attachEvents then registers this activity as the page-change listener through the indicator. The
 * options menu opens the account, search and info screens, the first and last with slide
 * animations.
 */
package com.meldenia;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.meldeto.HomePagerAdapter;
import com.welrevo.network.NetworkManager;
import com.drarorio.activities.MeldeniaFragmentActivity;
import com.wellabex.commonentities.SearchGroup;
import com.wellabex.response.SearchGroupResponse;
import com.wellabex.webservice.WSSearchGroup;
import com.interfaces.OnScrollEndedListener;
import com.viewpagerindicator.TitlePageIndicator;

public class Home extends MeldeniaFragmentActivity implements OnScrollEndedListener, ViewPager.OnPageChangeListener {

	private ViewPager viewPage_Main;
	private HomePagerAdapter adapter;
	private TitlePageIndicator titlePageIndicator;

	private SearchGroupResponse response;
	private boolean hasConnection = false;
	private boolean retrievedDataCorrectly = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_home, "Home", true);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.home, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Starts as true, and only the default case clears it. Returning false leaves unknown
		// items to the framework.
		boolean consumed = true;

		switch (item.getItemId()) {
			// The up button and the account item both open the account screen, sliding in from the
			// left.
			case android.R.id.home:
				startActivity(AccountActivity.class);
				overridePendingTransition(R.anim.anim_activity_left_enter, R.anim.anim_hold);
				break;
			case R.id.menu_home_account:
				startActivity(AccountActivity.class);
				overridePendingTransition(R.anim.anim_activity_left_enter, R.anim.anim_hold);
				break;
			case R.id.menu_home_search:
				startActivity(SearchActivity.class);
				break;
			case R.id.menu_home_info:
				startActivity(InfoActivity.class);
				overridePendingTransition(R.anim.anim_activity_right_enter, R.anim.anim_hold);
				break;
			default:
				consumed = false;
				break;
		}

		return consumed;
	}

	@Override
	public void retrieveData(Bundle savedInstanceState) {
		super.retrieveData(savedInstanceState);

		if (NetworkManager.isConnected()) {
			response = WSSearchGroup.GETAllSearchGroup();
			// hasConnection is set only inside the connected branch, so it stays false otherwise.
			hasConnection = true;
			retrievedDataCorrectly = !hasErrors(response);
		}
	}

	@Override
	public void initializeLayout() {
		super.initializeLayout();

		this.showHomeButton();

		// No connection wins over a failed request; both leave the views unset.
		if (!hasConnection)
			showAlertNoConnection(true);
		else if (!retrievedDataCorrectly)
			showAlertError(true);
		else {
			viewPage_Main = this.findViewByIdCasted(R.id.activity_home_pager_main);
			titlePageIndicator = this.findViewByIdCasted(R.id.activity_home_pagerSlidingTabStrip_main);
		}
	}

	@Override
	public void initializeValues() {
		super.initializeValues();

		// This can be true only when hasConnection is true, so the pager and indicator have
		// already been found.
		if (retrievedDataCorrectly) {
			adapter = new HomePagerAdapter(getSupportFragmentManager(), response.getSearchGroups(), this);

			viewPage_Main.setAdapter(adapter);
			titlePageIndicator.setViewPager(viewPage_Main);

			// Open the page of the first group marked as default
			for (SearchGroup item : response.getSearchGroups())
				if (item.isDefault()) {
					// Index numbers count from 1 and pager pages count from 0, so a default group
					// with index 3 opens page 2.
					viewPage_Main.setCurrentItem(item.getIndexNumber() - 1);
					break;
				}
		}
	}

	@Override
	public void attachEvents() {
		super.attachEvents();
		// Attached only when the data loaded, since titlePageIndicator is never looked up
		// otherwise.
		if (retrievedDataCorrectly)
			titlePageIndicator.setOnPageChangeListener(this);
	}

	@Override
	public void onScrollEnded(int position) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Reaching one of the last two pages jumps back to page 0 without animation. With 5 pages,
		// positions 3 and 4 trigger the jump. Exceptions are printed and swallowed.
		if (position >= adapter.getCount() - 2)
			try {
				viewPage_Main.setCurrentItem(0, false);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
	}

	@Override
	public void onPageSelected(int position) {
	}

}
