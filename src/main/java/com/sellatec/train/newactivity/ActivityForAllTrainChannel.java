/*
 * Shows the sub-channels passed in through the launching Intent, with a back button and a search
 * button. onCreate runs initView, processBiz and setListener in that order: views are looked up
 * first, then the serialized bean's subChannels list is bound to an adapter, and then listeners
 * are attached to the views found earlier. Pull-to-refresh and load-more are switched off, the
 * list callbacks only record the inherited state field, and item taps do nothing. Page analytics
 * start in onResume and end in onPause.
 */
package com.sellatec.train.newactivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.sellatec.bean.CourseFilterBean;
import com.sellatec.train.BaseAty;
import com.sellatec.train.R;
import com.sellatec.train.SearchAty;
import com.sellatec.train.newadapter.AdapterForChannelsList;
import com.sellatec.train.newbean.BeanForTransferSubChannelsList;
import com.sellatec.train.newview.XListView;

import java.util.ArrayList;

public class ActivityForAllTrainChannel extends BaseAty {
	
	private ImageView button_back;
	private TextView title_text;
	public ArrayList<CourseFilterBean> subChannels;
	private ImageView button_search;
	private XListView trainListView;
	private AdapterForChannelsList channelsListAdapter;
	
	BeanForTransferSubChannelsList beanForChannels = null;
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.button_back_train_channel_list: {
			finish();
		}
			break;
		// Opens SearchAty tagged "from_mainSearch" and slides it in from the right while this
		// screen stays still.
		case R.id.button_search_train_channel_list: {
			Intent intent = new Intent(this, SearchAty.class);
			intent.putExtra("from", "from_mainSearch");
			startActivity(intent);
			overridePendingTransition(R.anim.search_in_from_right, R.anim.no_anim);
		}
			break;
	
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_for_all_train_channel);
		initView();
		processBiz();
		setListener();
	}

	@Override
	protected void initView() {
		button_back = (ImageView) findViewById(R.id.button_back_train_channel_list);
		title_text = (TextView) findViewById(R.id.txt_title_train_channel_list);
		button_search = (ImageView) findViewById(R.id.button_search_train_channel_list);
		trainListView = (XListView) findViewById(R.id.listview_for_train_channel_list);
	}

	@Override
	protected void processBiz() {
		if(title_text != null ) {
			title_text.setText(getResources().getString(R.string.title_all_train));
		}
		
		Intent intent = getIntent();
		if(intent != null ) {
			// Requires the launching Intent to carry a "channels" extra, because beanForChannels
			// is dereferenced on the next line.
			beanForChannels = (BeanForTransferSubChannelsList)intent.getSerializableExtra("channels");
			subChannels = beanForChannels.subChannels;
			
			// The adapter is built once over the subChannels list itself, so later changes to that
			// list show after notifyDataSetChanged.
			if( channelsListAdapter == null ) {
				channelsListAdapter = new AdapterForChannelsList(this, subChannels);
				if( trainListView !=  null ) {
					trainListView.setAdapter(channelsListAdapter);
				}
			}
			
			channelsListAdapter.notifyDataSetChanged();
		}
		
	}
	
	@Override
	protected void setListener() {
		button_back.setOnClickListener(this);
		button_search.setOnClickListener(this);
		
		trainListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
			}
		});
		
		// With both gestures disabled, the refresh and load-more callbacks below only set state
		// and never load anything.
		trainListView.setPullRefreshEnable(false);
		trainListView.setPullLoadEnable(false);
		
		trainListView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				state = STATE_REFRESH; 
			}

			@Override
			public void onLoadMore() {
				state = STATE_MORE;
			}
		});
		
	}

	/**
	 * Refreshes the list whenever a message with what equal to 1 arrives on the main thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				if (channelsListAdapter != null) {
					channelsListAdapter.notifyDataSetChanged();
				}
			}
		};
	};

	@Override
	protected void onResume() {
		super.onResume();
		// The page name passed here must match the one in onPageEnd so the analytics page session
		// pairs up.
		MobclickAgent.onPageStart("ActivityForAllTrainChannel");
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ActivityForAllTrainChannel");
		MobclickAgent.onPause(this);
	}
}
