/*
 * Shows download entries with a title, date, icon and progress, and under each either a progress
 * area or a time area, depending on isShowfinished. It supports multi-select deletion and title
 * filtering. A checked row is tracked in two places that the code keeps in step: positionSet holds
 * its index, and its favoriteBean.isSigntoDel flag is what deleteMarkedItems acts on. On first use
 * the filter snapshots the full list into mOriginalValues, then replaces list with each result, so
 * positionSet indexes and checkbox ids always refer to the list currently displayed.
 */
package com.sellatec.train.newadapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellatec.bean.FavouriteBean;
import com.sellatec.train.R;
import com.sellatec.train.newbean.BeanForDownloadManagerItem;
import com.sellatec.util.SystemTools;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class AdapterForDownloadList extends BaseAdapter implements Filterable {

	public List<BeanForDownloadManagerItem> list;
	private LayoutInflater inflater;
	/**
	 * mLock guards mOriginalValues, which the filter reads on its worker thread and
	 * deleteMarkedItems modifies.
	 */
	private final Object mLock = new Object();
	private ArrayList<BeanForDownloadManagerItem> mOriginalValues;
	public Set<Integer> positionSet = new HashSet<Integer>();
	private MyFilter myFilter;
	/**
	 * When false, each row shows the progress layout; when true, it shows the time layout.
	 */
	private boolean isShowfinished = false;//用来判断data是否为已完成，对应两个平面
	
	public AdapterForDownloadList(Context context, List<BeanForDownloadManagerItem> l) {
		inflater = LayoutInflater.from(context);
		list = l;
	}

	public void setIfShowFinished(boolean isFinished){
		isShowfinished = isFinished;
	}
	
	@Override
	public int getCount() {
		// Unlike getCount in the other adapters here, this one has no null check, so list must be
		// non-null.
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int arg0, View arg1, ViewGroup arg2) {
		HolderView holderView;
		View view = arg1;
		if (view == null) {
			view = inflater.inflate(R.layout.favourite_item, null);
			holderView = new HolderView();
			holderView.rl_tabdownload = (RelativeLayout) view
					.findViewById(R.id.rl_tabdownload);
			holderView.time_layout = (RelativeLayout) view
					.findViewById(R.id.time_layout);
			holderView.pb_down = (ProgressBar) view.findViewById(R.id.pb_down);
			holderView.txt_progress = (TextView) view
					.findViewById(R.id.txt_progress);
			holderView.img_photo = (ImageView) view
					.findViewById(R.id.img_photo);
			holderView.txt_title = (TextView) view.findViewById(R.id.txt_title);
			holderView.txt_date = (TextView) view.findViewById(R.id.txt_date);
			holderView.cb_sel = (CheckBox) view.findViewById(R.id.ckb_sel);
			view.setTag(holderView);
		} else
			holderView = (HolderView) view.getTag();

		FavouriteBean bb = list.get(arg0).favoriteBean;
		holderView.txt_title.setText(bb.title);
		holderView.txt_date.setText(SystemTools.formatString(bb.createtime));
		// The icon is picked cyclically from nine resources: position 0 uses 1, position 7 uses 8,
		// position 8 uses 0 and position 9 uses 1 again.
		holderView.img_photo.setBackgroundResource(SystemTools
				.getBitmapResourceId((arg0 + 1) % 9));
		// percent is truncated to an int for the progress bar, while the label shows the raw value
		// followed by "%".
		holderView.pb_down.setProgress((int) (list.get(arg0).percent));
		holderView.txt_progress.setText(list.get(arg0).percent + "%");
		if (this.isShowfinished==false) {
			holderView.rl_tabdownload.setVisibility(View.VISIBLE);
			holderView.time_layout.setVisibility(View.GONE);
		} 
		else {
			holderView.rl_tabdownload.setVisibility(View.GONE);
			holderView.time_layout.setVisibility(View.VISIBLE);
		}
		//加入checkbox相关设置
		holderView.cb_sel.setId(arg0);
		// The checkbox id is set to the row position so that the single shared checkListener can
		// map any checkbox back to its row. A recycled checkbox receives its new id before
		// setChecked runs, so any callback that setChecked fires updates the correct position.
		holderView.cb_sel.setOnCheckedChangeListener(checkListener);
		if (bb.checkBoxVisible) {
			holderView.cb_sel.setVisibility(View.VISIBLE);
		} 
		else {
			holderView.cb_sel.setVisibility(View.GONE);
		}

		// The check state comes from positionSet rather than from the view, because the checkbox
		// may have been recycled from another row.
		if (positionSet.contains(arg0)) {
			holderView.cb_sel.setChecked(true);
		} 
		else {
			holderView.cb_sel.setChecked(false);
		}
		return view;
	}

	// checkbox创建listener
	CheckBox.OnCheckedChangeListener checkListener = new CheckBox.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Keeps positionSet and the item's isSigntoDel flag in step for the row whose index
			// equals the checkbox id.
			int position = buttonView.getId();
			BeanForDownloadManagerItem bb = list.get(position);
			Log.i("ddddd", "xiaohong bb.name = " + bb.favoriteBean.title);
			Log.i("ddddd", "xiaohong isChecked = " + isChecked);
			if (isChecked) {
				positionSet.add(position);
				bb.favoriteBean.isSigntoDel = true;
			} 
			else {
				positionSet.remove(position);
				bb.favoriteBean.isSigntoDel = false;
			}
			list.set(position, bb);
		}
	};

	public class HolderView {
		public ImageView img_photo;
		public TextView txt_title;
		public TextView txt_date;
		public ProgressBar pb_down;
		public TextView txt_progress;
		public CheckBox cb_sel;// checkbox，做多选按钮用
		public RelativeLayout rl_tabdownload;
		public RelativeLayout time_layout;
	}

	public void setCheckBoxVisible() {// 设置复选框可见
		// Sets the visibility flag on every item; getView reads the flag when notifyDataSetChanged
		// redraws the rows.
		for (int i = 0; i < list.size(); i++) {
			BeanForDownloadManagerItem item = list.get(i);
			item.favoriteBean.checkBoxVisible = true;
			list.set(i, item);
		}
		Log.i("dfsfsfds", "ddddddd on setCheckBoxVisible");
		notifyDataSetChanged();
	}

	// 设置复选框不可见
	public void setCheckBoxInvisible() {
		// Clears the visibility flag on every item and redraws, so each checkbox becomes GONE.
		for (int i = 0; i < list.size(); i++) {
			BeanForDownloadManagerItem mm = list.get(i);
			mm.favoriteBean.checkBoxVisible = false;
			list.set(i, mm);
		}
		notifyDataSetChanged();
	}

	/**
	 * Removes every flagged item from list through the iterator, then removes the same objects
	 * from the snapshot so that clearing the filter later does not bring them back. positionSet is
	 * cleared because the indexes of the remaining items have shifted.
	 */
	public void deleteMarkedItems() {
		List<BeanForDownloadManagerItem> removed = new ArrayList<BeanForDownloadManagerItem>();
		Iterator<BeanForDownloadManagerItem> it = list.iterator();
		while (it.hasNext()) {
			BeanForDownloadManagerItem item = it.next();
			if (item.favoriteBean.isSigntoDel == true) {
				it.remove();
				removed.add(item);
			}
		}
		if (mOriginalValues != null) {
			synchronized (mLock) {
				mOriginalValues.removeAll(removed);
			}
		}
		positionSet.clear();
		notifyDataSetChanged();
	}

	/**
	 * Unmarks every row, clearing both the index set and the flags, without removing anything.
	 */
	public void clearMark() {
		positionSet.clear();
		for (int i = 0; i < list.size(); i++) {
			list.get(i).favoriteBean.isSigntoDel = false;
		}
		notifyDataSetChanged();
	}

	/**
	 * Marks every index and sets every flag but does not call notifyDataSetChanged, so the caller
	 * must refresh the view before the checks appear.
	 */
	public void selectedAll() {
		for (int i = 0; i < list.size(); i++) {
			positionSet.add(i);
			Iterator<BeanForDownloadManagerItem> it = list.iterator();
			while (it.hasNext()) {
				it.next().favoriteBean.isSigntoDel = true;
			}
		}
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
			// The first filtering pass snapshots the current list; every later pass filters from
			// that snapshot.
			if (mOriginalValues == null) {
				synchronized (mLock) {
					mOriginalValues = new ArrayList<BeanForDownloadManagerItem>(list);
				}
			}
			// A null or empty prefix returns a fresh copy of every item in the snapshot.
			if (prefix == null || prefix.length() == 0) {
				synchronized (mLock) {
					ArrayList<BeanForDownloadManagerItem> list = new ArrayList<BeanForDownloadManagerItem>(mOriginalValues);
					results.values = list;
					results.count = list.size();
				}
			} 
			else {
				// Matching is a case-insensitive substring test on the title; for example, "Ab"
				// matches "Lab notes".
				String prefixString = prefix.toString().toLowerCase();
				ArrayList<BeanForDownloadManagerItem> values = mOriginalValues;
				int count = values.size();

				ArrayList<BeanForDownloadManagerItem> newValues = new ArrayList<BeanForDownloadManagerItem>(count);

				for (int i = 0; i < count; i++) {
					BeanForDownloadManagerItem value = values.get(i);
					Log.i("FavouriteBean Filter", value.toString());

					// A title matches when its lowercased form contains the lowercased query; startsWith
					// is already covered by contains.
					if (value.favoriteBean.title.toLowerCase().startsWith(prefixString)|| value.favoriteBean.title.toLowerCase().contains(prefixString)) {
						newValues.add(value);
					} 
				}
				results.values = newValues;
				results.count = newValues.size();
			}
			return results;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			// Filter delivers this on the UI thread, and the result replaces list. Zero matches
			// invalidates the data rather than just notifying a change.
			list = (List<BeanForDownloadManagerItem>) results.values;
			if (results.count > 0) {
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}
		}
	}
}
