/*
 * Adds no members of its own: the favourites list goes straight to OfflineAdapter, which supplies
 * all counting and row binding.
 */
package com.sellatec.adapter;

import android.content.Context;

import com.sellatec.bean.FavouriteBean;

import java.util.List;

/**
 * Favourite rows: the favourites list shape of OfflineAdapter (row favourite_item, title filter).
 */
public class FavouriteAdapter extends OfflineAdapter {

	public FavouriteAdapter(Context context, List<FavouriteBean> list) {
		super(context, list);
	}
}
