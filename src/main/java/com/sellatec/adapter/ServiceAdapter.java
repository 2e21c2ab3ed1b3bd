/*
 * Binds ServiceBean chat messages to item_adapter_service rows. Each row holds both a left bubble
 * and a right bubble, and every bind shows exactly one of them according to the message's flag,
 * with the timestamp shown for every message.
 */
package com.sellatec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellatec.bean.ServiceBean;
import com.sellatec.train.R;
import com.sellatec.util.SystemTools;

import java.util.List;

/**
 * Service chat rows. Messages from the service (flag true) sit on the left, the user's own on the
 * right, marked "发送中" until the server has taken them (isSended).
 */
public class ServiceAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<ServiceBean> list;

	public ServiceAdapter(Context context, List<ServiceBean> list) {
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
			convertView = inflater.inflate(R.layout.item_adapter_service, null);
			holder = new HolderView();
			holder.txt_time = (TextView) convertView.findViewById(R.id.txt_service_time);
			holder.layout_left = (LinearLayout) convertView.findViewById(R.id.layout_service_left);
			holder.txt_left = (TextView) convertView.findViewById(R.id.txt_service_left_content);
			holder.layout_right = (LinearLayout) convertView.findViewById(R.id.layout_service_right);
			holder.txt_right = (TextView) convertView.findViewById(R.id.txt_service_right_content);
			holder.txt_state = (TextView) convertView.findViewById(R.id.txt_service_right_state);
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}
		ServiceBean bean = list.get(position);
		// A null createTime leaves the time blank; otherwise SystemTools.formatString2 formats it.
		holder.txt_time.setText(bean.createTime == null ? "" : SystemTools.formatString2(bean.createTime));
		// Both layouts get an explicit visibility on every bind, because a recycled row may last
		// have shown the other side.
		holder.layout_left.setVisibility(bean.flag ? View.VISIBLE : View.GONE);
		holder.layout_right.setVisibility(bean.flag ? View.GONE : View.VISIBLE);
		// Only the visible side's text is written; the hidden side may keep an earlier message's
		// text while it stays GONE.
		if (bean.flag) {
			holder.txt_left.setText(bean.content);
		} else {
			holder.txt_right.setText(bean.content);
			// The sending state is shown only while isSended is false, and it is set again on
			// every bind of one of the user's own messages, so a recycled row cannot carry over an
			// earlier state.
			holder.txt_state.setVisibility(bean.isSended ? View.GONE : View.VISIBLE);
		}
		return convertView;
	}

	class HolderView {
		TextView txt_time;
		LinearLayout layout_left;
		TextView txt_left;
		LinearLayout layout_right;
		TextView txt_right;
		TextView txt_state;
	}
}
