/*
 * Runs a keyword search screen that, depending on the "from" extra, sends the query as one of
 * three search requests and shows the results in a pull-to-refresh list. Clicking search, either
 * sort tab or choosing in the filter dialog reloads from start 0 through loadData, which builds
 * the request map and hands it to RequestDataUtils together with the shared handler. The handler
 * takes the result list from msg.obj and, according to the inherited state (normal, refresh or
 * more), clears, replaces or appends to lists or listdata, then updates the count banner. Item
 * clicks and load-more read the same list the handler filled, so the from value decides which list
 * is used everywhere.
 */
package com.sellatec.train;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.sellatec.adapter.PracticeLibAdapter;
import com.sellatec.adapter.ProductAdapter;
import com.sellatec.bean.DataBean;
import com.sellatec.bean.LearnBean;
import com.sellatec.bean.RequestBaseBean;
import com.sellatec.train.newbean.BeanForAssessment;
import com.sellatec.train.newview.DialogForTrainFilter;
import com.sellatec.train.newview.XListView;
import com.sellatec.util.Constant;
import com.sellatec.util.RequestDataUtils;
import com.sellatec.util.SharedTools;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchAty extends BaseAty {
	private TextView txt_search;
	private TextView txt_cancel;
	private XListView listView;
	private EditText edit_input;
	/**
	 * Adapter over lists for exam and my-training results; a new one is bound for each non-empty
	 * normal-state batch.
	 */
	private PracticeLibAdapter adapter;

	private TextView txt_search_result;
	
	/**
	 * Compared with from_check, from_data, from_mainSearch and from_mytrain to pick the request,
	 * the result list and the click target.
	 */
	private String from;
	private ProductAdapter adapterdata;

	private TextView search_list_sorts_button;
	private TextView search_group_by_time;
	private TextView search_group_by_hot;
	
	/**
	 * Filled by the myTraining_search branch of the handler; onLoadMore uses its size as the next
	 * start offset for the exam and my-training sources.
	 */
	private ArrayList<BeanForAssessment> lists = new ArrayList<BeanForAssessment>();
	/**
	 * Filled by the training_search branch for the from_data and from_mainSearch sources.
	 */
	private ArrayList<DataBean> listdata = new ArrayList<DataBean>();
	
	/**
	 * 为true时，下一次正常加载的结果会先清空已有列表
	 */
	private boolean isFlag = true;
	/**
	 * Selects sortType in loadData: true sends "0" (time tab), false sends "1" (hot tab).
	 */
	private boolean loadDataByTime = true;
	/**
	 * Last sort field from the filter dialog; null makes loadData leave out the sortField key.
	 * Refresh and load-more reuse it so later pages keep the same order.
	 */
	private String sortFiled = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initFromIntent runs before anything else so from is known, and initView runs before
		// setListener so the views exist when listeners are attached.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acitvity_search);
		initFromIntent();
		initView();
		processBiz();
		setListener();
	}
	
	/**
	 * 显示搜索结果
	 * @param amount 结果数目
	 */
	private void showResult(int amount) {
		// Builds the text "\"key\"共N个结果" and colours the keyword and the count red. With key abc
		// and amount 12 the text is 11 chars: the first span is 1..4 (abc), the second 11-3-2=6 to
		// 8 (12), since the fixed suffix 个结果 is 3 chars.
		String key = edit_input.getText().toString().trim();
		String input = "\"" + key + "\"共" + amount + "个结果";
		SpannableStringBuilder style=new SpannableStringBuilder(input);    
		ForegroundColorSpan colorFirst = new ForegroundColorSpan(0xFFFF0000);
		ForegroundColorSpan colorLast = new ForegroundColorSpan(0xFFFF0000);
		style.setSpan(colorFirst, 1, key.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);    
		style.setSpan(colorLast, input.length() - 3 - Integer.toString(amount).length() , input.length() - 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		txt_search_result.setText(style);
		
	}

	private void initFromIntent() {
		// 区别是从"我的培训"-->搜索，还是"知识库"-->搜索，还是"考试培训测试"-->搜索
		if (!TextUtils.isEmpty(getIntent().getStringExtra("from"))) {
			from = getIntent().getStringExtra("from");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_cancel:
			finish();
			overridePendingTransition(R.anim.no_anim, R.anim.search_out_from_right);
			break;

		case R.id.txt_search:
			// Blank or whitespace-only input only shows a toast. Otherwise the keyboard is hidden
			// and a first page is requested without a sort field.
			if (edit_input.getText().toString().trim().length() > 0) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm.isActive()) {
					imm.hideSoftInputFromWindow(edit_input.getWindowToken(), 0);
				}
				// STATE_NORMAL with isFlag true makes the handler clear the old results when the
				// first batch of this search arrives.
				state = STATE_NORMAL;
				isFlag = true;
				loadData(0, 10, null);
			} else {
				Toast.makeText(this, "搜索内容不能为空", Toast.LENGTH_LONG).show();
			}
			
			break;

		case R.id.search_list_sorts_button:
			// The dialog receives the handler, so its choice comes back through handleMessage.
			final DialogForTrainFilter dialog = new DialogForTrainFilter(this, R.style.filter_dialog, handler);
            dialog.setInitSelectes(Constant.filter_mainpage);
            Window window = dialog.getWindow();
            window.setGravity(Gravity.RIGHT); //设置出现的位置，此处设置为居右出现
            window.setWindowAnimations(R.style.dialog_anim);
            dialog.show();

			break;

		case R.id.search_group_by_time:
			// Switches to time order: sortType 0 is sent, the tab colours swap and the first page
			// is reloaded with the current sort field.
			state = STATE_NORMAL;
			isFlag = true;
			loadDataByTime = true;
			search_group_by_time.setTextColor(getResources().getColor(R.color.green));
			search_group_by_hot.setTextColor(getResources().getColor(R.color.black));
			loadData(0, 10, sortFiled);
			break;

		case R.id.search_group_by_hot:
			// Same as the time tab, but sortType 1 is sent.
			state = STATE_NORMAL;
			isFlag = true;
			loadDataByTime = false;
			search_group_by_hot.setTextColor(getResources().getColor(R.color.green));
			search_group_by_time.setTextColor(getResources().getColor(R.color.black));
			loadData(0, 10, sortFiled);
			break;
		}
		
	}

	@Override
	protected void initView() {
		txt_search = (TextView) findViewById(R.id.txt_search);
		txt_cancel = (TextView) findViewById(R.id.txt_cancel);
		listView = (XListView) findViewById(R.id.listView);
		edit_input = (EditText) findViewById(R.id.edit_input);
		// Pull-to-load starts disabled; the handler turns it on once more than 5 results are held.
		listView.setPullLoadEnable(false);
		
		txt_search_result = (TextView) findViewById(R.id.txt_search_result);
		
		search_list_sorts_button = (TextView) findViewById(R.id.search_list_sorts_button);
		search_group_by_time = (TextView) findViewById(R.id.search_group_by_time);
		search_group_by_hot = (TextView) findViewById(R.id.search_group_by_hot);
	}

	@Override
	protected void processBiz() {
	}

	/**
	 * Each search request reports here with msg.what set to that request's string id and msg.obj
	 * holding the result list.
	 */
	Handler handler =  new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch(msg.what) {
			// The empty block has no break, so examine_search_list results run through the
			// myTraining_search handling and fill lists.
			case R.string.examine_search_list: {
				
			}
			
			case R.string.myTraining_search: {
				ArrayList<BeanForAssessment> tempList = (ArrayList<BeanForAssessment>)msg.obj;
				switch (state) {
					case STATE_NORMAL: {
						// Clears lists only for the first batch after a new search, then turns off
						// so later normal batches append.
						if(isFlag){
							if(lists != null && !lists.isEmpty()){
								lists.clear();
							}
							isFlag = false;
						}
						Log.i("SearchAty", "alex.lee on myTraining_search STATE_NORMAL tempList.size = " + (tempList == null ? 0 : tempList.size()));
						if (tempList != null  && !tempList.isEmpty()) {
							lists.addAll(tempList);
							adapter = new PracticeLibAdapter(SearchAty.this, lists, true);
							listView.setAdapter(adapter);
							adapter.notifyDataSetChanged();
							listView.setPullLoadEnable(false);
						}
						// Load-more is offered only when more than 5 items are held: 10 results
						// enable it, 3 do not.
						if (lists.size() > 5) {
							listView.setPullLoadEnable(true);
						} else {
							listView.setPullLoadEnable(false);
						}
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
						break;
					}
					
					// Refresh replaces the list only when items come back; an empty result keeps
					// the old list and pull-load setting. A batch of 5 or more enables load-more.
					case STATE_REFRESH: {
						listView.stopRefresh();
						if (tempList != null && !tempList.isEmpty()) {
							lists.clear();
							lists.addAll(tempList);
							if (adapter == null) {
								adapter = new PracticeLibAdapter(SearchAty.this, lists, true);
								listView.setAdapter(adapter);
								adapter.notifyDataSetChanged();
								listView.setPullLoadEnable(false);
							} else {
								adapter.notifyDataSetChanged();
							}
							if (tempList.size() < 5) {
								listView.setPullLoadEnable(false);
							} else {
								listView.setPullLoadEnable(true);
							}
						}
						
						break;
					}
					
					// Appends the next page; an empty batch means no more pages, so pull-to-load
					// is switched off.
					case STATE_MORE: {
						listView.stopLoadMore();
						if (tempList != null && !tempList.isEmpty()) {
							lists.addAll(tempList);
							adapter.notifyDataSetChanged();
						} else {
							listView.setPullLoadEnable(false);
						}
						break;
					}
				}
				
				// The banner shows the total now held, not the size of this batch.
				showResult(lists.size());
				break;
			}
			// Same three-state handling as above, for data searches held in listdata and shown
			// with ProductAdapter.
			case R.string.training_search: {
				ArrayList<DataBean> arrayList = (ArrayList<DataBean>)msg.obj;
				switch (state) {
					case STATE_NORMAL: {
						if(isFlag){
							if(listdata != null && !listdata.isEmpty()){
								listdata.clear();
							}
							isFlag = false;
						}
						Log.i("SearchAty", "alex.lee on training_search STATE_NORMAL arrayList.size = " + (arrayList == null ? 0 : arrayList.size()));
						if (arrayList != null && !arrayList.isEmpty()) {
							listdata.addAll(arrayList);
							adapterdata = new ProductAdapter(SearchAty.this, listdata);
							listView.setAdapter(adapterdata);
							adapterdata.notifyDataSetChanged();
							listView.setPullLoadEnable(false);
						}
						if (listdata.size() > 5) {
							listView.setPullLoadEnable(true);
						} else {
							listView.setPullLoadEnable(false);
						}
						if (adapterdata != null) {
							adapterdata.notifyDataSetChanged();
						}
						break;
					}
					
					case STATE_REFRESH: {
						listView.stopRefresh();
						if (arrayList != null && !arrayList.isEmpty()) {
							listdata.clear();
							listdata.addAll(arrayList);
							if (adapterdata == null) {
								adapterdata = new ProductAdapter(SearchAty.this, listdata);
								listView.setAdapter(adapterdata);
								adapterdata.notifyDataSetChanged();
							} else {
								adapterdata.notifyDataSetChanged();
							}
							if (arrayList.size() < 5) {
								listView.setPullLoadEnable(false);
							} else {
								listView.setPullLoadEnable(true);
							}
						}
						
						break;
					}
					
					case STATE_MORE: {
						listView.stopLoadMore();
						if (arrayList != null && !arrayList.isEmpty()) {
							listdata.addAll(arrayList);
							adapterdata.notifyDataSetChanged();
						} else {
							listView.setPullLoadEnable(false);
						}
						break;
					}
				}
				
				showResult(listdata.size());
				break;
			}
				
			// 筛选对话框返回的排序字段
			case 1020: {
				sortFiled = (String)msg.obj;
				// A null field means the dialog returned no choice, so nothing reloads.
				if (sortFiled != null) {
					state = STATE_NORMAL;
					isFlag = true;
					loadData(0, 10, sortFiled);
				}
				break;
			}
			}
		}

	};
	@Override
	protected void setListener() {
		txt_search.setOnClickListener(this);
		txt_cancel.setOnClickListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
					 Log.i("SearchAty", "alex.lee on onItemClick position = " + position);
					// position - 1 turns the list row into the data index, so row 1 opens element
					// 0. For from_mytrain neither branch matches and a click only logs.
					if ("from_data".equals(from) || "from_mainSearch".equals(from)) {
						Intent intent = new Intent(SearchAty.this, CourseDetailAty.class);
						Bundle bundle = new Bundle();
						DataBean bean = listdata.get(position - 1);
						LearnBean mBean = new LearnBean();
						mBean.summary = bean.summary;
						mBean.createtime = bean.createtime;
						mBean.title = bean.title;
						mBean.trainingId = bean.trainingid;
						mBean.updatetime = bean.updatetime;
						mBean.from = "from_data";
						bundle.putSerializable("LearnBean", mBean);
						intent.putExtras(bundle);
						// position % 9 gives an icon id from 0 to 8; row 10 gives 1.
						intent.putExtra("default_icon_id", position % 9);
						startActivity(intent);
						overridePendingTransition(R.anim.search_in_from_right, R.anim.no_anim);
					} else if ("from_check".equals(from)) {
						Intent intent = new Intent(SearchAty.this, PracticeLibAty.class);
						
						BeanForAssessment bean = lists.get(position - 1);
						Bundle bundle = new Bundle();
						bundle.putSerializable("checkbean", bean);
						intent.putExtras(bundle);
						
						startActivity(intent);
						overridePendingTransition(R.anim.search_in_from_right, R.anim.no_anim);
					}
			}
		});

		listView.setPullRefreshEnable(true); // 设置下拉刷新有效
		listView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// Reloads the first 10 with the current sort field; the STATE_REFRESH branch then
				// stops the refresh and swaps in the new list.
				state = STATE_REFRESH;
					loadData(0, 10, false, sortFiled);
			}

			@Override
			public void onLoadMore() {
				state = STATE_MORE;
				// The next start is the count already held: with 10 items loaded the request asks
				// for start 10. Exam and my-training use lists; the data sources use listdata.
				loadData(("from_check".equals(from) || "from_mytrain".equals(from)) ? lists.size() : listdata.size(), 10, false, sortFiled);
			}
		});
		
		search_group_by_hot.setOnClickListener(this);
		search_group_by_time.setOnClickListener(this);
		search_list_sorts_button.setOnClickListener(this);
	}

	/**
	 * 加载数据
	 */
	protected void loadData(int start, int count, String sortField) {
		// Entry point for clicks and the dialog; it forwards with flag set to true.
		loadData(start, count, true, sortField);
	}

	private void loadData(int start, int count, boolean flag, String sortField) {
		// Request parameters are the credentials from SharedTools, paging, the trimmed keyword,
		// the optional sort field and a sortType taken from loadDataByTime. The reply arrives
		// later in handler under the string id chosen below.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("username", SharedTools.getString("username", ""));
		map.put("ticket", SharedTools.getString("ticket", ""));
		map.put("start", start + "");
		map.put("count", count + "");
		map.put("keyword", edit_input.getText().toString().trim());
		
		if (null != sortField)
		{
			map.put("sortField", sortField);
		}
		
		if (loadDataByTime) {
			map.put("sortType", "0");
		} else {
			map.put("sortType", "1");
		}
		

		// count is sent as 10 whatever the count argument was.
		map.put("count", "10");
		map.put("osType", "1");
		RequestBaseBean reqBaseBean = null;

		// from selects the request id; from_data and from_mainSearch share training_search.
		if ("from_check".equals(from)) {
			reqBaseBean = new RequestBaseBean(SearchAty.this,
					R.string.examine_search_list, map, handler); // 搜索考试
		}else if ("from_data".equals(from) || "from_mainSearch".equals(from)) {
			reqBaseBean = new RequestBaseBean(SearchAty.this,
					R.string.training_search,
					map, handler); // 搜索资料
		}else if("from_mytrain".equals(from)){
			reqBaseBean = new RequestBaseBean(SearchAty.this,
					R.string.myTraining_search,
					map, handler);
		}
		RequestDataUtils.getInatance().requestData(reqBaseBean);
	}

	@Override
	public void onResume() {
		super.onResume();
		 // Umeng page tracking; onPageStart here pairs with onPageEnd in onPause.
		 MobclickAgent.onPageStart("SearchAty"); //统计页面
		 MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		 MobclickAgent.onPageEnd("SearchAty");
		 MobclickAgent.onPause(this);
	}
}
