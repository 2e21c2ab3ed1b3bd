/*
 * Fills a grid with at most eight channel cells taken from a list of BeanForChannel. An entry
 * flagged isMore becomes a green "more" cell with no icon; any other entry shows its bean name in
 * black with its icon above the text. Cells are recycled through a ViewHolder kept in the view's
 * tag.
 */
package com.sellatec.train.newadapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sellatec.train.R;
import com.sellatec.train.newfragment.FragmentForTrains.BeanForChannel;
import com.sellatec.train.newview.TextViewPlus;

import java.util.List;

public class AdapterForChannelGridView extends BaseAdapter {
	
	private List<BeanForChannel> channelList = null;
	private LayoutInflater inflater = null;
	private Context mContext;
	
	public AdapterForChannelGridView(Context context, List<BeanForChannel> list){
		inflater = LayoutInflater.from(context);
		channelList = list;
		mContext = context;
	}

	@Override
	public int getCount() {
		// The count is capped at eight: a list of 12 gives 8 cells at positions 0 to 7, and a list
		// of 5 gives 5 cells.
		return channelList == null ? 0 : (channelList.size() > 8 ? 8 : channelList.size());
	}

	@Override
	public Object getItem(int position) {
		// No item objects or ids are exposed; getView reads channelList directly.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_for_channel_gridview, null);
			
			viewHolder.channelItem = (TextViewPlus) convertView.findViewById(R.id.channel_item);
			
			
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		BeanForChannel channel = channelList.get(position);
		Log.i("AdapterForChannelGirdView", "xiaoming on getView position = " + position);
		Log.i("AdapterForChannelGirdView", "xiaoming on getView isMore = " + channel.isMore);
		// The "more" cell clears all compound drawables, so a recycled cell that previously held
		// an icon loses it.
		if(channel.isMore){
			viewHolder.channelItem.setText(mContext.getResources().getString(R.string.txt_more));
			viewHolder.channelItem.setTextColor(mContext.getResources().getColor(R.color.green));
			viewHolder.channelItem.setCompoundDrawables(null, null, null, null);
		}else{
			viewHolder.channelItem.setText(channel.bean.name);
			viewHolder.channelItem.setTextColor(mContext.getResources().getColor(R.color.black));
			// channel.icon is a drawable resource id. setCompoundDrawables draws with whatever
			// bounds the drawable already has, so the drawable is passed through scaleImageByXY
			// before it is set.
			Drawable drawable = mContext.getResources().getDrawable(channel.icon);
			if(drawable != null){
				viewHolder.channelItem.scaleImageByXY(drawable, 1, false);
				viewHolder.channelItem.setCompoundDrawables(null, drawable, null, null);
			}
		}
		
		return convertView;
	}
	
	static class ViewHolder{
		public TextViewPlus channelItem;
	}

}
