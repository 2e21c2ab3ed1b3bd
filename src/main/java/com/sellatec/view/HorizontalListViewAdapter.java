/*
 * Adapter that shows a list of circle image views as rows, copying each entry's bitmap into a
 * recycled row and showing a sign image only on the selected position. A row is inflated only when
 * no view is recycled, and its two child views are cached in a holder stored as the view tag.
 * setSelectIndex moves the mark; the initial -1 marks no row.
 */
package com.sellatec.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.sellatec.train.R;

import java.util.ArrayList;

public class HorizontalListViewAdapter extends BaseAdapter {
	
	private int selectIndex = -1;
	class ViewHolder {
		CircleImageView img_photo;
		ImageView img_sign;
	}
	private LayoutInflater mInflater;
	private ArrayList<CircleImageView> listdata;
	
	public HorizontalListViewAdapter(Context context,
			ArrayList<CircleImageView> list) {
		mInflater = LayoutInflater.from(context);
		listdata = list;
	}

	@Override
	public int getCount() {
		return listdata.size();
	}

	@Override
	public Object getItem(int position) {
		return listdata.get(position);
	}

	@Override
	public long getItemId(int id) {
		// The position itself serves as the item id.
		return id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
        if (convertView == null) {
        	convertView = mInflater.inflate(R.layout.horizontallistview_item, null);
    		holder = new ViewHolder();
    		holder.img_photo = (CircleImageView) convertView.findViewById(R.id.civ_photo);
    		holder.img_sign = (ImageView) convertView.findViewById(R.id.img_sign);
    		convertView.setTag(holder);
        }else{
        	holder = (ViewHolder) convertView.getTag();
        }
        CircleImageView circleImageView = listdata.get(position);
    	// A null entry, or one without a bitmap, clears the image so a recycled row does not keep
    	// the previous row's picture.
    	if(circleImageView != null && circleImageView.getImageBitmap() != null){
    		holder.img_photo.setImageBitmap(circleImageView.getImageBitmap());
    	}else{
    		holder.img_photo.setImageDrawable(null);
    	}
    	if(position == selectIndex){
    		holder.img_sign.setVisibility(View.VISIBLE);
    	}else{
    		holder.img_sign.setVisibility(View.GONE);
    	}
        return convertView;
	}
	
	/**
	 * Only stores the index; rows already on screen change when they are next bound.
	 */
	public void setSelectIndex(int i){
		selectIndex = i;
	}

}
