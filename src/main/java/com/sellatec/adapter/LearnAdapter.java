/*
 * Lists learning records with a title, formatted date, progress bar and percentage, and supports
 * case-insensitive title search through MyFilter. The adapter always displays list. The first
 * filtering pass copies list into mOriginalValues, and every later pass filters from that copy, so
 * narrowing a search never loses items from the source. publishResults then replaces list with the
 * filtered copy and notifies the view.
 */
package com.sellatec.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sellatec.bean.LearnBean;
import com.sellatec.train.R;
import com.sellatec.util.SystemTools;

import java.util.ArrayList;
import java.util.List;

public class LearnAdapter extends BaseAdapter implements Filterable {
	private LayoutInflater inflater;
	private List<LearnBean> list;
	private MyFilter myFilter;
	/**
	 * Snapshot of the full data, created lazily on the first filter pass and not refreshed
	 * afterwards.
	 */
	private ArrayList<LearnBean> mOriginalValues;
	public boolean flag;
	/**
	 * Guards creating and copying mOriginalValues, since Filter runs performFiltering on a worker
	 * thread.
	 */
	private final Object mLock = new Object();
	public LearnAdapter(Context context, ArrayList<LearnBean> list) {
		inflater = LayoutInflater.from(context);
		this.list = list;
	}
	/**
	 * Same as the two-argument constructor, but also stores flag in the public field.
	 */
	public LearnAdapter(Context context, ArrayList<LearnBean> list,boolean flag){
		this.flag=flag;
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
			convertView = inflater.inflate(R.layout.learn_item, null);
			holderView = new HolderView();
			holderView.img_photo = (ImageView) convertView.findViewById(R.id.img_photo);
			holderView.txt_title = (TextView) convertView.findViewById(R.id.txt_title);
			holderView.txt_date = (TextView) convertView.findViewById(R.id.txt_date);
			holderView.txt_progress = (TextView) convertView.findViewById(R.id.txt_progress);
			holderView.probar=(ProgressBar) convertView.findViewById(R.id.progressBar);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		LearnBean bean = list.get(position);
		holderView.txt_title.setText(bean.title);
		holderView.txt_date.setText(SystemTools.formatString(bean.createtime));
		holderView.probar.setProgress(bean.progress);
		holderView.txt_progress.setText(bean.progress+"%");
		// Finished records (progress 100) get red percentage text; both branches set a colour so a
		// recycled row does not keep the old one.
		if(bean.progress==100){
			holderView.txt_progress.setTextColor(inflater.getContext().getResources().getColor(R.color.red));
		}else{
			holderView.txt_progress.setTextColor(inflater.getContext().getResources().getColor(R.color.black));
		}
		// Icons cycle through nine ids: position 0 uses id 1, position 7 uses 8, and position 8
		// wraps to 0.
		holderView.img_photo.setBackgroundResource(SystemTools.getBitmapResourceId((position+1)%9));
		return convertView;
	}

	@Override
	public Filter getFilter() {
		// A single filter instance is created lazily and reused for every search.
		if(myFilter == null){
			myFilter = new MyFilter();
		}
		return myFilter;
	}

	class HolderView {
		ImageView img_photo;
		TextView txt_title;
		TextView txt_date;
		TextView txt_progress;
		ProgressBar probar;
	}
	class MyFilter extends Filter {

		@SuppressWarnings("unchecked")
		@Override
		protected FilterResults performFiltering(CharSequence prefix) {
			FilterResults results = new FilterResults();

			// Only the first pass copies the adapter's list field as it is at that moment; later
			// passes reuse that copy.
			if (mOriginalValues == null) {
				//保护机制，锁住
				synchronized (mLock) {
					mOriginalValues = new ArrayList<LearnBean>(list);
				}
			}

			// A null or empty query returns a fresh copy of every original item.
			if (prefix == null || prefix.length() == 0) {
				synchronized (mLock) {
					//结果集
					ArrayList<LearnBean> list = new ArrayList<LearnBean>(mOriginalValues);
					//封装结果集
					results.values = list;
					results.count = list.size();
				}
			} else {
				
				/**
				 * 即搜索关键词，不分大小写
				 */
				String prefixString = prefix.toString().toLowerCase();
				//需要过滤的数据集
				ArrayList<LearnBean> values = mOriginalValues;
				// count fixes the loop bound at the size of the snapshot.
				int count = values.size();

				//过滤后的数据集
				ArrayList<LearnBean> newValues = new ArrayList<LearnBean>(count);

				for (int i = 0; i < count; i++) {
					LearnBean value = values.get(i);
					Log.i("LearnBean Filter", value.toString());
					String titleLower = value.title.toLowerCase();
					// A match needs the lowercased title to contain the lowercased query anywhere,
					// so "java" matches "Intro to Java".
					if ( titleLower.startsWith(prefixString) || titleLower.contains(prefixString)) {
						//将符合条件的数据添加到newValues中
						newValues.add(value);
					}
				}

				//封装结果集
				results.values = newValues;
				results.count = newValues.size();
			}
			
			return results;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			//将搜索结果赋值到list中
			list = (List<LearnBean>) results.values;
			// A non-empty result calls notifyDataSetChanged; zero matches calls
			// notifyDataSetInvalidated instead.
			if (results.count > 0) {
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}
		}

	}
}
