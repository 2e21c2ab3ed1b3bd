/*
 * Lists BeanForGroup search results with group name, leader name and an add button. Each row's
 * ViewHolder stores the bean last bound to it. The button's handler reads that bean at click time
 * and passes its groupid to the OnAddGroupListener: onSignOut when exist is true, onAdded
 * otherwise. Binding makes the button invisible for groups already joined, so clicks come from
 * rows whose bean had exist false when bound.
 */
package com.sellatec.train.newadapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellatec.train.R;
import com.sellatec.train.newbean.BeanForGroup;

import java.util.List;

public class AdapterForSearchGroup extends BaseAdapter {

	/**
	 * Null when LayoutInflater.from throws in the constructor.
	 */
	private LayoutInflater inflater = null;
	private List<BeanForGroup> list = null;
	private AdapterForSearchGroup.OnAddGroupListener listener = null;

	public AdapterForSearchGroup(Context context, List<BeanForGroup> list) {
		try {
			this.inflater = LayoutInflater.from(context);
		} catch (Exception e) {
			this.inflater = null;
		}

		this.list = list;
	}

	@Override
	public int getCount() {
		return this.list == null ? 0 : this.list.size();
	}

	@Override
	public Object getItem(int position) {
		return this.list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_for_search_group_list, null);

			holder = new ViewHolder();
			holder.portrait_imageview = (ImageView) convertView
					.findViewById(R.id.portrait_imageview);
			holder.text_group_name = (TextView) convertView
					.findViewById(R.id.text_group_name);

			holder.text_group_leader = (TextView) convertView
					.findViewById(R.id.text_group_leader);

			holder.button_add = (ImageView) convertView
					.findViewById(R.id.button_add);
			// The handler reads current.bean when clicked, so a recycled row reports the group
			// most recently bound into it.
			final ViewHolder current = holder;
			holder.button_add.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (listener != null) {
						if (current.bean.exist) {
							listener.onSignOut(current.bean.groupid);
						} else {
							listener.onAdded(current.bean.groupid);
						}
					}
				}
			});

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// With a null list, or a null bean below, the row is returned with whatever content it
		// showed before.
		if(this.list == null)
			return convertView;

		BeanForGroup bean = this.list.get(position);
		if(bean == null)
			return convertView;

		holder.bean = bean;
		holder.text_group_name.setText(bean.groupname);
		// Visibility is reset first because a recycled row may have been hidden for a joined
		// group.
		holder.button_add.setVisibility(View.VISIBLE);
		// A joined group gets no visible button; every other group gets the add icon.
		if(bean.exist)
			holder.button_add.setVisibility(View.INVISIBLE);
		else
			holder.button_add.setImageResource(R.drawable.icon_add_member);

		holder.text_group_leader.setText("组长：" + bean.groupleadername);

		return convertView;
	}

	public static class ViewHolder {
		public ImageView portrait_imageview;
		public TextView text_group_name;
		public TextView text_group_leader;
		public ImageView button_add;

		/**
		 * The bean last bound to this row, read by the button's click handler.
		 */
		public BeanForGroup bean;
	}

	public void setOnAddGroupListener(AdapterForSearchGroup.OnAddGroupListener listener) {
		this.listener = listener;
	}

	public interface OnAddGroupListener {
		public void onAdded(String groupId);
		public void onSignOut(String groupId);
	}
}
