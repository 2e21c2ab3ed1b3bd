/*
 * Shows the product training list. A first page of 20 is requested when the view is created,
 * pull-to-refresh re-requests from offset 0, and load-more requests from the current size of
 * lists. The state value chosen by the listener tells the handler whether to append, prepend or
 * extend the list. Tapping a row opens CourseDetailAty with a LearnBean copied from the DataBean.
 */
package com.sellatec.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.umeng.analytics.MobclickAgent;
import com.sellatec.adapter.ProductAdapter;
import com.sellatec.bean.DataBean;
import com.sellatec.bean.LearnBean;
import com.sellatec.bean.RequestBaseBean;
import com.sellatec.train.CourseDetailAty;
import com.sellatec.train.R;
import com.sellatec.train.newview.XListView;
import com.sellatec.util.RequestDataUtils;
import com.sellatec.util.SharedTools;

import java.util.ArrayList;
import java.util.HashMap;

public class ProductFragment extends BaseFragment{

	static ProductFragment newInstance(){
		return new ProductFragment();
	} 
	
	/**
	 * Accumulates every page received; it is also the load-more offset and the source for row
	 * taps.
	 */
	private ArrayList<DataBean> lists = new ArrayList<DataBean>();
	private XListView listView;
	private ProductAdapter adapter;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false, so the fragment manager adds the view to the container itself.
		View view=inflater.inflate(R.layout.frag_product, container,false);
		initView(view);
		processBiz(); 
		setLisenter();
		return view;
	}

	@Override
	protected void initView(View view) {
		listView=(XListView) view.findViewById(R.id.listView);
	}

	@Override
	protected void processBiz() {
		// First page: offset 0 and 20 items, with the loading indicator enabled through the
		// two-argument overload.
		loadData(0, 20);
	}
	
	Handler handler = new Handler(){
    	@Override
    	public void handleMessage(Message msg) {
    		if (msg.what == R.string.training_list_product) {
    			ArrayList<DataBean> list = (ArrayList<DataBean>) msg.obj;
				// The normal state appends the page rather than replacing it, so lists grows if
				// this branch runs again.
				if (STATE_NORMAL == state) {
					if (list !=null && !list.isEmpty()) {
						lists.addAll(list);
						adapter = new ProductAdapter(getActivity(), lists);
						listView.setAdapter(adapter);
						listView.setPullLoadEnable(false);
					}
					
					if (lists.size() > 5) {
						listView.setPullLoadEnable(true);
					} else {
						listView.setPullLoadEnable(false);
					}
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				} else if(STATE_REFRESH == state) {
					listView.stopRefresh();
					if (list != null && !list.isEmpty()) {
						// Only the items of a refreshed page that lists does not already contain are
						// prepended.
						if(!lists.containsAll(list)){
							ArrayList<DataBean> fresh = new ArrayList<DataBean>(list);
							fresh.removeAll(lists);
							lists.addAll(0, fresh);
						}
						if (adapter == null) {
							adapter = new ProductAdapter(getActivity(), lists);
							listView.setAdapter(adapter);
						} else {
							adapter.notifyDataSetChanged();
						}
						
						// A refreshed page of fewer than 5 items turns load-more off, and 5 or
						// more turns it on.
						if (list.size() < 5) {
							listView.setPullLoadEnable(false);
						} else {
							listView.setPullLoadEnable(true);
						}
					}
				} else if(STATE_MORE == state) {
					listView.stopLoadMore();
					// An empty page ends paging, and a non-empty one is appended to the end.
					if (list == null || list.isEmpty()) {
						listView.setPullLoadEnable(false);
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
	protected void loadData(int start,int count){
		// Shows the loading indicator; the refresh and load-more listeners call the three-argument
		// form with false instead.
		loadData(start, count, true);
	}
	
	protected void loadData(int start,int count,boolean isloading){
		HashMap<String, String> map=new HashMap<String, String>();
		map.put("username", SharedTools.getString("username", ""));
		map.put("ticket", SharedTools.getString("ticket", ""));
		map.put("start", start+"");
		map.put("count", count+"");
		// trainingTypeId and osType are fixed at "1", and ua is sent empty.
		map.put("trainingTypeId", "1");
		map.put("osType", "1");
		map.put("ua", "");
		RequestBaseBean bean=new RequestBaseBean(this.getActivity(), R.string.training_list_product, map, handler, isloading);
		RequestDataUtils.getInatance().requestData(bean);
	}
	
	@Override
	protected void setLisenter() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent in= new Intent(getActivity(),CourseDetailAty.class);
				Bundle b = new Bundle();
				// position is offset by the list header
				DataBean bean=lists.get(position-1);
				LearnBean lb=new LearnBean();
				lb.summary = bean.summary;
				lb.createtime = bean.createtime;
				lb.title = bean.title;
				lb.trainingId = bean.trainingid;
				lb.updatetime = bean.updatetime;
				lb.from = "from_data";
				b.putSerializable("LearnBean", lb);
				in.putExtras(b);
				startActivity(in);
				getActivity().overridePendingTransition(R.anim.search_in_from_right, R.anim.no_anim);
			}
			
		});
		
		// Only refresh is enabled here; the handler turns load-more on once enough items have
		// arrived.
		listView.setPullRefreshEnable(true);
		
		listView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {	
				// state must be set before the request, because the handler branches on it when
				// the reply arrives.
				state = STATE_REFRESH;
				loadData(0, 20, false);
			}
			@Override
			public void onLoadMore() {
				state = STATE_MORE;
				// The offset is the number of items already held, so with 20 loaded the next
				// request asks for start 20 and count 20.
				loadData(lists.size(), 20,false);
			}
		});
	}
	 
	@Override
	public void onClick(View v) {
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Ends the analytics page session that onResume starts.
		MobclickAgent.onPageEnd("ProductFragment");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ProductFragment");
	}
}
