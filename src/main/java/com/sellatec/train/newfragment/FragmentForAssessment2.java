/*
 * Shows a pull-to-refresh list of assessments split by two tabs, and requests pages from the
 * server through RequestDataUtils. Tab clicks, pull gestures, a refresh broadcast and reload() all
 * set the inherited state field and then call loadData. The reply comes back to the Handler tagged
 * with the examine_course_list string id. The handler reads state to decide whether to replace the
 * list, keep it on an empty refresh, or append a page. checkType is shared by the request, the
 * adapter's finished flag and the item-click extras, so it must be set before loadData is called.
 */
package com.sellatec.train.newfragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;
import com.sellatec.adapter.PracticeLibAdapter;
import com.sellatec.bean.RequestBaseBean;
import com.sellatec.fragment.BaseFragment;
import com.sellatec.train.PracticeLibAty;
import com.sellatec.train.R;
import com.sellatec.train.newbean.BeanForAssessment;
import com.sellatec.util.RequestDataUtils;
import com.sellatec.util.SharedTools;
import com.sellatec.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;

public class FragmentForAssessment2 extends BaseFragment {

	private RelativeLayout layout_accessment_ok_tab, layout_accessment_nok_tab;
	protected PracticeLibAdapter adapter;
	/**
	 * Copied into each clicked bean's checktype; the handler always sets it to 1 before using a
	 * reply.
	 */
	protected int checkIndex;
	protected ArrayList<BeanForAssessment> lists = new ArrayList<BeanForAssessment>();
	protected XListView mListView;
	/**
	 * 1 selects the "ok" tab and 0 the "nok" tab; the value is sent as the request's "type"
	 * parameter.
	 */
	private int checkType = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_for_main_assessment_2,
				container, false);

		// initView must run first, because processBiz and setLisenter dereference the views it
		// looks up.
		initView(view);
		processBiz();
		setLisenter();
		// 注册广播
		registerBoardCast();
		return view;

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_accessment_sub_tab_ok:
			doGetAssessment(1);
			break;
		case R.id.layout_accessment_sub_tab_nok:
			doGetAssessment(0);
			break;

		default:
			break;
		}

	}

	
	/**
	 * Any type other than 0 or 1 leaves both tabs' selection unchanged but is still stored in
	 * checkType and sent.
	 */
	private void doGetAssessment(int type) {
		switch (type) {
		case 0:
			layout_accessment_ok_tab.setSelected(false);
			layout_accessment_nok_tab.setSelected(true);
			break;
		case 1:
			layout_accessment_ok_tab.setSelected(true);
			layout_accessment_nok_tab.setSelected(false);
			break;
		}
		checkType = type;
		// STATE_NORMAL makes the handler replace the list instead of appending to it, so switching
		// tabs never mixes the two result sets.
		state = STATE_NORMAL;
		loadData(0, 20, true);
	}

	@Override
	protected void initView(View view) {
		layout_accessment_ok_tab = (RelativeLayout) view
				.findViewById(R.id.layout_accessment_sub_tab_ok);
		layout_accessment_nok_tab = (RelativeLayout) view
				.findViewById(R.id.layout_accessment_sub_tab_nok);
	
		mListView = (XListView) view.findViewById(R.id.assessments_list);

	}

	@Override
	protected void processBiz() {
		checkType = 1;
		state = STATE_NORMAL;
		layout_accessment_ok_tab.setSelected(true);
		loadData(0, 20, true);
	}

	public void reload() {
		state = STATE_NORMAL;
		loadData(0, 20, true);
	}

	protected void setCheckIndex(int i) {
		checkIndex = i;
	}

	/**
	 * Runs on the thread that created the fragment; every request made here posts its result with
	 * what set to R.string.examine_course_list and the parsed list in obj.
	 */
	Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			ArrayList<BeanForAssessment> lists = null;
			switch (msg.what) {
			case R.string.examine_course_list:
				lists = (ArrayList<BeanForAssessment>) msg.obj;
				setCheckIndex(1);
				if (STATE_NORMAL == state) {
					if (lists == null || lists.isEmpty()) {
						FragmentForAssessment2.this.lists.clear();
					} else {
						FragmentForAssessment2.this.lists.clear();
						FragmentForAssessment2.this.lists.addAll(lists);
					}
					// The adapter is built only once; later replies only flip its finished flag to
					// match checkType and notify it.
					if (adapter == null) {
						switch (checkType) {
						case 0:
							adapter = new PracticeLibAdapter(getActivity(),
									FragmentForAssessment2.this.lists, false);
							break;
						case 1:
							adapter = new PracticeLibAdapter(getActivity(),
									FragmentForAssessment2.this.lists, true);
							break;
						}
						mListView.setAdapter(adapter);
						mListView.setPullLoadEnable(false);
					} else {
						switch (checkType) {
						case 0:
							adapter.setIsFinished(false);
							break;
						case 1:
							adapter.setIsFinished(true);
							break;
						}
						adapter.notifyDataSetChanged();
					}
					// Paging is offered only when more than five items are shown; for example, 6
					// items enable pull-to-load and 5 disable it.
					if (FragmentForAssessment2.this.lists.size() > 5) {
						mListView.setPullLoadEnable(true);
					} else {
						mListView.setPullLoadEnable(false);
					}
					if (adapter != null)
						adapter.notifyDataSetChanged();
				} else if (STATE_REFRESH == state) {
					mListView.stopRefresh();
					if (lists == null || lists.isEmpty()) {
					} else {
						FragmentForAssessment2.this.lists.clear();
						FragmentForAssessment2.this.lists.addAll(lists);
						if (adapter == null) {
							adapter = new PracticeLibAdapter(getActivity(),
									FragmentForAssessment2.this.lists, true);
							mListView.setAdapter(adapter);
						} else {
							adapter.notifyDataSetChanged();
						}
						// A full refresh page, such as 20 items, keeps loading more enabled, while
						// fewer than five turns it off.
						if (lists.size() < 5) {
							mListView.setPullLoadEnable(false);
						} else {
							mListView.setPullLoadEnable(true);
						}
					}
				} else if (STATE_MORE == state) {
					// An empty next page disables further loading; otherwise the rows are appended
					// to the ones already shown.
					mListView.stopLoadMore();
					if (lists == null || lists.isEmpty()) {
						mListView.setPullLoadEnable(false);
					} else {
						if (lists.size() > 0) {
							FragmentForAssessment2.this.lists.addAll(lists);
							adapter.notifyDataSetChanged();
						}
					}
				}
				break;
			}
		};
	};

	/**
	 * Builds the request from the stored username and ticket plus the paging window; start is the
	 * offset and count the page size.
	 */
	protected void loadData(int start, int count, boolean isProgressBar) {
		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("username",
				SharedTools.getString("username", ""));
		datas.put("ticket",
				SharedTools.getString("ticket", ""));
		datas.put("start", String.valueOf(start));
		datas.put("count", String.valueOf(count));
		// The examineTypeId and osType values are fixed for every request from this fragment.
		datas.put("examineTypeId", String.valueOf(2));
		datas.put("osType", "1");
		datas.put("type", String.valueOf(checkType));
		RequestBaseBean requestBean = new RequestBaseBean(getActivity(),
				R.string.examine_course_list, datas, handler, isProgressBar);
		RequestDataUtils.getInatance().requestData(requestBean);
	}

	@Override
	protected void setLisenter() {
		layout_accessment_ok_tab.setOnClickListener(this);
		layout_accessment_nok_tab.setOnClickListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(), PracticeLibAty.class);
				// The clicked position is shifted by one before indexing the data list, so
				// position 1 maps to the first bean.
				BeanForAssessment cb = lists.get(position - 1);
				cb.checktype = checkIndex;
				Bundle bd = new Bundle();
				bd.putSerializable("checkbean", cb);
				intent.putExtras(bd);
				// is_enable is the inverse of the tab: false for checkType 1 and true for
				// checkType 0.
				if (checkType == 1) {
					intent.putExtra("is_enable", false);
				} else {
					intent.putExtra("is_enable", true);
				}
				startActivityForResult(intent, 200);
				getActivity().overridePendingTransition(R.anim.search_in_from_right, R.anim.no_anim);   
			}
		});
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(new XListView.IXListViewListener() {
			public void onRefresh() {
				state = STATE_REFRESH;
				loadData(0, 20, false);
			}

			public void onLoadMore() {
				state = STATE_MORE;
				// The next page starts at the current row count; with 20 rows shown the request
				// asks for rows from offset 20.
				loadData(lists.size(), 20, false);
			}
		});
	}

	private void registerBoardCast() {
		// Any broadcast with this action whose extras carry flag "refresh" reloads the first page
		// without a progress bar.
		IntentFilter filter = new IntentFilter("refresh.broadcast.action");
		getActivity().registerReceiver(broadcastReceiver, filter);
	}

	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			Bundle extras = intent.getExtras();
			if (extras != null
					&& extras.getString("flag").equals(
							"refresh")) {
				refreshScoreData();
			}
		}
	};

	public void refreshScoreData() {
		state = STATE_NORMAL;
		loadData(0, 20, false);
	}

	@Override
	public void onDestroyView() {
		// Unregisters the receiver registered in onCreateView, so each view creation and
		// destruction stays paired.
		getActivity().unregisterReceiver(broadcastReceiver);
		super.onDestroyView();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Page tracking with MobclickAgent is reported under the name "BaseCheckFragment", and
		// onResume starts it with the same name.
		MobclickAgent.onPageEnd("BaseCheckFragment");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("BaseCheckFragment");
	}

}
