/*
 * Fills list rows for product data beans and narrows them with a title search. Each row shows the
 * title, the date, an unread marker, a channel and a count. The is_from_group flag switches both
 * the title style and which count is shown. The first filter run snapshots the current list into
 * mOriginalValues, and every later filter starts from that snapshot. Publishing a result replaces
 * list, so getCount and getView then work on the filtered rows.
 */
package com.sellatec.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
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

public class ProductAdapter extends BaseAdapter implements Filterable {

	/**
	 * Unfiltered snapshot, null until the first filter run. It is guarded by mLock because Filter
	 * runs performFiltering off the UI thread.
	 */
	private ArrayList<DataBean> mOriginalValues;
	private MyFilter myFilter;
	private final Object mLock = new Object();
	/**
	 * When true, rows show the plain title and accessCnt. Otherwise they show a green bracketed
	 * area prefix and praiseCnt.
	 */
	private boolean is_from_group=false;
	
	private LayoutInflater inflater;
	private List<DataBean> list;
	public ProductAdapter(Context context,List<DataBean> list){
		inflater = LayoutInflater.from(context);
		this.list=list;
	}
	
	public boolean isIs_from_group() {
		return is_from_group;
	}

	public void setIs_from_group(boolean is_from_group) {
		this.is_from_group = is_from_group;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return list==null?0:list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holder;
		// Only a new view is inflated and searched for its children; the holder stored as the tag
		// saves those lookups when a row view is reused.
		if(convertView==null){
			convertView = inflater.inflate(R.layout.frag_product_item,null);
			holder = new HolderView();
			holder.img_photo = (ImageView)convertView.findViewById(R.id.img_photo);
			holder.img_is_read = (ImageView)convertView.findViewById(R.id.img_is_read);
			holder.txt_title = (TextView)convertView.findViewById(R.id.txt_title);
			holder.txt_date = (TextView)convertView.findViewById(R.id.txt_date);
			holder.img_finish = (ImageView)convertView.findViewById(R.id.img_finish);
			holder.img_line = (ImageView)convertView.findViewById(R.id.img_line);
			holder.img_down = (ImageView)convertView.findViewById(R.id.img_down);
			holder.img_zan = (ImageView)convertView.findViewById(R.id.img_zan);
			holder.txt_zancount = (TextView)convertView.findViewById(R.id.txt_zan_count);
			holder.txt_qudao = (TextView)convertView.findViewById(R.id.txt_qudao);
			convertView.setTag(holder);
		}else{
			holder = (HolderView)convertView.getTag();
		}
		DataBean bean = list.get(position);
		SpannableStringBuilder spannable=null;
		// A missing area becomes an empty string, so the prefix is still the two brackets.
		String area =  bean.area==null?"":bean.area;
		if(is_from_group){
			holder.txt_title.setText(bean.title);
		}else{
			 spannable= new SpannableStringBuilder("【"+area+"】"+bean.title);
			 // The span covers the area and both brackets. For example, area "North" gives
			 // "【North】" followed by the title, and characters 0 to 7 turn green.
			 spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#3cb848")), 0,area.length()+2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			 holder.txt_title.setText(spannable);
		}
		
		holder.txt_date.setText(SystemTools.formatString(bean.createtime));
		// The icon index cycles through 0 to 8 with position, so position 0 gives 1 and position 8
		// gives 0.
		holder.img_photo.setBackgroundResource(SystemTools.getBitmapResourceId((position+1)%9));
		// The unread marker shows only while isRead is false.
		if(!bean.isRead) holder.img_is_read.setVisibility(View.VISIBLE);
		else holder.img_is_read.setVisibility(View.GONE);
		
		//渠道详情
		if(bean.channel!=null){
			// The channel text is written only for a non-null channel.
			holder.txt_qudao.setText(bean.channel);
		}
		
		int praiseCnt;
		// Group rows count accesses and other rows count praises; both go into the same icon and
		// text view.
		if (is_from_group) {
			praiseCnt = bean.accessCnt;
		}else{
			praiseCnt = bean.praiseCnt;
		}
		// The praise icon and count are shown for any count of zero or more.
		if(praiseCnt>=0){
			holder.img_zan.setVisibility(View.VISIBLE);
			holder.txt_zancount.setText(Integer.toString(praiseCnt));
		}
		return convertView;
	}
	
	class HolderView {
		ImageView img_photo;
		ImageView img_is_read;
		TextView txt_title;
		TextView txt_date;
		ImageView img_finish;
		ImageView img_line;
		ImageView img_down;
		ImageView img_zan;
		TextView txt_zancount;
		TextView txt_qudao;
    }


	@Override
	public Filter getFilter() {

		// One filter is created on first request and reused on later calls.
		if(myFilter==null){
    		myFilter=new MyFilter();
    	}
    	return myFilter;
	}

	
	@SuppressLint("DefaultLocale")
	class MyFilter extends Filter{

		@Override
		protected FilterResults performFiltering(CharSequence prefix) {
			 FilterResults results = new FilterResults();

	            // The snapshot is taken once, from whatever list holds at that moment. Every later
	            // filter starts from it rather than from the already narrowed list.
	            if (mOriginalValues == null) {
	                synchronized (mLock) {
	                    mOriginalValues = new ArrayList<DataBean>(list);
	                }
	            }

	            // A null or empty query returns a fresh copy of the whole snapshot.
	            if (prefix == null || prefix.length() == 0) {
	                synchronized (mLock) {
	                    ArrayList<DataBean> list = new ArrayList<DataBean>(mOriginalValues);
	                    results.values = list;
	                    results.count = list.size();
	                }
	            } else {
	                // Matching ignores case and keeps any title that contains the query anywhere.
	                // For example, the query "Pro" becomes "pro", and the title "New Product"
	                // lowercases to "new product", which contains it, so that bean is kept.
	                String prefixString = prefix.toString().toLowerCase();

	                ArrayList<DataBean> values = mOriginalValues;
	                int count = values.size();

	                ArrayList<DataBean> newValues = new ArrayList<DataBean>(count);

	                for (int i = 0; i < count; i++) {
	                    DataBean value = values.get(i);
	                    
	                    Log.i("DataBean Filter", value.toString());
	                    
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
			// Replaces the shown rows with the result list on the UI thread. An empty result
			// invalidates the data set instead of reporting a change.
			list=(List<DataBean>) results.values;
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
		}
		 
	 }
	
}
