/*
 * Has no members of its own, so all counting and row binding for the training list comes from
 * ProductAdapter.
 */
package com.sellatec.adapter;

import android.content.Context;

import com.sellatec.bean.DataBean;

import java.util.List;

/**
 * My training rows: the course rows of ProductAdapter (row frag_product_item, title filter).
 */
public class MyTrainAdapter extends ProductAdapter {

	public MyTrainAdapter(Context context, List<DataBean> list) {
		super(context, list);
	}
}
