package com.meldeto;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.welrevo.utils.StringUtils;
import com.meldenia.R;
import com.wellabex.commonentities.SearchGroup;
import com.zalnevan.HomeMainFragment;
import com.interfaces.OnScrollEndedListener;
import com.viewpagerindicator.IconPagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Pager over search groups keyed by index number; page p shows the group with index p+1.
 */
public class HomePagerAdapter extends FragmentStatePagerAdapter implements IconPagerAdapter {
	private String tag = "HomePagerAdapter";
	private OnScrollEndedListener listener;

	/**
	 * Keys are group index numbers, one-based relative to the pages.
	 */
	private HashMap<Integer, SearchGroup> searchGroups = new HashMap<Integer, SearchGroup>();

	public HomePagerAdapter(FragmentManager fm, ArrayList<SearchGroup> searchGroups, OnScrollEndedListener listener) {
		super(fm);

		this.listener = listener;
		setSearchGroups(searchGroups);
	}

	@Override
	public Fragment getItem(int position) {
		// Page 0 maps to index 1, so the groups must be numbered from 1 with no gaps, or this
		// throws.
		int newPosition = position + 1;

		// find the search group for this page
		if (searchGroups.containsKey(newPosition)) {
			HomeMainFragment fragment = new HomeMainFragment();
			fragment.setListener(listener);
			fragment.setPosition(newPosition);
			fragment.setSearchGroup(searchGroups.get(newPosition));

			return fragment;

		} else
			// if no search group exists for this page
			throw new IllegalArgumentException("SearchGroup with index number " + position + " is missing");
	}

	@Override
	public int getCount() {
		// Includes the two extra copies added by setSearchGroups.
		return searchGroups.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		int newPosition = position + 1;

		// find the search group for this page
		if (searchGroups.containsKey(newPosition)) {
			return StringUtils.getValueOrEmptyString(searchGroups.get(newPosition).getDescription()).trim().toUpperCase(Locale.getDefault());

		} else
			// if no search group exists for this page
			throw new IllegalArgumentException("SearchGroup with index number " + position + " is missing");
	}

	public HashMap<Integer, SearchGroup> getSearchGroups() {
		return searchGroups;
	}

	/**
	 * Rebuilds the map; with duplicate index numbers the first group wins. Indexes 1..3 become
	 * keys 1..5, where 4 repeats group 1 and 5 repeats group 2; a single group 1 fills keys 1..3.
	 */
	public void setSearchGroups(ArrayList<SearchGroup> searchGroups) {
		this.searchGroups = new HashMap<Integer, SearchGroup>();
		int firstIndexNumber = Integer.MAX_VALUE;
		int lastIndexNumber = -1;
		SearchGroup firstSearchGroup = null;

		for (SearchGroup item : searchGroups) {
			// find last indexNumber
			if (lastIndexNumber < item.getIndexNumber())
				lastIndexNumber = item.getIndexNumber();

			// discover first indexNumber/searchGroup
			if (firstIndexNumber > item.getIndexNumber()) {
				firstIndexNumber = item.getIndexNumber();
				firstSearchGroup = item;
			}

			// fill up searchGroup list
			if (!this.searchGroups.containsKey(item.getIndexNumber())) {
				this.searchGroups.put(item.getIndexNumber(), item);
			}
		}

		// append the first two groups again after the last one
		this.searchGroups.put(lastIndexNumber + 1, firstSearchGroup);
		// Copies the group after the first one; with no group at that index (a single group) the
		// first group follows itself again.
		SearchGroup secondSearchGroup = this.searchGroups.get(firstIndexNumber + 1);
		this.searchGroups.put(lastIndexNumber + 2, secondSearchGroup != null ? secondSearchGroup : firstSearchGroup);
	}

	@Override
	public int getIconResId(int index) {
		// A missing or null entry here throws NullPointerException.
		return searchGroups.get(index + 1).isDefault() ? R.drawable.icon_ladybug : 0;
	}
}
