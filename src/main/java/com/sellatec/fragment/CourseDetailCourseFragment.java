/*
 * Shows one course's title, date and summary in three text views, which the parent fills through
 * setData after onCreateView has looked them up.
 */
package com.sellatec.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.sellatec.bean.LearnBean;
import com.sellatec.train.R;

/**
 * 课程详情
 * 
 */
public class CourseDetailCourseFragment extends BaseFragment {
	private TextView mtxt_title,mtxt_date,mtxt_content;

	public static CourseDetailCourseFragment newInstance() {
		return new CourseDetailCourseFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.frag_coursedetail_course,
				container, false);

		// initView has to run here before setData can be used; processBiz and setLisenter do
		// nothing in this class.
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
		mtxt_title = (TextView) rootView.findViewById(R.id.txt_title);
		mtxt_date = (TextView) rootView.findViewById(R.id.txt_date);
		mtxt_content = (TextView) rootView.findViewById(R.id.txt_content);
	}

	@Override
	protected void processBiz() {

	}

	@Override
	protected void setLisenter() {

	}

	/**
	 * Does nothing when the fragment is detached or lb is null. The date is shown as createtime
	 * after the 日期： label.
	 */
	public void setData(LearnBean lb) {
		if(getActivity() != null && lb != null){
			mtxt_title.setText(lb.title);
			mtxt_date.setText("日期："+lb.createtime);
			mtxt_content.setText(lb.summary);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("CourseDetailCourseFragment");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("CourseDetailCourseFragment");
	}

}
