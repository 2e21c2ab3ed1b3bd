/*
 * Lists top-level CourseFilterBean channels; each row shows the channel name and a nested grid of
 * its sons, driven by the row's own AdapterForSubChannelsList. Tapping a son opens
 * ActivityForTrainsList with the parent bean, the son's name and the son's trainingTypeId. Each
 * row's ViewHolder records the bean it is currently bound to, and the grid's click listener reads
 * it from there. This keeps the listener, which is set only once at inflation, correct after the
 * row is recycled for another position.
 */
package com.sellatec.train.newadapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sellatec.bean.CourseFilterBean;
import com.sellatec.train.R;
import com.sellatec.train.newactivity.ActivityForTrainsList;
import com.sellatec.view.MyGridView;

import java.util.ArrayList;

public class AdapterForChannelsList extends BaseAdapter {

	private ArrayList<CourseFilterBean> subChannels;

	private LayoutInflater inflater = null;

	private Context mContext;

	public AdapterForChannelsList(Context context,
			ArrayList<CourseFilterBean> channels) {
		mContext = context;
		subChannels = channels;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		// A null list reports zero rows.
		return subChannels == null ? 0 : subChannels.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_for_channel_list, null);
			mHolder = new ViewHolder();

			mHolder.txt_channel_name = (TextView) convertView
					.findViewById(R.id.txt_channel_name);
			mHolder.txt_channel_english_name = (TextView) convertView
					.findViewById(R.id.txt_channel_english_name);
			mHolder.grid_view_for_sub_channels = (MyGridView) convertView
					.findViewById(R.id.grid_view_for_sub_channels);

			// The nested adapter is created once per inflated row, with no data; each bind
			// supplies the sons through setChannels.
			mHolder.subChannelsAdapter = new AdapterForSubChannelsList(
					mContext, null, "");
			mHolder.grid_view_for_sub_channels
					.setAdapter(mHolder.subChannelsAdapter);

			final ViewHolder mHolder2 = mHolder;
			mHolder.grid_view_for_sub_channels
					.setOnItemClickListener(new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// Here position is the index of the tapped grid cell within bean.sons,
							// not the index of the outer row.
							String sclc = mHolder2.bean.sons.get(position).name;
							String trid = mHolder2.bean.sons.get(position).trainingTypeId;
							Intent intent = new Intent();
							intent.setClass(mContext, ActivityForTrainsList.class);
							Bundle bundle = new Bundle();
							// The whole parent bean travels as a Serializable under "channel",
							// while the tapped son travels as two separate strings.
							bundle.putSerializable("channel", mHolder2.bean);
							intent.putExtras(bundle);
							intent.putExtra("current_channal_name", sclc);
							intent.putExtra("current_training_id", trid);
							mContext.startActivity(intent);
						}
					});

			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}

		CourseFilterBean bean = subChannels.get(position);

		// A null bean leaves the row showing whatever it was last bound to.
		if (bean != null) {
			mHolder.bean = bean;
			mHolder.txt_channel_name.setText(bean.name);
			// The sons are copied into a new list, so the nested adapter holds its own list rather
			// than the bean's. notifyDataSetChanged then redraws the grid.
			ArrayList<CourseFilterBean> subChannels = new ArrayList<CourseFilterBean>();
			subChannels.addAll(bean.sons);
			mHolder.subChannelsAdapter.setChannels(subChannels);
			mHolder.subChannelsAdapter.notifyDataSetChanged();
		}

		return convertView;
	}

	static class ViewHolder {
		public TextView txt_channel_name;
		public TextView txt_channel_english_name;
		public MyGridView grid_view_for_sub_channels;

		public AdapterForSubChannelsList subChannelsAdapter;
		
		public CourseFilterBean bean;
	}

}
