/*
 * Shows the son names of whichever left row was chosen, one TextView per row. It shares the
 * item_adapter_filter_name layout with the left column but applies no selection colours.
 */
package com.sellatec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sellatec.bean.CourseFilterBean;
import com.sellatec.train.R;

import java.util.ArrayList;

/**
 * Right column of the type picker: the names of the sons of the chosen left row.
 */
public class FilterRightAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<CourseFilterBean> list;

	public FilterRightAdapter(Context context, ArrayList<CourseFilterBean> list) {
		inflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_adapter_filter_name, null);
			// The name view is stored as the tag on first inflate, so a recycled row is bound with
			// one cast and no second findViewById. Only the text changes per bind, so nothing else
			// needs resetting.
			convertView.setTag(convertView.findViewById(R.id.txt_filter_name));
		}
		((TextView) convertView.getTag()).setText(list.get(position).name);
		return convertView;
	}
}
