/*
 * Loads a paged list for the examine_operation_list request into the list and adapter of
 * BaseCheckFragment, using PracticeLibAdapter with false as its flag. loadData overrides the base
 * method to send examineTypeId 3 and type 0. handler applies each response according to the
 * inherited state: a normal load or refresh replaces the rows, and load-more appends them. Each
 * handled response also calls setCheckIndex(2).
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

public class FragmentForNokCourse extends BaseCheckFragment {

	Handler	handler	= new Handler() {

						@Override
						public void handleMessage(Message msg) {
							if (msg.what == R.string.examine_operation_list) {
								ArrayList object = (ArrayList) msg.obj;
								// Runs before the state check, so it happens even when the
								// response is null or empty.
								setCheckIndex(2);
								if (STATE_NORMAL == state) {
									if (object != null && !object.isEmpty()) {
										lists.clear();
										lists.addAll(object);
										// A non-empty normal response always gets a fresh adapter
										// over lists.
										adapter = new PracticeLibAdapter(getActivity(), lists,false);
										mListView.setAdapter(adapter);
										mListView.setPullLoadEnable(false);
									}
									// Load-more is offered only when more than five rows are held
									// after the load.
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
										return;
									} else {
										// Unlike the favourites list, a refresh here drops the old
										// rows and keeps only the response.
										lists.clear();
										lists.addAll(object);
										if (adapter == null) {
											adapter = new PracticeLibAdapter(getActivity(), lists,false);
											mListView.setAdapter(adapter);
										} else {
											adapter.notifyDataSetChanged();
										}

										// A refresh returning 20 items leaves load-more on; one
										// returning 4 turns it off.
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
		// pageScope is the start offset and pageCount the page size, both sent as decimal strings.
		map.put("start", pageScope + "");
		map.put("count", pageCount + "");
		map.put("examineTypeId", 3 + "");
		map.put("osType", "1");
		map.put("type", "0");
		RequestBaseBean bean = new RequestBaseBean(getActivity(), R.string.examine_operation_list, map, handler, dia);
		RequestDataUtils.getInatance().requestData(bean);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("OperationFragment"); // 统计页面
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("OperationFragment"); // 统计页面
	}
}
