/*
 * Loads a paged list for the examine_course_list request into BaseCheckFragment's list and shows
 * it with PracticeLibAdapter, using true as its flag. loadData overrides the base method to send
 * examineTypeId 2 and type 1. handler applies each response according to the inherited state.
 * Normal loads and refreshes replace the rows, load-more appends them, and each handled response
 * calls setCheckIndex(1).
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

public class FragmentForOkCourse extends BaseCheckFragment {

	Handler	handler	= new Handler() {

						@Override
						public void handleMessage(Message msg) {
							if (msg.what == R.string.examine_course_list) {
								ArrayList object = (ArrayList) msg.obj;
								// Called before the state check, so even a null or empty response
								// sets the index.
								setCheckIndex(1);
								if (STATE_NORMAL == state) {
									if (object != null && !object.isEmpty()) {
										lists.clear();
										lists.addAll(object);
										// The adapter is created once and reused afterwards; later
										// loads change lists in place and only notify it.
										if (adapter == null) {
											adapter = new PracticeLibAdapter(getActivity(), lists,true);
											mListView.setAdapter(adapter);
											mListView.setPullLoadEnable(false);
										} else {
											adapter.notifyDataSetChanged();
										}
									}
									if (lists.size() > 5) {
										mListView.setPullLoadEnable(true);
									} else {
										mListView.setPullLoadEnable(false);
									}
									if (adapter != null) {
										adapter.notifyDataSetChanged();
									}
								} else if (STATE_REFRESH == state) {
									mListView.stopRefresh();
									if (object == null || object.isEmpty()) {
										// An empty refresh keeps the rows shown before, once the
										// refresh indicator has been stopped.
										return;
									} else {
										lists.clear();
										lists.addAll(object);
										if (adapter == null) {
											adapter = new PracticeLibAdapter(getActivity(), lists,true);
											mListView.setAdapter(adapter);
										} else {
											adapter.notifyDataSetChanged();
										}

										// With a full page of 20, load-more stays on; a response
										// below 5 items turns it off.
										if (object.size() < 5) {
											mListView.setPullLoadEnable(false);
										} else {
											mListView.setPullLoadEnable(true);
										}
									}
								} else if (STATE_MORE == state) {
									mListView.stopLoadMore();
									if (object == null || object.isEmpty()) {
										mListView.setPullLoadEnable(false);
									} else {
										if (object.size() > 0) {
											// New rows go to the end of the list the adapter
											// already holds, so notifying is enough to show them.
											lists.addAll(object);
											adapter.notifyDataSetChanged();
										}
									}
								}
							}
						}
					};

	@Override
	protected void loadData(int pageScope, int pageCount, boolean dia) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("username", SharedTools.getString("username", ""));
		map.put("ticket", SharedTools.getString("ticket", ""));
		map.put("start", pageScope + "");
		map.put("count", pageCount + "");
		map.put("examineTypeId", 2 + "");
		map.put("osType", "1");
		map.put("type", "1");
		RequestBaseBean bean = new RequestBaseBean(getActivity(), R.string.examine_course_list, map, handler, dia);
		RequestDataUtils.getInatance().requestData(bean);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("CourseFragment"); // 统计页面
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("CourseFragment"); // 统计页面
	}
}
