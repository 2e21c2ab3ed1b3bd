/*
 * Binds each FavouriteBean to a row through a ViewHolder, so the row's views are looked up once
 * when it is inflated and only the texts change on each bind.
 */
package com.sellatec.train.newadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellatec.bean.FavouriteBean;
import com.sellatec.train.R;

import java.util.List;

/**
 * Folders a course can be filed into or moved to: folder icon, name and last update time. Holds
 * the caller's list, so the caller refreshes it with notifyDataSetChanged.
 */
public class AdapterForMoveToListView extends BaseAdapter {
	private List<FavouriteBean> folderList = null;
	private LayoutInflater inflater = null;

	public AdapterForMoveToListView(Context context, List<FavouriteBean> list) {
		folderList = list;
		inflater = LayoutInflater.from(context);
	}

	public int getCount() {
		// A null list gives zero rows, so the ListView asks for no views.
		return folderList == null ? 0 : folderList.size();
	}

	public Object getItem(int position) {
		return folderList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// With a null parent, the root layout attributes in the row XML are not applied by the
			// inflater.
			convertView = inflater.inflate(R.layout.item_for_favorite_group, null);
			holder = new ViewHolder();
			holder.txt_name = (TextView) convertView.findViewById(R.id.txt_group_name);
			holder.txt_time = (TextView) convertView.findViewById(R.id.txt_group_time);
			ImageView icon = (ImageView) convertView.findViewById(R.id.icon_group);
			// The icon and the hidden arrow are set once at inflation because they are the same
			// for every row, and recycled rows keep them.
			icon.setImageResource(R.drawable.icon_folder);
			// The expand arrow belongs to the favourites screen; folders here do not open.
			convertView.findViewById(R.id.icon_group_status).setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Only the title and update time change with position.
		FavouriteBean bean = folderList.get(position);
		holder.txt_name.setText(bean.title);
		holder.txt_time.setText(bean.updatetime);
		return convertView;
	}

	class ViewHolder {
		TextView txt_name;
		TextView txt_time;
	}
}
