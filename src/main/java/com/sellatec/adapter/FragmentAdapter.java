/*
 * Serves a fixed list of fragments to a ViewPager, with page index equal to list index, and
 * reports zero pages while the list is null.
 */
package com.sellatec.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pages of a ViewPager, one per fragment of the given list, in list order.
 */
public class FragmentAdapter extends FragmentPagerAdapter {
	private ArrayList<Fragment> list;

	/**
	 * The single-argument FragmentPagerAdapter constructor is deprecated, hence the suppression.
	 */
	@SuppressWarnings("deprecation")
	public FragmentAdapter(FragmentManager fm, ArrayList<Fragment> list) {
		super(fm);
		this.list = list;
	}

	@Override
	public Fragment getItem(int position) {
		return list.get(position);
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}
}
