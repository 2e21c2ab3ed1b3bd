/*
 * Fills list rows for shared items, showing the summary, the title, the update date, a text label
 * for the item's type code and a picture chosen by row position. Row views are recycled through a
 * holder kept in each row's tag.
 */
package com.sellatec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellatec.bean.ShareBean;
import com.sellatec.train.R;
import com.sellatec.util.SystemTools;
import com.sellatec.view.CircleImageView;

import java.util.List;

public class ShareAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<ShareBean> list;

	public ShareAdapter(Context context, List<ShareBean> list) {
		inflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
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
		// Only a new view is inflated and searched for its children; later reuse reads the holder
		// back from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.frag_share_item, null);
			holder = new HolderView();
			holder.img_photo = (CircleImageView) convertView
					.findViewById(R.id.img_photo);
			holder.txt_title = (TextView) convertView
					.findViewById(R.id.txt_title);
			holder.img_pic = (ImageView) convertView.findViewById(R.id.img_pic);
			holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
			holder.img_desc = (ImageView) convertView
					.findViewById(R.id.img_desc);
			holder.txt_desc = (TextView) convertView.findViewById(R.id.txt_desc);
			holder.img_clock = (ImageView) convertView
					.findViewById(R.id.img_clock);
			holder.txt_date = (TextView) convertView.findViewById(R.id.txt_date);
			holder.linear_decri = (LinearLayout) convertView
					.findViewById(R.id.linear_decri);
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}

		ShareBean bean = list.get(position);
		// The summary goes into the title view and the title goes into the name view.
		holder.txt_title.setText(bean.summary);
		holder.txt_name.setText(bean.title);
		holder.txt_date.setText(SystemTools.formatString(bean.updateTime));

		// Type codes 1 to 7 map to labels; any other code leaves the label empty.
		String type_str = "";
		switch (bean.type) {
		case 1:
			type_str = "video";
			break;
		case 2:
			type_str = "ppt";
			break;
		case 3:
			type_str = "word";
			break;
		case 4:
			type_str = "excel";
			break;
		case 5:
			type_str = "pdf";
			break;
		case 6:
			type_str = "图片";
			break;
		case 7:
			type_str = "text";
			break;
		}
		holder.txt_desc.setText(type_str);

		// The odd test runs first, so position 3 gets word_ppt even though it is a multiple of 3.
		// Even multiples of 3, such as 0 and 6, get word_big, and positions 2, 4 and 8 get
		// word_pdf.
		if (position % 2 == 1) {
			holder.img_pic.setBackgroundResource(R.drawable.word_ppt);
		} else if (position % 3 == 0) {
			holder.img_pic.setBackgroundResource(R.drawable.word_big);
		} else {
			holder.img_pic.setBackgroundResource(R.drawable.word_pdf);
		}

		return convertView;
	}

	class HolderView {
		CircleImageView img_photo;
		TextView txt_title;
		ImageView img_pic;
		TextView txt_name;
		ImageView img_desc;
		TextView txt_desc;
		ImageView img_clock;
		TextView txt_date;
		LinearLayout linear_decri;
	}
}
