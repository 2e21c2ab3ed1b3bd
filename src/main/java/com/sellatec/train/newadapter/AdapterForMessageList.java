/*
 * Renders BeanForNotice items into item_for_message_list rows, showing the title, creation time,
 * an unread marker, and an icon picked by previewType. Each row is inflated once and reused
 * through the ViewHolder kept in its tag.
 */
package com.sellatec.train.newadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellatec.train.R;
import com.sellatec.train.newbean.BeanForNotice;

import java.util.List;

public class AdapterForMessageList extends BaseAdapter {
	private List<BeanForNotice> messageList = null;
	private LayoutInflater inflater = null;

	public AdapterForMessageList(Context context,
								 List<BeanForNotice> list) {
		messageList = list;
		inflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return messageList == null ? 0 : messageList.size();
	}

	public Object getItem(int position) {
		// No item lookup is offered, so a caller maps a clicked position back to a notice through
		// its own list.
		return null;
	}

	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_for_message_list, null);
			holder = new ViewHolder();

			holder.message_title = (TextView) convertView.findViewById(R.id.message_title);
			holder.message_date = (TextView) convertView.findViewById(R.id.message_date);
			holder.message_new = (ImageView) convertView.findViewById(R.id.message_new);
			holder.message_icon = (ImageView) convertView.findViewById(R.id.message_icon);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		BeanForNotice msgBean = messageList.get(position);
		holder.message_title.setText(msgBean.title);

		// The marker is shown only for unread notices. It is hidden explicitly otherwise so a
		// recycled row does not keep it.
		if (msgBean.isRead) {
			holder.message_new.setVisibility(View.GONE);
		} else {
			holder.message_new.setVisibility(View.VISIBLE);
		}
		holder.message_date.setText(msgBean.createTime);
		// previewType 0 and 1 each pick their own icon. Any other value leaves the icon the
		// recycled row last had, or the layout's default on a fresh row.
		switch (msgBean.previewType) {
			case 0:
				holder.message_icon.setImageResource(R.drawable.icon_messageshengfen);
				break;
			case 1:
				holder.message_icon.setImageResource(R.drawable.icon_message_quanguo);
				break;
			default:
				break;
		}

		return convertView;
	}

	static class ViewHolder {
		TextView message_title;
		TextView message_date;
		ImageView message_new;
		ImageView message_icon;
	}
}
