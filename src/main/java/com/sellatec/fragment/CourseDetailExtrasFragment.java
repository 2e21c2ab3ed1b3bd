/*
 * Shows a course's extra items in a list and passes a tapped item to a callback set by the host.
 * Rows come only from setDataList, which builds a new adapter. processBiz does nothing, so the
 * list stays empty until that call.
 */
package com.sellatec.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.umeng.analytics.MobclickAgent;
import com.sellatec.adapter.CourseDetailExtrasAdapter;
import com.sellatec.bean.DetailExtrasBean;
import com.sellatec.train.R;

import java.util.ArrayList;

public class CourseDetailExtrasFragment extends BaseFragment {
	private ListView					mlistview;
	private ArrayList<DetailExtrasBean>	mDebList;									// 课程扩展ArrayList
	private CourseDetailExtrasAdapter	adapter;
	/**
	 * Null until setCallBack is called; taps are dropped while it is null.
	 */
	private CallBack					callback	= null;

	public static CourseDetailExtrasFragment newInstance() {
		CourseDetailExtrasFragment fragment = new CourseDetailExtrasFragment();
		return fragment;
	}
	@Override
	protected void processBiz() {

	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_coursedetail_extras, container, false);
		// initView must run before setLisenter, since the listener is attached to the ListView it
		// looks up.
		initView(view);
		processBiz();
		setLisenter();
		return view;
	}
	@Override
	protected void initView(View view) {
		mlistview = (ListView) view.findViewById(R.id.lv_extras);
	}

	@Override
	protected void setLisenter() {
		mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes mDebList directly because this plain ListView has no header
				// row.
				DetailExtrasBean deb = mDebList.get(position);
				if (callback != null && deb != null) {
					callback.onItemClick(deb);
				}
			}
		});
	}

	public void setDataList(ArrayList<DetailExtrasBean> arrayList) {
		// Returns without change when the fragment is not attached, because the adapter needs the
		// activity as its context.
		if (getActivity() == null) {
			return;
		}
		// A null or empty list is ignored, so the rows shown before stay on screen.
		if (arrayList != null && !arrayList.isEmpty()) {
			mDebList = arrayList;
			adapter = new CourseDetailExtrasAdapter(getActivity(), mDebList);
			mlistview.setAdapter(adapter);
		}
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onPause() {
		super.onPause();
		// Paired with onPageStart in onResume, so analytics can record the time this page was
		// visible.
		MobclickAgent.onPageEnd("CourseDetailExtrasFragment"); // 统计页面
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("CourseDetailExtrasFragment"); // 统计页面
	}

	/**
	 * item单击事件回调接口
	 */
	public interface CallBack {
		void onItemClick(DetailExtrasBean deb);
	}

	/**
	 * 设置回调
	 */
	public void setCallBack(CallBack callback) {
		this.callback = callback;
	}
}
