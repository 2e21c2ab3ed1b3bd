/*
 * Shows a paged list of DataBean rows fetched with trainingTypeId 3, and opens a course detail
 * screen for the tapped row. onCreateView inflates the layout, runs the first load, then installs
 * the listeners. Each load sends a request carrying the handler, and the reply is merged into
 * lists according to the inherited state field. Pull to refresh sets state to refresh and reloads
 * from offset 0, while load more sets state to more and asks from the current list size.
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

public class ActiveFragment extends BaseFragment {

	private ProductAdapter adapter;
	private XListView listView;

	/**
	 * Rows behind the adapter; the handler grows it, and the click listener and the load-more
	 * offset read it.
	 */
	private ArrayList<DataBean> lists = new ArrayList<>();

	/**
	 * 创建该Fragment实例
	 */
	static ActiveFragment newInstance() {
		ActiveFragment fragment = new ActiveFragment();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_active, container, false);
		initView(view);
		processBiz();
		setLisenter();

		return view;
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

	@Override
	protected void initView(View view) {
		listView = (XListView) view.findViewById(R.id.listView);
	}

	@Override
	protected void processBiz() {
		loadData(0, count);
	}

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Only replies tagged with the same string id that loadData passes to RequestBaseBean
			// are handled; msg.obj is cast to a DataBean list and may be null.
			if (msg.what == R.string.training_list_active) {// 获取数据
				ArrayList<DataBean> list = (ArrayList<DataBean>) msg.obj;
				// In the normal state, new rows are appended to whatever is already held and a
				// fresh adapter is attached. Load more is offered only above five rows: with
				// exactly 5 rows, 5 > 5 is false, so it stays off.
				if (STATE_NORMAL == state) {
					if (list != null && !list.isEmpty()) {
						lists.addAll(list);
						adapter = new ProductAdapter(getActivity(), lists);
						listView.setAdapter(adapter);
						listView.setPullLoadEnable(false);
					}
					if (lists.size() > 5)// 判断上拉加载
						listView.setPullLoadEnable(true);
					else
						listView.setPullLoadEnable(false);
					if (adapter != null)
						adapter.notifyDataSetChanged();
				} else if (STATE_REFRESH == state) {
					listView.stopRefresh();
					if (list != null && !list.isEmpty()) {
						// The page is put in front only if at least one of its rows is not already
						// held. If there is partial overlap, only the rows not yet held are added.
						if (!lists.containsAll(list)) {
							ArrayList<DataBean> fresh = new ArrayList<>(list);
							fresh.removeAll(lists);
							lists.addAll(0, fresh);
						}
						if (adapter == null) {
							adapter = new ProductAdapter(getActivity(), lists);
							listView.setAdapter(adapter);
						} else {
							adapter.notifyDataSetChanged();
						}
						// This test uses the size of the received page, not of lists, and the
						// bound differs: a page of 5 rows gives 5 < 5 false, so load more is
						// turned on.
						if (list.size() < 5) {// 判断上拉加载
							listView.setPullLoadEnable(false);
						} else {
							listView.setPullLoadEnable(true);
						}

					}
				} else if (STATE_MORE == state) {
					listView.stopLoadMore();
					// An empty or null page during load more is read as the end of the data and
					// switches load more off.
					if (list != null && !list.isEmpty()) {
						if (list.size() > 0) {
							lists.addAll(list);
							adapter.notifyDataSetChanged();
						}
					} else {// 判断上拉加载
						listView.setPullLoadEnable(false);
					}
				}

			}

		}

	};

	/**
	 * Sends one page request: start is the offset, 0 for the first page, and count is the page
	 * size, both sent as strings with the stored username and ticket. For example, once 20 rows
	 * are held, load more asks for start 20, count 20.
	 */
	protected void loadData(int start, int count) {// 获取数据
		HashMap<String, String> hm = new HashMap<String, String>();
		hm.put("username", SharedTools.getString("username", ""));
		hm.put("ticket", SharedTools.getString("ticket", ""));
		hm.put("start", "" + start);
		hm.put("count", "" + count);
		hm.put("trainingTypeId", "3");
		hm.put("osType", "1");
		RequestBaseBean bean = new RequestBaseBean(getActivity(),
				R.string.training_list_active, hm, handler,
				false);
		RequestDataUtils.getInatance().requestData(bean);

	}

	@Override
	protected void setLisenter() {
		// 点击跳转
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(),
						CourseDetailAty.class);
				Bundle bundle = new Bundle();
				// Positions reported by the list are one higher than indices into lists, so
				// position 1 maps to the first row.
				DataBean datas = lists.get(position - 1);
				
				LearnBean learnBean = new LearnBean();
				learnBean.summary = datas.summary;
				learnBean.createtime = datas.createtime;
				learnBean.title = datas.title;
				learnBean.trainingId = datas.trainingid;
				learnBean.updatetime = datas.updatetime;
				learnBean.from = "from_data";//跳转源
				
				bundle.putSerializable("LearnBean", learnBean);
				intent.putExtras(bundle);
				startActivity(intent);
				getActivity()
						.overridePendingTransition(R.anim.search_in_from_right,
								R.anim.no_anim);

			}
		});
		// 下拉刷新
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Setting state before loadData tells the handler how to merge the reply that
				// arrives later.
				state = STATE_REFRESH;
				loadData(0, count);
			}

			@Override
			public void onLoadMore() {
				state = STATE_MORE;
				loadData(lists.size(), count);
			}
		});
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ActiveFragment");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ActiveFragment");
	}
}
