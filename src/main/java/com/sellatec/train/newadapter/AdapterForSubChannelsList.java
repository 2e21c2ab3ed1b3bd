/*
 * Lists CourseFilterBean sub-channels by name and colours one row green. That row is the first
 * bean, in binding order, whose name equals currentName. Once found, highlightedBean is fixed by
 * object identity. Later beans with the same name, or new bean objects loaded through setChannels,
 * stay uncoloured. Each row keeps its layout's original text colours and restores them on rows
 * that are not highlighted.
 */
package com.sellatec.train.newadapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sellatec.bean.CourseFilterBean;
import com.sellatec.train.R;

import java.util.ArrayList;

public class AdapterForSubChannelsList extends BaseAdapter {

	private LayoutInflater inflater = null;
	private ArrayList<CourseFilterBean> subChannels = null;
	/**
	 * The row highlighted for currentName is chosen at most once in this adapter's life.
	 */
	private boolean isFirstTime = true;
	private CourseFilterBean highlightedBean = null;
	private String currentName = null;
	private Context mContext = null;

	public AdapterForSubChannelsList(Context context, ArrayList<CourseFilterBean> subChannels,
			String currentName) {
		inflater = LayoutInflater.from(context);
		this.subChannels = subChannels;
		this.currentName = currentName;
		this.mContext = context;
		isFirstTime = true;
	}

	/**
	 * When a list is already held, it is cleared and refilled in place, so the list object given
	 * to the constructor is changed as well. A null argument is accepted only when no list is held
	 * yet, because addAll rejects null.
	 */
	public void setChannels(ArrayList<CourseFilterBean> subChannels) {
		if (this.subChannels == null) {
			this.subChannels = subChannels;
		} else {
			this.subChannels.clear();
			this.subChannels.addAll(subChannels);
		}
	}

	/**
	 * Returns the adapter's live list, not a copy.
	 */
	public ArrayList<CourseFilterBean> getSubChannels() {
		return subChannels;
	}

	public int getCount() {
		return subChannels == null ? 0 : subChannels.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_for_sub_channel_item, null);
			holder = new ViewHolder();
			holder.channelName = (TextView) convertView.findViewById(R.id.sub_channel_item);
			// Captured once per inflated row before any setTextColor call, so it holds the
			// layout's own colours.
			holder.defaultColors = holder.channelName.getTextColors();
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CourseFilterBean bean = subChannels.get(position);
		// Matching uses names, but the colouring below uses identity. With two beans named "X",
		// only the first one bound turns green.
		if (currentName != null && currentName.equals(bean.name) && isFirstTime) {
			highlightedBean = bean;
			isFirstTime = false;
		}
		if (bean == highlightedBean) {
			holder.channelName.setTextColor(mContext.getResources().getColor(R.color.green));
		} else {
			holder.channelName.setTextColor(holder.defaultColors);
		}
		holder.channelName.setText(bean.name);
		return convertView;
	}

	static class ViewHolder {
		public TextView channelName;
		public int trainTypeId;
		public ColorStateList defaultColors;
	}
}
