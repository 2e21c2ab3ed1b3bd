/*
 * Adapts a list of course extras to rows showing a title, an image and a text label for the file
 * kind. Rows are recycled through a HolderView kept in the view tag, and each is refilled from the
 * DetailExtrasBean at its position.
 */
package com.sellatec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sellatec.bean.DetailExtrasBean;
import com.sellatec.train.R;

import java.util.List;

public class CourseDetailExtrasAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<DetailExtrasBean> list;

	public CourseDetailExtrasAdapter(Context context, List<DetailExtrasBean> list) {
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
		HolderView holderView = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.coursedetail_extras_item, null);
			holderView = new HolderView();
			holderView.txt_title = (TextView) convertView.findViewById(R.id.txt_title);
			holderView.img_photo = (ImageView) convertView.findViewById(R.id.img_photo);
			holderView.txt_label = (TextView) convertView.findViewById(R.id.txt_label);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}

		DetailExtrasBean bean = list.get(position);
		holderView.txt_title.setText(bean.title);
		// Type codes 1 through 7 map to labels; any other code leaves the label empty, which also
		// clears text left from a recycled row.
		String labelStr = "";
		switch (bean.type) {
		case 1:
			labelStr = "video";
			break;
		case 2:
			labelStr = "ppt";
			break;
		case 3:
			labelStr = "word";
			break;
		case 4:
			labelStr = "excel";
			break;
		case 5:
			labelStr = "pdf";
			break;
	    case 6:
	    	labelStr = "图片";
			break;
		case 7:
			labelStr = "text";
			break;
		default:
			break;
		}
        // The image source string is taken from bean.modiRoleName and loaded by the shared
        // ImageLoader singleton without custom display options.
        ImageLoader.getInstance().displayImage(bean.modiRoleName, holderView.img_photo);
		holderView.txt_label.setText(labelStr);

		return convertView;
	}

	/**
	 * Holds a row's views so recycled rows skip findViewById.
	 */
	class HolderView {
		TextView txt_title;
		ImageView img_photo;
		TextView txt_label;
	}

}
