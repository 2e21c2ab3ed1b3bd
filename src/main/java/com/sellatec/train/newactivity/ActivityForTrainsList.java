/*
 * Shows a paged, pull-to-refresh list of training courses for one channel, with a grid of
 * sub-channels, time and hot ordering tabs, up to three sort-field buttons and a filter dialog.
 * processBiz reads the channel from the launching Intent and sends the first request. Each user
 * action sets the shared state field and calls loadData, which posts a request whose reply reaches
 * mHandler under the request's string resource id. mHandler reads state to decide whether to
 * replace, prepend or append rows in lists, which ProductAdapter displays. Course detail screens
 * opened from a row report back through onActivityResult, which marks the row read and raises its
 * praise count.
 */
package com.sellatec.train.newactivity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.sellatec.adapter.ProductAdapter;
import com.sellatec.bean.CourseFilterBean;
import com.sellatec.bean.DataBean;
import com.sellatec.bean.LearnBean;
import com.sellatec.bean.RequestBaseBean;
import com.sellatec.train.BaseAty;
import com.sellatec.train.CourseDetailAty;
import com.sellatec.train.R;
import com.sellatec.train.SearchAty;
import com.sellatec.train.newadapter.AdapterForSubChannelsList;
import com.sellatec.train.newbean.BeanForSortField;
import com.sellatec.train.newview.DialogForTrainFilter;
import com.sellatec.train.newview.XListView;
import com.sellatec.util.Constant;
import com.sellatec.util.Logger;
import com.sellatec.util.RequestDataUtils;
import com.sellatec.util.SharedTools;
import com.sellatec.view.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @title 列表界面(所有频道列表)
 *
 */
public class ActivityForTrainsList extends BaseAty {
	/**
	 * Sent as trainingTypeId; processBiz replaces it with the current_training_id extra, and a
	 * tapped sub-channel replaces it with that son's id.
	 */
	private String trainingtypeid = "1";
	private TextView trains_group_by_time, trains_group_by_hot;
	private ImageView button_back;
	private ImageView button_search;
	private TextView txt_title_train_list;
	private TextView trains_list_sorts_button;
	private XListView trainsListView;
	private ProductAdapter trainsAdapter = null;
	/**
	 * ProductAdapter is built from this list, and mHandler changes it in place before calling
	 * notifyDataSetChanged.
	 */
	private ArrayList<DataBean> lists = new ArrayList<DataBean>();
	private MyGridView channelsList;
	private AdapterForSubChannelsList adapterForChannelList;
	/**
	 * Grid cell of the highlighted sub-channel, turned black when another cell is tapped; it can
	 * be null because getChildAt returns null before the grid has laid out its children.
	 */
	private View previousChannelView;
	private ArrayList<BeanForSortField> sortfieldList;
	/**
	 * Sort field sent with requests; while it is null the sortField parameter is left out.
	 */
	private String sortFiled = null;
	private CourseFilterBean channelBean;
	private String currentChannelName;
	/**
	 * Index of the highlighted sub-channel, used to find its cell when previousChannelView is
	 * null.
	 */
	private int currentQudaoIndex;
	/**
	 * Fixed ids of the three sort buttons; addFieldLayout fills them in order, so at most three
	 * sort fields are shown.
	 */
	private int[] sortViewIds = { R.id.trains_sort_field_1,
			R.id.trains_sort_field_2, R.id.trains_sort_field_3 };
	/**
	 * Buttons currently bound to sort fields; addFieldLayout rebuilds it and doSortByField
	 * searches it by view id.
	 */
	private List<SortField> sortList = new ArrayList<SortField>();
	
	/**
	 * Message code handled in mHandler, whose obj is taken as the new sort field string.
	 */
	public static final int DO_FILTER = 1020;

	/**
	 * Pairs a sort-field bean with the button showing it, so a click on a view id maps back to the
	 * field value.
	 */
	private class SortField {
		public BeanForSortField bean;
		public TextView textView;
		public int viewId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_for_trains_list);
		// initView must run before processBiz, which writes to the title and grid, and before
		// setListener, which registers on those views.
		initView();
		processBiz();
		setListener();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_back_train_list:
			finish();
			break;
		case R.id.button_search_train_list:
			Intent intent = new Intent(this, SearchAty.class);
			intent.putExtra("from", "from_mainSearch");
			startActivity(intent);
			overridePendingTransition(R.anim.search_in_from_right,
					R.anim.no_anim);
			break;
		case R.id.trains_list_sorts_button:
			// The dialog is given mHandler, the same handler that processes DO_FILTER, and the
			// last filter kept in Constant.filter_trainlistpage becomes its initial selection.
			DialogForTrainFilter df = new DialogForTrainFilter(this,R.style.filter_dialog,mHandler);
			df.setInitSelectes(Constant.filter_trainlistpage);
			Window dialogWindow = df.getWindow();
			dialogWindow.setGravity(Gravity.RIGHT);
			dialogWindow.setWindowAnimations(R.style.dialog_anim);
			df.show();
			break;
		// The time and hot tabs only flip loadDataByTime, which picks the request endpoint, then
		// reload from offset 0 with the current sort field.
		case R.id.trains_group_by_time:
			state = STATE_NORMAL;
			loadDataByTime = true;
			trains_group_by_time.setTextColor(getResources().getColor(
					R.color.green));
			trains_group_by_hot.setTextColor(getResources().getColor(
					R.color.black));
			loadData(trainingtypeid, 0, 10, sortFiled);
			break;
		case R.id.trains_group_by_hot:
			state = STATE_NORMAL;
			loadDataByTime = false;
			trains_group_by_hot.setTextColor(getResources().getColor(
					R.color.green));
			trains_group_by_time.setTextColor(getResources()
					.getColor(R.color.black));
			loadData(trainingtypeid, 0, 10, sortFiled);
			break;
		case R.id.trains_sort_field_1:
			doSortByField(R.id.trains_sort_field_1);

			break;
		case R.id.trains_sort_field_2:
			doSortByField(R.id.trains_sort_field_2);
			break;
		case R.id.trains_sort_field_3:
			doSortByField(R.id.trains_sort_field_3);
			break;
		}
	}

	/**
	 * Colours the clicked sort button green and the others black, then reloads from offset 0 with
	 * that button's field; an id missing from sortList turns every button black and sends no
	 * request.
	 */
	private void doSortByField(int viewId) {
		SortField sortField = null;
		for (int i = 0; i < sortList.size(); i++) {
			SortField field = sortList.get(i);
			if (field != null) {
				if (field.viewId == viewId) {
					field.textView.setTextColor(getResources().getColor(
							R.color.green));
					sortField = field;
				} else {
					field.textView.setTextColor(getResources().getColor(
							R.color.black));
				}
			}
		}
		if (sortField == null) {
			return;
		}
		sortFiled = sortField.bean.field;
		// State 1001 makes the response clear lists before adding rows.
		state = STATE_NORMAL;
		loadData(trainingtypeid, 0, 10, sortFiled);
	}

	@Override
	protected void initView() {
		channelsList = (MyGridView) findViewById(R.id.sub_channel_gridview);
		trainsListView = (XListView) findViewById(R.id.listview_for_train_channel_list);
		trainsListView.setPullLoadEnable(false);
		button_back = (ImageView) findViewById(R.id.button_back_train_list);
		trains_group_by_time = (TextView) findViewById(R.id.trains_group_by_time);
		trains_group_by_hot = (TextView) findViewById(R.id.trains_group_by_hot);
		button_search = (ImageView) findViewById(R.id.button_search_train_list);
		txt_title_train_list = (TextView) findViewById(R.id.txt_title_train_list);
		trains_list_sorts_button = (TextView) findViewById(R.id.trains_list_sorts_button);
	}

	@Override
	protected void processBiz() {
		// channel is the parent CourseFilterBean whose sons fill the grid, current_channal_name
		// picks the highlighted son, and current_training_id is used for the first query.
		Intent intent = getIntent();
		if (intent != null) {
			channelBean = (CourseFilterBean) intent
					.getSerializableExtra("channel");
			currentChannelName = intent.getStringExtra("current_channal_name");
			trainingtypeid = intent.getStringExtra("current_training_id");
			ArrayList<CourseFilterBean> channelNamelist = new ArrayList<CourseFilterBean>();
			if (channelBean != null && channelBean.sons != null) {
				channelNamelist.addAll(channelBean.sons);
				// The adapter is built only once; later calls just notify it.
				if (adapterForChannelList == null) {
					adapterForChannelList = new AdapterForSubChannelsList(this,
							channelNamelist, currentChannelName);
					channelsList.setAdapter(adapterForChannelList);
					adapterForChannelList.notifyDataSetChanged();
					Logger.i(this,"dev2 on processBiz currentChannelName = "+currentChannelName);
					// Finds the son whose name exactly equals currentChannelName; with no match,
					// currentQudaoIndex keeps its prior value (0 on the first run) and
					// previousChannelView stays null.
					for (int i = 0; i < channelBean.sons.size(); i++) {
						CourseFilterBean info = channelBean.sons.get(i);
						Logger.i(this,"dev2 on processBiz bean.name = "+info.name);
						if (info.name.equals(currentChannelName)) {
							// The grid has only just been given its adapter, so this can be null;
							// the click listener then falls back to currentQudaoIndex.
							previousChannelView = channelsList.getChildAt(i);
							currentQudaoIndex = i;
							break;
						}
					}
				} else {
					adapterForChannelList.notifyDataSetChanged();
				}
			}
			Log.i("ActivityForTrainsList", "dev1 on processBiz currentChannelName = "+currentChannelName);
			Log.i("ActivityForTrainsList", "dev1 on processBiz trainingtypeid = "+trainingtypeid);
			Log.i("ActivityForTrainsList", "dev1 on processBiz sons.size = "+(channelBean != null && channelBean.sons != null ? channelBean.sons.size() : 0));
			if (channelBean != null) {
				txt_title_train_list.setText(channelBean.name);
			}
		}
		// The first load sends no sort field.
		state = STATE_NORMAL;
		loadData(trainingtypeid, 0, 10, null);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ActivityForTrainsList"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();

		MobclickAgent.onPageEnd("ActivityForTrainsList"); // 保证 onPageEnd 在onPause
															// 之前调用,因为 onPause
															// 中会保存信息
		MobclickAgent.onPause(this);
	}

	@Override
	protected void setListener() {
		trains_list_sorts_button.setOnClickListener(this);
		button_back.setOnClickListener(this);
		trains_group_by_hot.setOnClickListener(this);
		trains_group_by_time.setOnClickListener(this);
		button_search.setOnClickListener(this);
		channelsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Turns the previously selected cell black, looking it up by currentQudaoIndex
				// when no view was stored.
				if (previousChannelView != null) {
					((TextView) previousChannelView
							.findViewById(R.id.sub_channel_item))
							.setTextColor(getResources().getColor(
									R.color.black));
				} else {
					previousChannelView = channelsList
							.getChildAt(currentQudaoIndex);
					if( previousChannelView != null ){
						((TextView) previousChannelView
								.findViewById(R.id.sub_channel_item))
								.setTextColor(getResources().getColor(
										R.color.black));
					}
				}
				Logger.i(ActivityForTrainsList.this, "dev2 on onItemClick previousChannelView = "+String.valueOf(previousChannelView));
				((TextView) view.findViewById(R.id.sub_channel_item))
						.setTextColor(getResources().getColor(R.color.green));
				previousChannelView = view;
				// position indexes channelBean.sons directly, in the same order as the list the
				// adapter was built from.
				trainingtypeid = channelBean.sons.get(position).trainingTypeId;
				currentQudaoIndex = position;
				state = STATE_NORMAL;
				loadData(trainingtypeid, 0, 10, sortFiled);
			}
		});
		trainsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(ActivityForTrainsList.this,
						CourseDetailAty.class);
				Bundle bundle = new Bundle();
				// position runs one ahead of the lists index, so position 1 opens lists.get(0).
				DataBean dataBean = lists.get(position - 1);
				LearnBean lb = new LearnBean();
				lb.summary = dataBean.summary;
				lb.createtime = dataBean.createtime;
				lb.title = dataBean.title;
				lb.trainingId = dataBean.trainingid;
				lb.updatetime = dataBean.updatetime;
				lb.from = "from_data";
				Log.i("PushTools", "dev1 message = " + lb.summary);
				Log.i("PushTools", "dev1 lb.createtime = " + lb.createtime);
				Log.i("PushTools", "dev1 createtime = " + lb.createtime);
				Log.i("PushTools", "dev1 title = " + lb.title);
				Log.i("PushTools", "dev1 trainingId = " + lb.trainingId);
				Log.i("PushTools", "dev1 updatetime = " + lb.updatetime);
				bundle.putSerializable("LearnBean", lb);
				intent.putExtras(bundle);
				// The row's own icon index, cycling through 0..8; position 1 gives 1 and position 9 gives 0.
				intent.putExtra("default_icon_id", position % 9);
				// Launched for a result so that onActivityResult can update this row's read flag
				// and praise count.
				ActivityForTrainsList.this.startActivityForResult(intent,
						requestType);
				ActivityForTrainsList.this.overridePendingTransition(
						R.anim.search_in_from_right, R.anim.no_anim);
			}
		});
		trainsListView.setPullRefreshEnable(true);
		trainsListView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// Refresh fetches the first 10 rows without the progress indicator; mHandler then
				// prepends only the rows it has not seen.
				state = STATE_REFRESH;
				loadData(trainingtypeid, 0, 10, false, sortFiled);
			}

			@Override
			public void onLoadMore() {
				// Load more uses the current row count as the start offset: with 20 rows loaded it
				// requests start=20, count=10.
				state = STATE_MORE;
				loadData(trainingtypeid, lists.size(), 10, false,
						sortFiled);
			}
		});
	}

	/**
	 * Shorthand that shows the progress indicator.
	 */
	protected void loadData(String trainingtypeid, int begin, int num,
			String sortFiled) {
		loadData(trainingtypeid, begin, num, true, sortFiled);
	}

	/**
	 * When true, requests go to training_list_product; when false, to training_list_hot. mHandler
	 * handles both ids alike.
	 */
	private boolean loadDataByTime = true;// true 按时间排序

	/**
	 * @param begin
	 *            开始数
	 * @param num
	 *            一次共加载多少个
	 **/
	protected void loadData(String trainingtypeid, int begin, int num,
			boolean isShowProgress, String sortFiled) {
		// Form sent with every list request: the stored username and ticket, the paging window as
		// start and count, the channel id, an optional sortField and a fixed osType of "1".
		HashMap<String, String> data = new HashMap<String, String>();
		data.put("username", SharedTools.getString("username", ""));
		data.put("ticket", SharedTools.getString("ticket", ""));
		data.put("start", begin + "");
		data.put("count", num + "");
		data.put("trainingTypeId", trainingtypeid);
		if (sortFiled != null) {
			data.put("sortField", sortFiled);
		}
		data.put("osType", "1");
		RequestBaseBean requestBaseBean = null;
		if (loadDataByTime) {
			requestBaseBean = new RequestBaseBean(this,
					R.string.training_list_product, data, mHandler,
					isShowProgress);
		} else {
			requestBaseBean = new RequestBaseBean(this,
					R.string.training_list_hot, data, mHandler, isShowProgress);
		}
		RequestDataUtils.getInatance().requestData(requestBaseBean);
	}

	/**
	 * Handles the replies for this screen: what is the string resource id of the request and obj
	 * is the parsed result.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message mesg) {
			int id = mesg.what;
			switch (id) {
			case  R.string.training_sort_field_list:
				// A sort-field reply makes the first field the default, shows up to three buttons
				// and then reloads; an empty reply reloads with the current sortFiled.
				sortfieldList = (ArrayList<BeanForSortField>) mesg.obj;
				if (sortfieldList == null || sortfieldList.size() == 0) {
				} else {
					Logger.i(ActivityForTrainsList.this, "dev1 on handleMessage sortfiledList size = "+sortfieldList.size());
					sortFiled = sortfieldList.get(0).field;
					addFieldLayout();
				}
				state = STATE_NORMAL;
				loadData(trainingtypeid, 0, 10, sortFiled);
				break;
			case  R.string.training_list_hot:
			case  R.string.training_list_product:
				ArrayList<DataBean> list = (ArrayList<DataBean>) mesg.obj;
				// state holds whatever the most recent caller of loadData set; it is read when the
				// reply arrives, not stored with the request.
				switch (state) {
				case STATE_NORMAL:
					// Fresh loads always start at offset 0, so every one replaces the rows.
					if (lists != null && !lists.isEmpty()) {
						lists.clear();
					}
					// Each non-empty fresh load gets a new adapter; an empty reply leaves lists
					// empty under the old adapter.
					if (list != null && !list.isEmpty()) {
						lists.addAll(list);
						trainsAdapter = new ProductAdapter(
								ActivityForTrainsList.this, lists);
						trainsListView.setAdapter(trainsAdapter);
						trainsListView.setPullLoadEnable(false);
					}
					// Load more is offered only when more than 5 rows are shown: a full page of 10
					// enables it, and 5 rows disable it.
					if (lists.size() > 5) {
						trainsListView.setPullLoadEnable(true);
					} else {
						trainsListView.setPullLoadEnable(false);
					}
					if (trainsAdapter != null) {
						trainsAdapter.notifyDataSetChanged();
					}
					break;
				case STATE_REFRESH:
					trainsListView.stopRefresh();
					if (list != null && !list.isEmpty()) {
						// The batch is skipped only when every item is already in lists; otherwise
						// its new items are prepended.
						if (!lists.containsAll(list)) {
							// Works on a copy so removeAll leaves the reply untouched; removeAll
							// relies on DataBean.equals.
							ArrayList<DataBean> fresh = new ArrayList<DataBean>(list);
							fresh.removeAll(lists);
							lists.addAll(0, fresh);
						}
						if (trainsAdapter == null) {
							trainsAdapter = new ProductAdapter(
									ActivityForTrainsList.this, lists);
							trainsListView.setAdapter(trainsAdapter);
						} else {
							trainsAdapter.notifyDataSetChanged();
						}
						// The size of the refresh batch decides load more: fewer than 5 returned
						// rows disables it.
						if (list.size() < 5) {
							trainsListView.setPullLoadEnable(false);
						} else {
							trainsListView.setPullLoadEnable(true);
						}
					}
					break;
				case STATE_MORE:
					// Load more can only be enabled after a load that showed rows, and that load
					// also set trainsAdapter; an empty page turns further loading off.
					trainsListView.stopLoadMore();
					if (list != null && !list.isEmpty()) {
						lists.addAll(list);
						trainsAdapter.notifyDataSetChanged();
					} else {
						trainsListView.setPullLoadEnable(false);
					}
					break;
				}
				break;
			case DO_FILTER:
				// The choice is saved in Constant.filter_trainlistpage so the next dialog opens
				// with it; a null choice is saved but triggers no reload.
				sortFiled = (String)mesg.obj;
				Constant.filter_trainlistpage = sortFiled;
				if(sortFiled != null){
					state = STATE_NORMAL;
					loadData(trainingtypeid, 0, 10, sortFiled);
				}
				break;
			}
		}
	};

	/**
	 * Binds the first min(size, 3) fields to the fixed buttons: 5 fields fill all three, while 2
	 * fields fill buttons 1 and 2 and leave the third as the layout defines it.
	 */
	private void addFieldLayout() {
		sortList.clear();
		for (int i = 0; i < (sortfieldList.size() > 3 ? 3 : sortfieldList
				.size()); i++) {
			SortField field = new SortField();
			field.bean = sortfieldList.get(i);
			field.textView = (TextView) findViewById(sortViewIds[i]);
			field.textView.setVisibility(View.VISIBLE);
			field.textView.setText(field.bean.name);
			field.textView.setOnClickListener(this);
			field.viewId = sortViewIds[i];
			sortList.add(field);
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// -1 is Activity.RESULT_OK; the detail screen sends back trainingid and dianzan_count.
		if(resultCode == -1){
			String trainId = data.getStringExtra("trainingid");
			int countDianzan = data.getIntExtra("dianzan_count", 0);
			Log.i("ActivityForTrainsList", "dev1 on onActivityResult trainId = "+trainId);
			Log.i("ActivityForTrainsList", "dev1 on onActivityResult dianzan_count = "+countDianzan);
			if(trainId == null || trainId.equals("")){
				return;
			}
			// Every row with a matching trainingid is marked read, and a positive dianzan_count
			// adds exactly 1 to praiseCnt, whatever its size.
			for(DataBean bean : lists){
				if(bean.trainingid.equals(trainId)){
					bean.isRead = true;
					if(countDianzan > 0){
						bean.praiseCnt += 1;
						Log.i("FragmentForTrains","dev1 on onActivityResult bean.praiseCnt = "+bean.praiseCnt);					
					}
					if(trainsAdapter != null){
						trainsAdapter.notifyDataSetChanged();
					}
				}
			}
		}
	}
	/**
	 * Request code used when opening the course detail screen.
	 */
	private int requestType = 10010;
}
