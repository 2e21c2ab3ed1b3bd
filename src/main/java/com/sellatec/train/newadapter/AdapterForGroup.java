/*
 * Binds BeanForGroup entries to rows showing the group name, an optional latest title, the last
 * update time and a count badge. Rows reuse a ViewHolder kept in the view's tag, and a null list
 * or a null item returns the row without binding it.
 */
package com.sellatec.train.newadapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellatec.train.R;
import com.sellatec.train.newbean.BeanForGroup;

import java.util.List;

public class AdapterForGroup extends BaseAdapter {
	private List<BeanForGroup> list;
	private LayoutInflater inflater;
	
	public AdapterForGroup(Context context, List<BeanForGroup> mList){
		// If LayoutInflater.from throws, inflater is left null.
		try{
			inflater = LayoutInflater.from(context);
		}catch(Exception e){
			inflater = null;
		}
		
		list = mList;
	}

	@Override
	public int getCount() {		
		// A null list reports zero rows.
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

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder viewHolder = null;
		if(view == null){
			view = inflater.inflate(R.layout.item_for_group_list, null);
			viewHolder = new ViewHolder();
			viewHolder.portrait_imageview = (ImageView) view.findViewById(R.id.portrait_imageview);
			viewHolder.text_group_name = (TextView) view.findViewById(R.id.text_group_name);
			viewHolder.text_group_new_content = (TextView) view.findViewById(R.id.text_group_new_content);
			viewHolder.text_group_update_time = (TextView) view.findViewById(R.id.text_group_update_time);
			viewHolder.text_group_new = (TextView) view.findViewById(R.id.text_group_new);
			view.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)view.getTag();			
		}
		
		// These early returns leave a recycled row showing its earlier contents.
		if(list == null) return view;
		
		BeanForGroup group = list.get(position);
		if(group == null) return view;
		
		
		viewHolder.text_group_name.setText(group.groupname);
		
		// A null latest title hides that line entirely, so the row collapses around it.
		if(group.lasttitle != null){
			viewHolder.text_group_new_content.setText(group.lasttitle);
			viewHolder.text_group_new_content.setVisibility(View.VISIBLE);
		}else{
			viewHolder.text_group_new_content.setVisibility(View.GONE);
		}
		
		viewHolder.text_group_update_time.setText(group.lasttime);
		
		// A count of 3 shows "3" in the badge. Zero or a negative count makes the badge INVISIBLE,
		// which, unlike GONE, keeps its space in the layout.
		if(group.cnt > 0){
			viewHolder.text_group_new.setText(group.cnt + "");
			viewHolder.text_group_new.setVisibility(View.VISIBLE);
		}else{
			viewHolder.text_group_new.setVisibility(View.INVISIBLE);
		}
		
		return view;
	}
	
	public static class ViewHolder{
		public ImageView portrait_imageview;
		public TextView text_group_name;
		public TextView text_group_new_content;
		public TextView text_group_update_time;
		public TextView text_group_new;
	}

}
