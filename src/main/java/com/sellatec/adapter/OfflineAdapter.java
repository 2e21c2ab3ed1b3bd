/*
 * Shows favourite beans as list rows, each with an optional tick box, and tracks which rows are
 * ticked for deletion. It can also narrow the rows by a title search. Ticked positions live in
 * positionSet, and each bean also carries isSigntoDel; the tick listener keeps the two in step,
 * and deleting or filtering rebuilds positionSet because positions shift. The first filter call
 * snapshots the current list into mOriginalValues, and later filters and deletions work against
 * that snapshot while list holds the rows on screen. setCheckBoxVisible and setCheckBoxInvisible
 * switch the rows between browse mode and delete mode.
 */
package com.sellatec.adapter;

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
import android.widget.TextView;

import com.sellatec.bean.FavouriteBean;
import com.sellatec.train.R;
import com.sellatec.util.SystemTools;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class OfflineAdapter extends BaseAdapter implements Filterable  {

	/**
	 * Unfiltered snapshot, null until the first filter run. It is guarded by mLock because Filter
	 * runs performFiltering off the UI thread.
	 */
	private ArrayList<FavouriteBean> mOriginalValues;
	private MyFilter myFilter;
	private final Object mLock = new Object();
	
	/**
	 * Rows currently shown. It starts as the constructor's list and is replaced by a new list each
	 * time a filter result is published.
	 */
	public List<FavouriteBean> list;
	private LayoutInflater inflater;
	/**
	 * Positions within list of the ticked rows. getView reads it to restore each check box, so it
	 * must be cleared or rebuilt whenever positions change.
	 */
	public Set<Integer> positionSet= new HashSet<Integer>();
	
	public OfflineAdapter(Context context,List<FavouriteBean> list){
		inflater = LayoutInflater.from(context);
		this.list=list;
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
		final HolderView holder;
	   
		// Only a new view is inflated and searched for its children; the holder stored as the tag
		// saves those lookups when a row view is reused.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.favourite_item, null);
			holder = new HolderView();
			
			holder.img_photo = (ImageView) convertView.findViewById(R.id.img_photo);
			holder.txt_title = (TextView) convertView.findViewById(R.id.txt_title);
			holder.txt_date = (TextView) convertView.findViewById(R.id.txt_date);
			holder.cb_sel =  (CheckBox) convertView.findViewById(R.id.ckb_sel);

			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}
		
		//设置数据显示
		FavouriteBean bean = list.get(position);
		holder.txt_title.setText(bean.title);
		holder.txt_date.setText(SystemTools.formatString(bean.createtime));
		// The icon index cycles through 0 to 8 with position, so position 8 gives index 0 and
		// position 9 gives index 1.
		holder.img_photo.setBackgroundResource(SystemTools.getBitmapResourceId((position+1)%9));
		
		//选择框
		holder.cb_sel.setId(position);
		// The view id carries the position for the shared listener. The listener is attached
		// before the tick is restored below, so a reused box whose state changes also runs it,
		// which updates positionSet and isSigntoDel for this position.
		holder.cb_sel.setOnCheckedChangeListener(checkListener);
		
		if(!bean.checkBoxVisible) holder.cb_sel.setVisibility(View.GONE);
		else  holder.cb_sel.setVisibility(View.VISIBLE);
		
		// The tick state comes from positionSet, not from the reused view, so a recycled box does
		// not show the previous row's tick.
		if(positionSet.contains(position)) holder.cb_sel.setChecked(true);
		else holder.cb_sel.setChecked(false);
		return convertView;
	}
	
	public class HolderView {
		public ImageView img_photo;
		public TextView txt_title;
		public TextView txt_date;
		public CheckBox cb_sel;
	}
	
	/**
	 * One listener is shared by all rows. It reads the position from the box's id and records the
	 * tick both in positionSet and in the bean's isSigntoDel flag.
	 */
	CheckBox.OnCheckedChangeListener checkListener= new CheckBox.OnCheckedChangeListener(){

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// the checkbox id holds the item position
			int i= buttonView.getId();
			FavouriteBean bean = list.get(i);
			if(isChecked)  
			{
				positionSet.add(i);
				bean.isSigntoDel = true;
			}
			else 
			{
				positionSet.remove(i);
				bean.isSigntoDel =false;
			}
			list.set(i,bean);
		}
	 
	};

	
	/**
	 * Turns on the check box flag of every shown bean and then redraws, so each row's getView
	 * shows its box.
	 */
	public void setCheckBoxVisible (){
		for(int i=0;i<list.size();i++){
			FavouriteBean bean = list.get(i);
			bean.checkBoxVisible=true;
			list.set(i,bean);
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Hides every shown row's box the same way. Ticks already held in positionSet are kept.
	 */
	public void setCheckBoxInvisible(){
		for(int i=0;i<list.size();i++){
			FavouriteBean bean = list.get(i);
			bean.checkBoxVisible=false;
			list.set(i,bean);
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Removes every bean of list flagged isSigntoDel, from the saved copy too. It then clears all
	 * ticks, because the remaining rows have moved to new positions.
	 */
	public void deleteMarkedItems() {
		List<FavouriteBean> removed = new ArrayList<FavouriteBean>();
		// Removing through the iterator avoids index shifts during the walk, and the removed beans
		// are collected so the same objects can be dropped from the snapshot. Until a filter has
		// run, list is the constructor's list, which is changed in place.
		Iterator<FavouriteBean> iter = list.iterator();
		while(iter.hasNext() ){
			FavouriteBean bean = iter.next();	
			if(bean.isSigntoDel==true){
				iter.remove();
				removed.add(bean);
			}
		}
		if(mOriginalValues!=null){
			synchronized (mLock) {
				mOriginalValues.removeAll(removed);
			}
		}
		positionSet.clear();
		notifyDataSetChanged();
	}
	
	/**
	 * Clears the ticks and resets isSigntoDel on every bean, shown or not.
	 */
	public void clearMark(){
		positionSet.clear();
		for(FavouriteBean bean : list) bean.isSigntoDel=false;
		if(mOriginalValues!=null){
			synchronized (mLock) {
				for(FavouriteBean bean : mOriginalValues) bean.isSigntoDel=false;
			}
		}
		notifyDataSetChanged();
	}
	
	@Override
	public Filter getFilter() {
		// One filter is created on first request and reused on later calls.
		if(myFilter==null){
			myFilter=new MyFilter();
		}
		return myFilter;
	}
	 class MyFilter extends Filter{


		@Override
		protected FilterResults performFiltering(CharSequence prefix) {
			FilterResults results = new FilterResults();

            // The snapshot is taken once, from whatever list holds at that moment. Every later
            // filter starts from it rather than from the already narrowed list.
            if (mOriginalValues == null) {
                synchronized (mLock) {
                    mOriginalValues = new ArrayList<FavouriteBean>(list);
                }
            }

            // A null or empty query returns a fresh copy of the whole snapshot.
            if (prefix == null || prefix.length() == 0) {
                synchronized (mLock) {
                    ArrayList<FavouriteBean> list = new ArrayList<FavouriteBean>(mOriginalValues);
                    results.values = list;
                    results.count = list.size();
                }
            } else {
                // Matching ignores case and keeps any title that contains the query anywhere. For
                // example, the query "Ab" becomes "ab"; the title "Lab Test" becomes "lab test",
                // which contains "ab", so that bean is kept.
                String prefixString = prefix.toString().toLowerCase();

                ArrayList<FavouriteBean> values = mOriginalValues;
                int count = values.size();

                ArrayList<FavouriteBean> newValues = new ArrayList<FavouriteBean>(count);

                for (int i = 0; i < count; i++) {
                    FavouriteBean value = values.get(i);
                    
                    Log.i("FavouriteBean Filter",value.toString());
                    
                    String title = value.title.toLowerCase();
                    if(title.startsWith(prefixString) || title.contains(prefixString) ){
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
			// This runs on the UI thread, and swapping list here keeps getCount and getView in
			// line with the new rows.
			list=(List<FavouriteBean>) results.values;
			positionSet.clear();
			// Ticks follow the beans, not the old positions. A flagged bean that was at position 5
			// and now sits at position 1 puts 1 into positionSet.
			for(int i=0;i<list.size();i++){
				if(list.get(i).isSigntoDel) positionSet.add(i);
			}
            // An empty result invalidates the data set instead of reporting a change.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
		}
		 
	 }

}
