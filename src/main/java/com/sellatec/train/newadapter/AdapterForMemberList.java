/*
 * Shows group members in item_for_group_member rows with username, nickname, phone,
 * province-region, and a leader or member icon picked from the leader flag. When isMyGroup is set,
 * ordinary members get a join/remove toggle and the leader's row gets a disband button; otherwise
 * both buttons are hidden. Clicks go to listeners registered through the two setters. The click
 * handlers read those fields when fired, so the listeners can be set after rows exist. Each
 * ViewHolder keeps the userName and in-group flag of the bean last bound into it.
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
import com.sellatec.train.newbean.BeanForGroupMember;

import java.util.List;

/**
 * 小组成员列表Adapter
 * 
 */
@SuppressLint("InflateParams")
public class AdapterForMemberList extends BaseAdapter {

	private LayoutInflater inflater = null;
	private List<BeanForGroupMember> list = null;
	/**
	 * Read at click time. If it is null, a toggle click only flips the holder's local flag.
	 */
	private OnMemberStatusChangeListener listener = null;
	private OnLeaderDeleteGroupListener listenerCancel = null;

	/**
	 * 当前用户是否有管理小组成员的权力
	 */
	private boolean isMyGroup = false;

	public AdapterForMemberList(Context context,
			List<BeanForGroupMember> list, boolean isMyGroup) {
		this.list = list;
		inflater = LayoutInflater.from(context);
		this.isMyGroup = isMyGroup;
	}

	public int getCount() {
		return list == null ? 0 : list.size();
	}

	public Object getItem(int position) {
		// Every position returns null here, so a caller needing the bean must index its own list.
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_for_group_member, null);

			holder = new ViewHolder();
			holder.text_mem_id = (TextView) convertView
					.findViewById(R.id.text_mem_id);
			holder.text_mem_name = (TextView) convertView
					.findViewById(R.id.text_mem_name);
			holder.text_men_phone = (TextView) convertView
					.findViewById(R.id.text_men_phone);
			holder.text_mem_location = (TextView) convertView
					.findViewById(R.id.text_mem_location);
			holder.member_icon = (ImageView) convertView
					.findViewById(R.id.member_icon);
			holder.button_in_or_out = (ImageView) convertView
					.findViewById(R.id.button_in_or_out);
			holder.button_cancel_group = (ImageView) convertView
					.findViewById(R.id.button_cancel_group);
			// This is only a starting value; each bind below overwrites it from bean.exist.
			holder.isInGroup = true;
			// The handlers capture this holder rather than the position. After recycling, the
			// toggle reports whichever member was most recently bound into the row.
			final ViewHolder current = holder;

			holder.button_in_or_out.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The click flips the holder's flag and reports the new value. The toggle
					// image is redrawn only on the next bind, from bean.exist.
					if (current.isInGroup) {
						current.isInGroup = false;
					} else {
						current.isInGroup = true;
					}

					if (listener != null) {
						listener.onStatusChanged(current.isInGroup,
								current.userName);
					}
				}
			});

			holder.button_cancel_group
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							listenerCancel.onGroupCanceled();
						}
					});

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		BeanForGroupMember bean = list.get(position);
		if (bean != null) {
			// Stored so the toggle handler can report which member was clicked.
			holder.userName = bean.gusername;
			holder.text_mem_id.setText(bean.gusername);
			holder.text_mem_name.setText(bean.nickName);
			holder.text_men_phone.setText(bean.mobile);
			holder.text_mem_location.setText(bean.province + "-" + bean.region);
			// A leader value of "0" means an ordinary member, and any other value gets the leader
			// icon. bean.leader must be non-null at this point.
			if (bean.leader.equals("0")) {
				holder.member_icon.setImageResource(R.drawable.icon_group_member);
			} else {
				holder.member_icon.setImageResource(R.drawable.icon_group_leader);
			}
			// The flag is reset from the bean, so a click toggles from the bound state. For
			// example, exist true means a click reports false.
			holder.isInGroup = bean.exist;
			if (isMyGroup) {
				if (bean.leader.equals("0")) {
					holder.button_in_or_out.setVisibility(View.VISIBLE);
					holder.button_cancel_group.setVisibility(View.GONE);
					// Members currently in the group show the delete icon, and the rest show the
					// add icon.
					if (holder.isInGroup)
						holder.button_in_or_out
								.setImageResource(R.drawable.icon_delete_grouper);
					else
						holder.button_in_or_out
								.setImageResource(R.drawable.icon_add_grouper);
				} else {
					// On the leader's own row the toggle is hidden and the disband button is shown
					// instead.
					holder.button_in_or_out.setVisibility(View.GONE);
					holder.button_cancel_group.setVisibility(View.VISIBLE);
				}

			} else {
				holder.button_in_or_out.setVisibility(View.GONE);
				holder.button_cancel_group.setVisibility(View.GONE);
			}
		}

		return convertView;
	}

	static class ViewHolder {
		public TextView text_mem_id;
		public TextView text_mem_name;
		public TextView text_men_phone;
		public TextView text_mem_location;
		public ImageView member_icon;
		public ImageView button_cancel_group;
		public ImageView button_in_or_out;
		public String userName;
		public boolean isInGroup;
	}

	public void setOnMemStatusChangeListener(OnMemberStatusChangeListener listener) {
		this.listener = listener;
	}

	public void setOnLeaderDeleteGroupListener(
			OnLeaderDeleteGroupListener listener) {
		this.listenerCancel = listener;
	}

	public interface OnMemberStatusChangeListener {
		public void onStatusChanged(boolean isInGroup, String userName);
	}

	public interface OnLeaderDeleteGroupListener {
		public void onGroupCanceled();
	}
}
