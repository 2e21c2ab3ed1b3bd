/*
 * Requests practice-list pages with the request code examine_prastic_list and merges each reply
 * into lists according to state. Both lists and state come from BaseCheckFragment.
 */
package com.sellatec.fragment;

import android.os.Handler;
import android.os.Message;

import com.umeng.analytics.MobclickAgent;
import com.sellatec.adapter.PracticeLibAdapter;
import com.sellatec.bean.RequestBaseBean;
import com.sellatec.train.R;
import com.sellatec.util.RequestDataUtils;
import com.sellatec.util.SharedTools;

import java.util.ArrayList;
import java.util.HashMap;

public class  PracticeLibFragment extends BaseCheckFragment {
	
	Handler handler = new Handler(){
    	@Override
    	public void handleMessage(Message msg) {
    		// Replies carrying any other code are ignored.
    		if (msg.what == R.string.examine_prastic_list) {
    			ArrayList list = (ArrayList) msg.obj;
    			
    			setCheckIndex(0);
				
				// In the normal state, a non-empty page replaces the contents of lists. Load-more
				// is enabled only above 5 items, so 6 items enable it and 5 do not.
				if (STATE_NORMAL == state) {
					if (list !=null && !list.isEmpty()) {
						lists.clear();
						lists.addAll(list);
						adapter = new PracticeLibAdapter(getActivity(), lists, true);
						mListView.setAdapter(adapter);
						mListView.setPullLoadEnable(false);
					}
					
					if (lists.size() > 5) {
						mListView.setPullLoadEnable(true);
					} else {
						mListView.setPullLoadEnable(false);
					}
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				} else if(STATE_REFRESH == state) {
					// Stops the refresh spinner even when the page is empty.
					mListView.stopRefresh();
					if (list != null && !list.isEmpty()) {
						// Only the items of a refreshed page that lists does not already contain
						// are prepended.
						ArrayList fresh = new ArrayList(list);
						fresh.removeAll(lists);
						lists.addAll(0, fresh);
						if (adapter == null) {
							adapter = new PracticeLibAdapter(getActivity(), lists, true);
							mListView.setAdapter(adapter);
						} else {
							adapter.notifyDataSetChanged();
						}
						
						// A refreshed page of fewer than 5 items disables load-more.
						if (list.size() < 5) {
							mListView.setPullLoadEnable(false);
						} else {
							mListView.setPullLoadEnable(true);
						}
					}
				} else if(STATE_MORE == state) {
					mListView.stopLoadMore();
					// An empty or null page means no further pages, so load-more is switched off;
					// otherwise the page is appended.
					if (list == null || list.isEmpty()) {
						mListView.setPullLoadEnable(false);
					} else if (list.size() > 0){
						lists.addAll(list);
						adapter.notifyDataSetChanged();
					}
				}
    		}
    	}
    };
	
	/**
	 * 加载数据
	 */
	@Override
	protected void loadData(int start,int count,boolean isloading){
		// start and count are sent as decimal strings, with examineTypeId and osType fixed at "1";
		// isloading is passed through to RequestBaseBean.
		HashMap<String, String> map=new HashMap<String, String>();
		map.put("username", SharedTools.getString("username", ""));
		map.put("ticket", SharedTools.getString("ticket", ""));
		map.put("start", start+"");
		map.put("count", count+"");
		map.put("examineTypeId", "1");
		map.put("osType", "1");
		RequestBaseBean bean=new RequestBaseBean(this.getActivity(), R.string.examine_prastic_list, map, handler, isloading);
		RequestDataUtils.getInatance().requestData(bean);
	}
	@Override
	public void onPause() {
		super.onPause();
		// Ends the analytics page session that onResume starts.
		MobclickAgent.onPageEnd("PracticeLibFragment");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("PracticeLibFragment");
	}
	
}
