package com.sellatec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellatec.bean.DataBean;
import com.sellatec.train.R;
import com.sellatec.util.SystemTools;

import java.util.ArrayList;
import java.util.List;

/**
 * My training rows: title, creation date, channel and an unread marker. The filter narrows the
 * rows to titles containing the typed text, ignoring case.
 */
public class MyTrainAdapter extends BaseAdapter implements Filterable {
	private LayoutInflater inflater;
	private List<DataBean> list;
	/**
	 * The caller's list; the filter always searches its current content.
	 */
	private List<DataBean> source;
	private MyFilter myFilter;

	public MyTrainAdapter(Context context, List<DataBean> list) {
		inflater = LayoutInflater.from(context);
		this.list = list;
		this.source = list;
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
			convertView = inflater.inflate(R.layout.frag_product_item, null);
			holder = new HolderView();
			holder.img_photo = (ImageView) convertView.findViewById(R.id.img_photo);
			holder.img_is_read = (ImageView) convertView.findViewById(R.id.img_is_read);
			holder.txt_title = (TextView) convertView.findViewById(R.id.txt_title);
			holder.txt_date = (TextView) convertView.findViewById(R.id.txt_date);
			holder.txt_qudao = (TextView) convertView.findViewById(R.id.txt_qudao);
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}
		DataBean bean = list.get(position);
		holder.txt_title.setText(bean.title);
		holder.txt_date.setText(bean.createtime == null ? "" : SystemTools.formatString(bean.createtime));
		holder.txt_qudao.setText(bean.channel == null ? "" : bean.channel);
		holder.img_is_read.setVisibility(bean.isRead ? View.GONE : View.VISIBLE);
		holder.img_photo.setBackgroundResource(SystemTools.getBitmapResourceId((position + 1) % 9));
		return convertView;
	}

	class HolderView {
		ImageView img_photo;
		ImageView img_is_read;
		TextView txt_title;
		TextView txt_date;
		TextView txt_qudao;
	}

	@Override
	public Filter getFilter() {
		if (myFilter == null) {
			myFilter = new MyFilter();
		}
		return myFilter;
	}

	class MyFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence prefix) {
			FilterResults results = new FilterResults();
			if (prefix == null || prefix.length() == 0) {
				// No text: back to the caller's own list, so its later changes show again.
				results.values = source;
				results.count = source.size();
				return results;
			}
			ArrayList<DataBean> newValues = new ArrayList<DataBean>();
			String prefixString = prefix.toString().toLowerCase();
			for (DataBean value : new ArrayList<DataBean>(source)) {
				String title = value.title == null ? "" : value.title.toLowerCase();
				if (title.contains(prefixString)) {
					newValues.add(value);
				}
			}
			results.values = newValues;
			results.count = newValues.size();
			return results;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			list = (List<DataBean>) results.values;
			if (results.count > 0) {
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}
		}
	}
}
