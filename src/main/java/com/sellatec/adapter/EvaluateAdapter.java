/*
 * Binds a list of TxBean exam records to list rows. Each row inflates item_adapter_evaluate only
 * once and keeps its three text views in a HolderView stored as the view tag, so later binds skip
 * the lookups.
 */
package com.sellatec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sellatec.bean.TxBean;
import com.sellatec.train.R;

import java.util.List;

/**
 * Points earned by exams: the exam title, when it was taken and the points it gave.
 */
public class EvaluateAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<TxBean> list;

	public EvaluateAdapter(Context context, List<TxBean> list) {
		inflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be built before any data has arrived.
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
		HolderView holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_adapter_evaluate, null);
			holder = new HolderView();
			holder.txt_title = (TextView) convertView.findViewById(R.id.txt_evaluate_title);
			holder.txt_time = (TextView) convertView.findViewById(R.id.txt_evaluate_time);
			holder.txt_jifen = (TextView) convertView.findViewById(R.id.txt_evaluate_jifen);
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}
		TxBean bean = list.get(position);
		holder.txt_title.setText(bean.title);
		// A null time shows blank and null points show as "+0积分"; a jifen of "5" gives "+5积分". All
		// three fields are written on every bind, so a recycled row never keeps an earlier
		// record's text.
		holder.txt_time.setText(bean.examineTime == null ? "" : "考试时间：" + bean.examineTime);
		holder.txt_jifen.setText("+" + (bean.jifen == null ? "0" : bean.jifen) + "积分");
		return convertView;
	}

	class HolderView {
		TextView txt_title;
		TextView txt_time;
		TextView txt_jifen;
	}
}
