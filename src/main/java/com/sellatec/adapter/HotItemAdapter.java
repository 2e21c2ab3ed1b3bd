/*
 * Binds HotItemBean questions to item_adapter_hot_item rows and keeps the title and date views in
 * a HolderView tag. Turning the raw time into display text is left to SystemTools.formatString.
 */
package com.sellatec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sellatec.bean.HotItemBean;
import com.sellatec.train.R;
import com.sellatec.util.SystemTools;

import java.util.List;

/**
 * Questions of one hot Q&A category: the title and the date it was asked.
 */
public class HotItemAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<HotItemBean> list;

	public HotItemAdapter(Context context, List<HotItemBean> list) {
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
		HolderView holder;
		// Only a fresh row pays for inflation and the view lookups; a recycled row reuses the
		// holder found in its tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_adapter_hot_item, null);
			holder = new HolderView();
			holder.txt_title = (TextView) convertView.findViewById(R.id.txt_hot_item_title);
			holder.txt_date = (TextView) convertView.findViewById(R.id.txt_hot_item_date);
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}
		HotItemBean bean = list.get(position);
		holder.txt_title.setText(bean.title);
		// A null createTime gives an empty date instead of passing null to the formatter. The text
		// is set either way, which clears any date left on a recycled row.
		holder.txt_date.setText(bean.createTime == null ? "" : SystemTools.formatString(bean.createTime));
		return convertView;
	}

	class HolderView {
		TextView txt_title;
		TextView txt_date;
	}
}
