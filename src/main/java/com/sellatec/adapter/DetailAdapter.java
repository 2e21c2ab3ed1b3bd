/*
 * Shows document rows with a title, a type icon and an optional download progress area. The icon
 * is chosen from the bean's type string. The progress area depends on its progress flag and its
 * other marker. Recycled rows are reused through a HolderView tag.
 */
package com.sellatec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellatec.bean.DetailDocBean;
import com.sellatec.train.R;

import java.util.List;

public class DetailAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<DetailDocBean> list;

	public DetailAdapter(Context context, List<DetailDocBean> list) {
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
			convertView = inflater.inflate(R.layout.detial_item, null);
			holderView = new HolderView();
			holderView.txt_title = (TextView) convertView.findViewById(R.id.txt_title);
			holderView.img_photo = (ImageView) convertView.findViewById(R.id.img_photo);
			holderView.progress = (ProgressBar) convertView.findViewById(R.id.progress);
			holderView.rel_progress = (RelativeLayout) convertView.findViewById(R.id.rel_progress);
			holderView.txt_progress = (TextView) convertView.findViewById(R.id.txt_progress);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}

		DetailDocBean bean = list.get(position);
		holderView.txt_title.setText(bean.title);
		// Clears any image left from a recycled row; only "video" sets a foreground image again,
		// while the other types set just a background.
		holderView.img_photo.setImageDrawable(null);
		if ("video".equals(bean.type)) {
			holderView.img_photo.setImageResource(R.drawable.vedio_big);
			holderView.img_photo.setBackgroundResource(R.drawable.vedio_bg);
		} else if ("doc".equals(bean.type)) {
			holderView.img_photo.setBackgroundResource(R.drawable.word_big);
		} else if("ppt".equals(bean.type)){
			holderView.img_photo.setBackgroundResource(R.drawable.word_ppt);
		}else if("pdf".equals(bean.type)){
			holderView.img_photo.setBackgroundResource(R.drawable.word_pdf);
		}
		// bean.other acts as a stage marker: "1" hides the bar, "0" sets its maximum to fileSize,
		// and anything else updates the current progress and percentage.
		if (bean.progress) {
			if("1".equals(bean.other)){
				holderView.rel_progress.setVisibility(View.GONE);
			}else{
				holderView.rel_progress.setVisibility(View.VISIBLE);
				if("0".equals(bean.other)){
					holderView.progress.setMax(bean.fileSize);
				}else{
					holderView.progress.setProgress(bean.result);
					// Integer division truncates: result 250 of fileSize 1000 shows 25%, and 999
					// of 1000 shows 99%. fileSize must be nonzero on this path, or the division
					// throws ArithmeticException.
					int percent = (bean.result * 100) / bean.fileSize;
					holderView.txt_progress.setText(percent + "%");
				}
				
			}
		} else {
			// Rows that track no progress hide the area, so a recycled row does not show a stale
			// bar.
			holderView.rel_progress.setVisibility(View.GONE);
		}

		return convertView;
	}

	class HolderView {
		TextView txt_title;
		ImageView img_photo;
		ProgressBar progress;
		RelativeLayout rel_progress;
		TextView txt_progress;
	}
}
