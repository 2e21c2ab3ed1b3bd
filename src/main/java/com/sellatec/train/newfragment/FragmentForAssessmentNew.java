/*
 * Assessment hub with a self-test tab and an exam tab, plus three entries for unfinished, finished
 * and timed-out assessments. The tab handler records checkType and shows the timeout entry only in
 * exam mode. The entry handler opens ActivityForAssessmentList with the current checkType, a
 * status code of 2, 3 or 4, and a matching title string. No data is loaded here; the list screen
 * receives everything it needs through Intent extras.
 */
package com.sellatec.train.newfragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.sellatec.fragment.BaseFragment;
import com.sellatec.train.R;
import com.sellatec.train.newactivity.ActivityForAssessmentList;

public class FragmentForAssessmentNew extends BaseFragment {
	private RelativeLayout layout_accessment_sub_tab_zice,
			layout_accessment_sub_tab_kaoshi, layout_assessment_nok,
			 layout_assessment_ok, assessment_timeout ;
	private int checkType = 1; // 1 为考试，0为自测

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_for_assessment_new,
				container, false);

		initView(view);
		processBiz();
		setLisenter();
		return view;

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_accessment_sub_tab_zice:
			// 切换到自测
			doGetAssessment(0);

			break;
		case R.id.layout_accessment_sub_tab_kaoshi:
			// 切换到考试
			doGetAssessment(1);

			break;
		case R.id.layout_assessment_nok:
			// 切换未完成的考试
			doGetAssessment2(2);
			break;
		case R.id.layout_assessment_ok:
			// 切换到已完成的考试
			doGetAssessment2(3);

			break;
		case R.id.assessment_timeout:
			// 切换到已超时的考试
			doGetAssessment2(4);
			break;

		default:
			break;
		}

	}

	/**
	 * type_checkstyle is 2 for unfinished, 3 for finished and 4 for timed out; any other value
	 * starts the list screen without a title extra.
	 */
	private void doGetAssessment2(int type_checkstyle) {
		Intent intent = new Intent();
		intent.setClass(getActivity(), ActivityForAssessmentList.class);
		// Passes the mode chosen on the tabs, so the list screen shows self-test or exam items.
		intent.putExtra("type_ceshi", checkType);
		intent.putExtra("type_checkstyle", type_checkstyle);
		switch (type_checkstyle) {
		case 2:
			intent.putExtra("assessment_title", getActivity().getResources()
					.getString(R.string.txt_accessment_nok));
			break;
		case 3:
			intent.putExtra("assessment_title", getActivity().getResources()
					.getString(R.string.txt_accessment_ok));
			break;
		case 4:
			intent.putExtra("assessment_title", getActivity().getResources()
					.getString(R.string.txt_accessment_timeout));
			break;
		}
		startActivity(intent);

	}

	private void doGetAssessment(int type) {
		switch (type) {
		case 0:
			layout_accessment_sub_tab_kaoshi.setSelected(false);
			layout_accessment_sub_tab_zice.setSelected(true);
			break;
		case 1:
			layout_accessment_sub_tab_kaoshi.setSelected(true);
			layout_accessment_sub_tab_zice.setSelected(false);
			break;
		}
		checkType = type;

		// The timed-out entry is hidden in self-test mode (0) and shown again in exam mode (1).
		if (checkType == 0) {
			assessment_timeout.setVisibility(View.GONE);
		} else if (checkType == 1) {
			assessment_timeout.setVisibility(View.VISIBLE);
		}

	}

	@Override
	protected void initView(View view) {
		layout_accessment_sub_tab_zice = (RelativeLayout) view
				.findViewById(R.id.layout_accessment_sub_tab_zice);
		layout_accessment_sub_tab_kaoshi = (RelativeLayout) view
				.findViewById(R.id.layout_accessment_sub_tab_kaoshi);
		layout_assessment_nok = (RelativeLayout) view
				.findViewById(R.id.layout_assessment_nok);
		layout_assessment_ok = (RelativeLayout) view
				.findViewById(R.id.layout_assessment_ok);
		assessment_timeout =(RelativeLayout) view.findViewById(R.id.assessment_timeout);
	}

	@Override
	protected void processBiz() {
		// Marks the exam tab as selected, matching checkType's starting value of 1.
		if (null != layout_accessment_sub_tab_kaoshi) {
			layout_accessment_sub_tab_kaoshi.setSelected(true);
		}
	}

	@Override
	protected void setLisenter() {
		layout_accessment_sub_tab_zice.setOnClickListener(this);
		layout_accessment_sub_tab_kaoshi.setOnClickListener(this);
		layout_assessment_nok.setOnClickListener(this);
		layout_assessment_ok.setOnClickListener(this);
		assessment_timeout.setOnClickListener(this);

	}

}
