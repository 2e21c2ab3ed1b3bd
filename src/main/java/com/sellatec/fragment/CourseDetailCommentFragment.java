/*
 * Shows the comments of one training in a list. loadData requests the first ten comments for a
 * trainingId, and handler builds a new CourseDetailCommentAdapter from the reply. setCommentData
 * lets a caller hand over a list directly instead. Both paths skip null or empty lists, which
 * leaves any earlier list on screen, and both need onCreateView to have assigned mlistview first.
 */
package com.sellatec.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.umeng.analytics.MobclickAgent;
import com.sellatec.adapter.CourseDetailCommentAdapter;
import com.sellatec.bean.DetailCommentBean;
import com.sellatec.bean.RequestBaseBean;
import com.sellatec.train.R;
import com.sellatec.util.RequestDataUtils;
import com.sellatec.util.SharedTools;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 课程评论详情
 *
 */
public class CourseDetailCommentFragment extends BaseFragment {
	private CourseDetailCommentAdapter adapter;
	private ListView mlistview;
	private ArrayList<DetailCommentBean> listdata;
	public static CourseDetailCommentFragment newInstance() {
		return new CourseDetailCommentFragment();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.frag_coursedetail_comment,
				container, false);
		
		initView(rootView);
		processBiz();
		setLisenter();
		
		return rootView;
	}

	@Override
	public void onClick(View v) {
		
	}

	@Override
	protected void initView(View rootView) {
		mlistview = (ListView) rootView.findViewById(R.id.lv_comment);
	}

	@Override
	protected void processBiz() {
		
	}

	@Override
	protected void setLisenter() {
		
	}
	
	
	/**
	 * The list is kept in listdata even when the fragment is detached, but it is shown only when
	 * getActivity() is non-null.
	 */
	public void setCommentData(ArrayList<DetailCommentBean> listreslut) {
		listdata = listreslut;
		if(getActivity() != null){
			if(listdata != null && !listdata.isEmpty()){
				adapter = new CourseDetailCommentAdapter(getActivity(), listdata);
				mlistview.setAdapter(adapter);
			}
		}
	}
	
	public void loadData(String trainingId){
		HashMap<String, String> reqParams = new HashMap<String, String>();
		reqParams.put("username", SharedTools.getString("username", ""));
		reqParams.put("ticket", SharedTools.getString("ticket", ""));
		// start 0 and count 10 request the first page of ten comments.
		reqParams.put("start", "0");
		reqParams.put("count", "10");
		reqParams.put("trainingId", trainingId);
		reqParams.put("osType", "1");
		RequestBaseBean requestBaseBean = new RequestBaseBean(getActivity(),
				R.string.comment_list, reqParams, handler,false);
		RequestDataUtils.getInatance().requestData(requestBaseBean);
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == R.string.comment_list) {
				// Each reply replaces listdata. A non-empty reply gets a new adapter instead of an
				// update to the old one.
				listdata = (ArrayList<DetailCommentBean>) msg.obj;
				Log.e("LYT", "qiang.hou on handleMessage " + listdata);
				if(listdata != null && !listdata.isEmpty()){
					adapter = new CourseDetailCommentAdapter(getActivity(), listdata);
					mlistview.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				}
			}
		};
	};
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("CourseDetailCommentFragment");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("CourseDetailCommentFragment");
	}

}
