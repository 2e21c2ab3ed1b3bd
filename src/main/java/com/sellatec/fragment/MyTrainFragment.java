/*
 * Shows the signed-in user's training list in a pull-to-refresh XListView and opens
 * CourseDetailAty for a tapped row. loadData sends a myTraining_list request with the stored
 * username and ticket. The reply comes back to handler, which reads state to decide whether to
 * build the adapter, replace the rows or append them. The refresh and load-more listeners set
 * state before each request, and requestNum grows with each page fetched. Text typed into
 * edit_data filters the adapter's rows.
 */
package com.sellatec.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.sellatec.adapter.MyTrainAdapter;
import com.sellatec.bean.DataBean;
import com.sellatec.bean.LearnBean;
import com.sellatec.bean.RequestBaseBean;
import com.sellatec.train.CourseDetailAty;
import com.sellatec.train.MainActivity;
import com.sellatec.train.R;
import com.sellatec.train.newview.XListView;
import com.sellatec.util.RequestDataUtils;
import com.sellatec.util.SharedTools;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 我的培训
 */
public class MyTrainFragment extends BaseFragment {

	private ImageView img_menu;
	private TextView txt_title;
	private XListView listView;
	private EditText edit_data;

	private int state = STATE_NORMAL;// 为1001表示加载数据，为1002表示下拉刷新数据，为1003表示上拉加载数据
	/**
	 * Page size for the first request. Load-more grows it by each page's row count, so a later
	 * refresh asks for every row seen so far.
	 */
	private int requestNum = 20;
	/**
	 * list backs the adapter and is changed in place; listNew holds only the latest reply.
	 */
	private ArrayList<DataBean> list, listNew;
	private MyTrainAdapter adapter;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_mytrain, container, false);
		initView(view);
		processBiz();
		setLisenter();
		return view;
	}

	@Override
	public void onClick(View v) {
		// The menu icon toggles the host's sliding menu, so the host must be a MainActivity.
		if (v.getId() == R.id.img_menu) {
					((MainActivity) getActivity()).mSlidingMenu.toggle();
		}
	}
		
	@Override
	protected void initView(View view) {
		img_menu = (ImageView) view.findViewById(R.id.img_menu);
		txt_title = (TextView) view.findViewById(R.id.txt_title);
		listView = (XListView) view.findViewById(R.id.listView);
		edit_data = (EditText) view.findViewById(R.id.edit_data);
	}

	@Override
	protected void processBiz() {
		txt_title.setText(getResources().getString(R.string.train_me));
		 // First load, with the loading indicator shown, while state is still STATE_NORMAL.
		 loadData(0, requestNum); 
	}

	@Override
	protected void setLisenter() {
		img_menu.setOnClickListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), CourseDetailAty.class);
				Bundle bundle = new Bundle();
				// Row positions run one ahead of the adapter's rows, so position 1 is its item 0.
				DataBean bean = (DataBean) adapter.getItem(position-1);
				LearnBean bean1 = new LearnBean();
				bean1.summary = bean.summary;
				bean1.createtime = bean.createtime;
				bean1.title = bean.title;
				bean1.trainingId = bean.trainingid;
				bean1.updatetime = bean.updatetime;
				bean1.from = "from_mytrain";
				bundle.putSerializable("LearnBean", bean1);
				intent.putExtras(bundle);// 传递参数
				startActivity(intent);// 启动意图
				getActivity().overridePendingTransition(R.anim.search_in_from_right, R.anim.no_anim);
			}
		});

		// ////////////////////////////////下拉刷新和上拉加载
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// state must be set before the request is sent, because handler reads it when the
				// reply arrives.
				state = STATE_REFRESH;
				 loadData(0, requestNum,false); 
			}
			@Override
			public void onLoadMore() {
				state = STATE_MORE;
				 // With requestNum at 20, this sends start 20 and count 40.
				 loadData(requestNum, requestNum + 20,false); 
			}
		});
		
		edit_data.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			// Before the first reply there is no adapter, so text typed then is not applied until
			// the next change.
			public void afterTextChanged(Editable s) {
				String str = edit_data.getText().toString().trim();
				if (adapter != null) {
					adapter.getFilter().filter(str);
				}
			}
		});

	}
	
	// ///////////////////////////////处理请求返回的数据
	Handler handler = new Handler() {
		// Handles only messages whose what equals R.string.myTraining_list, the same id that
		// loadData puts in its request.
		@Override
		public void handleMessage(Message msg) {
			//更新数据
			if (msg.what == R.string.myTraining_list) {
				// First load: a null or empty reply leaves the list without an adapter. Load-more
				// is turned on only when more than five rows came back.
				if (STATE_NORMAL == state) {
					list =  (ArrayList<DataBean>) msg.obj;
					if (list == null || list.isEmpty()) {
					} else {
						adapter = new MyTrainAdapter(getActivity(), list);
						listView.setAdapter(adapter);
						if (list
								.size() > 5) {
							listView.setPullLoadEnable(true);
						} else {
							listView.setPullLoadEnable(false);
						}
					}
					
				}
				// 下拉刷新
				else if (STATE_REFRESH == state) {
					// Refresh replaces the rows in place, so an existing adapter only needs
					// notifyDataSetChanged. An empty reply keeps the old rows.
					listView.stopRefresh();
					listNew =  (ArrayList<DataBean>) msg.obj;
					if (listNew == null || listNew.isEmpty()) {
						
					} else {
						if (list == null) {
							list = new ArrayList<DataBean>();
						}
						list.clear();
						list.addAll(0, listNew);
						if(adapter == null){
							adapter = new MyTrainAdapter(getActivity(), list);
							listView.setAdapter(adapter);
						}else{
							adapter.notifyDataSetChanged();
						}
						// Having fewer than requestNum rows means there is no further page.
						if((list.size() < requestNum)){ //没有加载更多
							listView.setPullLoadEnable(false);
						}else{
							listView.setPullLoadEnable(true);
						}
					}

				}
				// 上拉加载
				else if (STATE_MORE == state) {
					// An empty page turns load-more off. Otherwise the page is appended and
					// requestNum grows: for example, 20 plus a 20-row page gives 40.
					listView.stopLoadMore();
					listNew =  (ArrayList<DataBean>) msg.obj;
					if (listNew == null || listNew.isEmpty()) {
						listView.setPullLoadEnable(false);
					}else{
						if (listNew.size() > 0) {
							requestNum=requestNum+listNew.size();
							list.addAll(listNew);
							adapter.notifyDataSetChanged();
							// A page shorter than 20 rows is taken as the last one.
							if (listNew.size() < 20) {
								listView.setPullLoadEnable(false);
							}else{
								listView.setPullLoadEnable(true);
							}
						}
					}

				}

			}
		}

	};

	 // ///////////////////////////////////////////////////加载数据并显示加载提示
	protected void loadData(int start, int count) {
		loadData(start, count, true);
	}

	// ///////////////////////////////////////////////////请求培训列表
	private void loadData(int start, int count, boolean showloading) {

		// Every request carries the stored username and ticket, or empty strings when none is
		// stored, with osType fixed to 1.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("username", SharedTools.getString("username", ""));
		params.put("ticket", SharedTools.getString("ticket",""));
		params.put("start", start + "");
		params.put("count", count +"");
		params.put("osType", "1");
		// The handler and the request id are passed along with the request, and handleMessage
		// checks that same id.
		RequestBaseBean field = new RequestBaseBean(getActivity(),
				R.string.myTraining_list, params, handler, showloading);

		RequestDataUtils.getInatance().requestData(field);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Page timing named MyTrainFragment starts in onResume and ends here.
		MobclickAgent.onPageEnd("MyTrainFragment");
		
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MyTrainFragment");
		
	}
}
