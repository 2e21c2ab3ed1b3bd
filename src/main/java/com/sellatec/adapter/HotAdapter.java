/*
 * Binds HotBean categories to item_adapter_hot rows through a cached HolderView, so each bind only
 * copies the type name and the description into views that already exist.
 */
package com.sellatec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sellatec.bean.HotBean;
import com.sellatec.train.R;

import java.util.List;

/**
 * Hot Q&A categories: the type name and its description.
 */
public class HotAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<HotBean> list;

	public HotAdapter(Context context, List<HotBean> list) {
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
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_adapter_hot, null);
			holder = new HolderView();
			holder.txt_name = (TextView) convertView.findViewById(R.id.txt_hot_name);
			holder.txt_desc = (TextView) convertView.findViewById(R.id.txt_hot_desc);
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}
		HotBean bean = list.get(position);
		holder.txt_name.setText(bean.typeName);
		holder.txt_desc.setText(bean.description);
		// A null or empty description collapses its view with GONE, so the row shrinks to the name
		// alone. The VISIBLE branch is needed too, because a recycled row may have hidden the view
		// for an earlier category.
		holder.txt_desc.setVisibility(bean.description == null || bean.description.length() == 0 ? View.GONE : View.VISIBLE);
		return convertView;
	}

	class HolderView {
		TextView txt_name;
		TextView txt_desc;
	}
}
