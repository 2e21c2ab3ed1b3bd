/*
 * Adds nothing to FragmentAdapter; it only gives the data screen's pager its own type name.
 */
package com.sellatec.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;

/**
 * Pages of the data screen: one fragment per tab, in list order.
 */
public class MainAdapter extends FragmentAdapter {

	public MainAdapter(FragmentManager fm, ArrayList<Fragment> list) {
		super(fm, list);
	}
}
