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

import com.sellatec.bean.FavouriteBean;
import com.sellatec.train.R;
import com.sellatec.util.SystemTools;

import java.util.ArrayList;
import java.util.List;

/**
 * Favourite rows: a picture (a folder icon for folders), the title and the creation date. The
 * filter narrows the rows to titles containing the typed text, ignoring case.
 */
public class FavouriteAdapter extends BaseAdapter implements Filterable {
	private LayoutInflater inflater;
	private List<FavouriteBean> list;
	/**
	 * The caller's list; the filter always searches its current content.
	 */
	private List<FavouriteBean> source;
	private MyFilter myFilter;

	public FavouriteAdapter(Context context, List<FavouriteBean> list) {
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
			convertView = inflater.inflate(R.layout.favourite_item, null);
			holder = new HolderView();
			holder.img_photo = (ImageView) convertView.findViewById(R.id.img_photo);
			holder.txt_title = (TextView) convertView.findViewById(R.id.txt_title);
			holder.txt_date = (TextView) convertView.findViewById(R.id.txt_date);
			// The shared row has a delete checkbox that this list never uses.
			convertView.findViewById(R.id.ckb_sel).setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}
		FavouriteBean bean = list.get(position);
		holder.txt_title.setText(bean.title);
		holder.txt_date.setText(bean.createtime == null ? "" : SystemTools.formatString(bean.createtime));
		holder.img_photo.setBackgroundResource(bean.isdir ? R.drawable.icon_folder
				: SystemTools.getBitmapResourceId((position + 1) % 9));
		return convertView;
	}

	class HolderView {
		ImageView img_photo;
		TextView txt_title;
		TextView txt_date;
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
			ArrayList<FavouriteBean> newValues = new ArrayList<FavouriteBean>();
			String prefixString = prefix.toString().toLowerCase();
			for (FavouriteBean value : new ArrayList<FavouriteBean>(source)) {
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
			list = (List<FavouriteBean>) results.values;
			if (results.count > 0) {
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}
		}
	}
}
