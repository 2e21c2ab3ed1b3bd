/*
 * Shows a paged list of notices fetched from the server, with pull-to-refresh and load-more, and
 * opens a course detail screen when an item is tapped. onCreateView binds the views, requests the
 * first 20 items, and then wires the listeners. Every request is sent through RequestDataUtils
 * with this fragment's handler, and the reply comes back as a message. How that message is applied
 * depends on the inherited state field set before the call: a normal load replaces the list, a
 * refresh puts unseen items first, and a load-more appends. The field lists is shared by the
 * handler, the adapter and the click listener.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.sellatec.adapter.PublicAdapter;
import com.sellatec.bean.LearnBean;
import com.sellatec.bean.PublicBean;
import com.sellatec.bean.RequestBaseBean;
import com.sellatec.train.CourseDetailAty;
import com.sellatec.train.MainActivity;
import com.sellatec.train.R;
import com.sellatec.train.newview.XListView;
import com.sellatec.util.RequestDataUtils;
import com.sellatec.util.SharedTools;

import java.util.ArrayList;
import java.util.HashMap;

public class PublicFragment extends BaseFragment{
	private ImageView img_menu,img_new;
	private TextView txt_title;
	private XListView listview;
	private PublicAdapter adapter;
	/**
	 * Backing list for the adapter. The handler changes it in place, so the adapter shows the
	 * changes after notifyDataSetChanged.
	 */
	private ArrayList<PublicBean> lists = new ArrayList<PublicBean>();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_public, container, false);
			// initView must run first, because processBiz writes to txt_title and setLisenter
			// attaches listeners to the bound views.
			initView(view);
			processBiz();
			setLisenter();
			return view;

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.img_menu:
				((MainActivity) getActivity()).mSlidingMenu.toggle();
				break;
			default:
				break;
		}

	}

	@Override
	protected void initView(View view) {
		img_new=(ImageView) view.findViewById(R.id.img_new);
		img_menu = (ImageView) view.findViewById(R.id.img_menu);
		txt_title = (TextView) view.findViewById(R.id.txt_title);
		listview = (XListView) view.findViewById(R.id.listview);
	}

	@Override
	protected void processBiz() {
		txt_title.setText(getResources().getString(R.string.publics));
		// Loads the first page (offset 0, 20 items) through the overload that shows the full
		// loading indicator. state is not set here, so the reply is handled under whatever value
		// state holds at that time.
		loadData(0,20);
	}

	@Override
	protected void setLisenter() {
		img_menu.setOnClickListener(this);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(getActivity(), CourseDetailAty.class);
				Bundle bundle = new Bundle();
				// The click position is one ahead of the index in lists, so tapping position 3
				// opens lists.get(2).
				PublicBean mBean = lists.get(position-1);
				LearnBean bean = new LearnBean();
				bean.summary = mBean.summary;
				bean.createtime = mBean.createtime;
				bean.title = mBean.title;
				bean.trainingId = mBean.trainingid;
				bean.updatetime = mBean.updatetime;
				bean.from = "from_data";
				bundle.putSerializable("LearnBean", bean);
				intent.putExtras(bundle);
				getActivity().startActivity(intent);
				getActivity().overridePendingTransition(R.anim.search_in_from_right, R.anim.no_anim);
			}
		});
		listview.setPullRefreshEnable(true);
		listview.setXListViewListener(new XListView.IXListViewListener(){

			@Override
			public void onRefresh() {
				// state must be set before the request, because the handler reads it only when the
				// reply arrives.
				state = STATE_REFRESH;
				loadData(0, 20, false);
			}

			@Override
			public void onLoadMore() {
				state = STATE_MORE;
				// The offset is the current item count, so with 40 items held this asks for
				// start=40, count=20.
				loadData(lists.size(), 20, false);//加载更多时，不移除之前的元素
			}
		});
	}
	protected void loadData(int start, int count) {
		loadData(start, count, true);
	}

	/**
	 * Sends the stored credentials, the offset and page size as strings, and osType "1". The reply
	 * reaches handler with what equal to R.string.notice_list. Pull gestures pass isBigLoading as
	 * false.
	 */
	private void loadData(int start, int count, boolean isBigLoading) {
		HashMap<String, String> map =new HashMap<String, String>();
		map.put("username", SharedTools.getString("username",""));
		map.put("ticket", SharedTools.getString("ticket",""));
		map.put("start", start+"");
		map.put("count", count+"");
		map.put("osType","1");
		RequestBaseBean rb = new RequestBaseBean(getActivity(), R.string.notice_list, map, handler, isBigLoading);
		RequestDataUtils.getInatance().requestData(rb);
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what==R.string.notice_list) {
				ArrayList<PublicBean> listTemp = (ArrayList<PublicBean>)msg.obj;
				if(state == STATE_NORMAL){
					if(listTemp != null && !listTemp.isEmpty()){
						// A null or empty reply leaves the previous content and adapter untouched.
						lists.clear();
						lists.addAll(listTemp);
						adapter = new PublicAdapter(getActivity(), lists);
						listview.setAdapter(adapter);
						listview.setPullLoadEnable(false);
					}
					// Load-more is enabled only when more than 5 items are held: on with 20 items,
					// off with 3.
					if(lists.size() > 5){
						listview.setPullLoadEnable(true);
					}else{
						listview.setPullLoadEnable(false);
					}
					if(adapter!=null)
						adapter.notifyDataSetChanged();
				}else if(state == STATE_REFRESH){
					// Stops the header spinner whether or not anything came back.
					listview.stopRefresh();
					if(listTemp != null && !listTemp.isEmpty()){
						// When any refreshed item is not already held, the items not yet held are
						// inserted at index 0; if all are present, nothing is added.
						if(!lists.containsAll(listTemp)){// 如果不包含，刷新时就把刷新出来的内容放到最前面
							ArrayList<PublicBean> fresh = new ArrayList<PublicBean>(listTemp);
							fresh.removeAll(lists);
							lists.addAll(0, fresh);
						}
						if(adapter == null){
							adapter = new PublicAdapter(getActivity(), lists);
							listview.setAdapter(adapter);
						}else{
							adapter.notifyDataSetChanged();
						}
						// A refresh that returns fewer than 5 items turns load-more off.
						if(listTemp.size() < 5){
							listview.setPullLoadEnable(false);
						}else{
							listview.setPullLoadEnable(true);
						}
					}
				}else if(state == STATE_MORE){
					listview.stopLoadMore();
					if(listTemp != null && !listTemp.isEmpty()){
						if(listTemp.size() > 0){
							lists.addAll(listTemp);
							adapter.notifyDataSetChanged();
						}
					}else{
						// An empty or null page ends paging by turning load-more off.
						listview.setPullLoadEnable(false);
					}
				}
			}
		};
	};
	@Override
	public void onPause(){
		super.onPause();
		// Paired with onPageStart in onResume so the analytics page time covers the visible
		// period.
		MobclickAgent.onPageEnd("PublicFragment");
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("PublicFragment");
		// The "new" badge shows unless the newversion preference is "0" or absent (the default is
		// "0").
		String version =SharedTools.getString("newversion","0");
		if(version.equals("0")){
			img_new.setVisibility(View.GONE);
		}else {
			img_new.setVisibility(View.VISIBLE);
		}
	}
}
