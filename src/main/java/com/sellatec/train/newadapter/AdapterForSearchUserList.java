/*
 * Lists BeanForGroupMember search results in item_for_group_member rows with username, nickname,
 * phone and province-region. The row button is shown only for users whose exist flag is false. A
 * click passes the username cached in the row's ViewHolder to the OnMemberSignInChangeListener set
 * through setOnMemStatusChangeListener. Rows are inflated once and reused through their tag.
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
 * 查询的用户列表Adapter
 * 
 */
public class AdapterForSearchUserList extends BaseAdapter {

	private LayoutInflater inflater = null;
	private List<BeanForGroupMember> list = null;
	/**
	 * Read when the button is clicked; while it is null, clicks do nothing.
	 */
	private OnMemberSignInChangeListener listener = null;

	public AdapterForSearchUserList(Context context, List<BeanForGroupMember> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return list == null ? 0 : list.size();
	}

	public Object getItem(int position) {
		// Every position returns null, so callers index their own list.
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_for_group_member, null);

			holder = new ViewHolder();
			holder.text_mem_id = (TextView) convertView.findViewById(R.id.text_mem_id);
			holder.text_mem_name = (TextView) convertView.findViewById(R.id.text_mem_name);
			holder.text_men_phone = (TextView) convertView.findViewById(R.id.text_men_phone);
			holder.text_mem_location = (TextView) convertView.findViewById(R.id.text_mem_location);
			holder.member_icon = (ImageView) convertView.findViewById(R.id.member_icon);
			holder.button_in_or_out = (ImageView) convertView.findViewById(R.id.button_in_or_out);
			
			// The handler captures the holder rather than the position. After recycling, the
			// button reports the user most recently bound into this row.
			final ViewHolder current = holder;

			holder.button_in_or_out.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (listener != null) {
						listener.onSignIn(current.userName);
					}
				}
			});

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		BeanForGroupMember bean = list.get(position);
		if (bean != null) {
		    
			// userId is cached in the holder, but the click handler reports only userName.
			holder.userId = bean.guserid;
			holder.userName = bean.gusername;
			holder.text_mem_id.setText(bean.gusername);
			holder.text_mem_name.setText(bean.nickName);
			holder.text_men_phone.setText(bean.mobile);
			// Province "A" with region "B" shows as "A-B". A null part is rendered as the text
			// "null" by string concatenation.
			holder.text_mem_location.setText(bean.province + "-" + bean.region);
		
			// Users already present get an invisible button, which keeps its space in the row
			// layout but takes no clicks.
			if(bean.exist)
				holder.button_in_or_out.setVisibility(View.INVISIBLE);
			else
				holder.button_in_or_out.setVisibility(View.VISIBLE);
			
		}

		return convertView;
	}

	static class ViewHolder {
		public TextView text_mem_id;
		public TextView text_mem_name;
		public TextView text_men_phone;
		public TextView text_mem_location;
		public ImageView member_icon;
		public ImageView button_in_or_out;
		public String userId;
		public String userName;
	}

	public void setOnMemStatusChangeListener(OnMemberSignInChangeListener listener) {
		this.listener = listener;
	}

	public interface OnMemberSignInChangeListener {
		public void onSignIn(String userName);
	}

}
