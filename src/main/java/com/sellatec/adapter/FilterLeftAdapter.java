/*
 * Supplies the left column rows from CourseFilterBean entries and keeps the single name TextView
 * directly as the view tag, with no holder class. A row's look depends only on its own entry's
 * indicator, so moving the selection means changing the indicators and binding the rows again.
 */
package com.sellatec.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sellatec.bean.CourseFilterBean;
import com.sellatec.train.R;

import java.util.ArrayList;

/**
 * Left column of the type picker: one row per type name. The row whose indicator is set is shown
 * on white with green text, the others on grey.
 */
public class FilterLeftAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<CourseFilterBean> list;

	public FilterLeftAdapter(Context context, ArrayList<CourseFilterBean> list) {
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
		TextView txt_name;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_adapter_filter_name, null);
			txt_name = (TextView) convertView.findViewById(R.id.txt_filter_name);
			// The tag is the TextView itself, so on reuse getTag is cast straight back to
			// TextView.
			convertView.setTag(txt_name);
		} else {
			txt_name = (TextView) convertView.getTag();
		}
		CourseFilterBean bean = list.get(position);
		txt_name.setText(bean.name);
		// Both branches set the look, because rows are recycled.
		if (bean.indicator) {
			convertView.setBackgroundColor(Color.WHITE);
			// Colours come from resources through the inflater's context, which is the context
			// passed to the constructor.
			txt_name.setTextColor(inflater.getContext().getResources().getColor(R.color.green));
		} else {
			// The grey is parsed from a hex string on each bind; unselected rows get it explicitly
			// so that a recycled selected row loses its white background.
			convertView.setBackgroundColor(Color.parseColor("#eeeeee"));
			txt_name.setTextColor(inflater.getContext().getResources().getColor(R.color.black));
		}
		return convertView;
	}
}
