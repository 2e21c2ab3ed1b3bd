/*
 * Fills the result grid from GradeScoreBean entries. It reuses item_for_exam_menu_gridview cells
 * and keeps their lone TextView as the view tag, so no holder class is needed.
 */
package com.sellatec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sellatec.bean.GradeScoreBean;
import com.sellatec.train.R;

import java.util.List;

/**
 * Result grid: one cell per question, showing its number on the right or wrong mark.
 */
public class ScoreAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<GradeScoreBean> list;

	public ScoreAdapter(Context context, List<GradeScoreBean> list) {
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
		TextView txt_item;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_for_exam_menu_gridview, null);
			txt_item = (TextView) convertView.findViewById(R.id.txt_exam_menu_item);
			convertView.setTag(txt_item);
		} else {
			txt_item = (TextView) convertView.getTag();
		}
		GradeScoreBean bean = list.get(position);
		// The cell shows the bean's id as its question number, so cells appear in list order,
		// whatever the ids are.
		txt_item.setText(String.valueOf(bean.id));
		// The background is set in both cases, so a recycled cell always shows this question's own
		// mark: flag true takes the ok drawable, false the error one.
		txt_item.setBackgroundResource(bean.flag ? R.drawable.icon_exam_menu_ok : R.drawable.icon_exam_menu_error);
		return convertView;
	}
}
