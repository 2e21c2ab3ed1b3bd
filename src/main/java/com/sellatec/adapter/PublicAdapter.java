/*
 * Binds PublicBean notices to item_adapter_public rows through a four-view HolderView. The text
 * fields come from the bean, while the picture depends only on the row position, not on the notice
 * itself.
 */
package com.sellatec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellatec.bean.PublicBean;
import com.sellatec.train.R;
import com.sellatec.util.SystemTools;

import java.util.List;

/**
 * Notice rows: a picture picked by position, the title, the summary and the creation date.
 */
public class PublicAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<PublicBean> list;

	public PublicAdapter(Context context, List<PublicBean> list) {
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
			convertView = inflater.inflate(R.layout.item_adapter_public, null);
			holder = new HolderView();
			holder.img_photo = (ImageView) convertView.findViewById(R.id.img_public_photo);
			holder.txt_title = (TextView) convertView.findViewById(R.id.txt_public_title);
			holder.txt_summary = (TextView) convertView.findViewById(R.id.txt_public_summary);
			holder.txt_date = (TextView) convertView.findViewById(R.id.txt_public_date);
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}
		PublicBean bean = list.get(position);
		holder.txt_title.setText(bean.title);
		holder.txt_summary.setText(bean.summary);
		// A null createtime leaves the date blank; otherwise SystemTools.formatString renders it.
		holder.txt_date.setText(bean.createtime == null ? "" : SystemTools.formatString(bean.createtime));
		// (position + 1) % 9 cycles the index through 0 to 8: position 0 gives 1, position 7 gives
		// 8, position 8 gives 0, and position 9 starts again at 1. Because the choice follows
		// position, a notice shows a different picture if the list order changes.
		holder.img_photo.setBackgroundResource(SystemTools.getBitmapResourceId((position + 1) % 9));
		return convertView;
	}

	class HolderView {
		ImageView img_photo;
		TextView txt_title;
		TextView txt_summary;
		TextView txt_date;
	}
}
