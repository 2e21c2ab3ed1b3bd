/*
 * Shows a product list for one training type, fetched in pages of 20 and filled in by handler
 * according to the inherited state field. The training type id is copied from MainActivity when
 * the view is created and sent with every request. The static isFlag makes only the first normal
 * result after processBiz clear the list; later normal results add to it. The search field is not
 * editable: tapping it opens SearchAty, and the search icon opens MainSearchAty for a result. A
 * tapped row is copied into a LearnBean and opened in CourseDetailAty.
 */
package com.sellatec.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.sellatec.adapter.ProductAdapter;
import com.sellatec.bean.DataBean;
import com.sellatec.bean.LearnBean;
import com.sellatec.bean.RequestBaseBean;
import com.sellatec.train.CourseDetailAty;
import com.sellatec.train.MainActivity;
import com.sellatec.train.MainSearchAty;
import com.sellatec.train.R;
import com.sellatec.train.SearchAty;
import com.sellatec.train.newview.XListView;
import com.sellatec.util.RequestDataUtils;
import com.sellatec.util.SharedTools;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressWarnings("unchecked")
public class MainFragment extends BaseFragment{

	private ImageView img_menu;
	private TextView txt_title;
	private ProductAdapter adapter;
	private XListView listView;
	/**
	 * Static, so all instances share it: processBiz sets it and the first normal result clears it,
	 * so only that result empties lists first.
	 */
	private static boolean isFlag;
	private ArrayList<DataBean>lists = new ArrayList<DataBean>();
	/**
	 * Default value; formIntnetData replaces it with MainActivity's value before any request.
	 */
	private String trainingtypeid = "1";
	
	private EditText edit_search;
	private ImageView txt_search;
	/**
	 * Request code passed to startActivityForResult when MainSearchAty is opened.
	 */
	public final static int rCode = 30;
	public final static int tCode = 40;
	private ImageView img_new;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_data, container, false);
		// Must run before processBiz, since the first loadData call reads trainingtypeid.
		formIntnetData();
		initView(view);
		processBiz();
		setLisenter();
		return view;
	}
	
	private void formIntnetData() {
		trainingtypeid = MainActivity.trainingtypeid;
	}

	@Override
	protected void initView(View view) {
		edit_search = (EditText) view.findViewById(R.id.edit_data);
		img_new = (ImageView)view.findViewById(R.id.img_new);
		img_menu = (ImageView)view.findViewById(R.id.img_menu);
		txt_title = (TextView)view.findViewById(R.id.txt_title);
		txt_search = (ImageView)view.findViewById(R.id.txt_search);
		listView = (XListView)view.findViewById(R.id.listView);
	}

	@Override
	protected void processBiz() {
		txt_title.setText(getResources().getString(R.string.train_data));
		txt_title.setVisibility(View.VISIBLE);
		// Not focusable, so a tap reaches onClick and opens the search screen instead of raising
		// the keyboard.
		edit_search.setFocusable(false);
		edit_search.setOnClickListener(this);
		isFlag = true;
		loadData(trainingtypeid,0, 20);	
	}
	
	protected void loadData(String trainingTypeId, int start, int count) {
		loadData(trainingTypeId, start, count, true);
	}

	protected void loadData(String trainingTypeId, int start, int count, boolean isShowProgress){
		HashMap<String, String>params = new HashMap<String, String>();
		params.put("username", SharedTools.getString("username", ""));
		params.put("ticket",  SharedTools.getString("ticket", ""));
		params.put("start", "" + start);
		params.put("count", "" + count);
		params.put("trainingTypeId", trainingTypeId);
		params.put("osType", "1");
		// Same parameters as the learn list plus trainingTypeId; the reply reaches handler tagged
		// with R.string.training_list_product.
		RequestBaseBean request = new RequestBaseBean(getActivity(), R.string.training_list_product, params, handler, isShowProgress);
		RequestDataUtils.getInatance().requestData(request);
	}
	
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			if(msg.what == R.string.training_list_product){
				ArrayList<DataBean>temp = (ArrayList<DataBean>)msg.obj;
				switch (state) {
				case STATE_NORMAL:
					// With isFlag set, lists is emptied once before the batch is added. After
					// that, normal results add to the end: e.g. 20 held plus 20 more gives 40
					// under a new adapter.
					if(isFlag){
						if(null != lists && !lists.isEmpty()){
							lists.clear();
						}
						isFlag = false;
					}
					
					if(null !=  temp && !temp.isEmpty()){
						lists.addAll(temp);
						adapter = new ProductAdapter(getActivity(), lists);
						listView.setAdapter(adapter);
						listView.setPullLoadEnable(false);
					}
					// Load-more is enabled only when more than 5 items are held, e.g. 6 enables
					// and 5 disables.
					if (lists.size() > 5) {
						listView.setPullLoadEnable(true);
					}else {
						listView.setPullLoadEnable(false);
					}
					if(null != adapter)
						adapter.notifyDataSetChanged();
					break;
				case STATE_REFRESH:
					listView.stopRefresh();					
					// Only batch items that DataBean equality does not find in lists are put at
					// the front. E.g. [B, C] with batch [A, B] becomes [A, B, C]. A batch under 5
					// items turns load-more off.
					if(null !=  temp && !temp.isEmpty()){	
							// Only the items that DataBean equality does not find already
							// present are prepended.
							if(!lists.containsAll(temp)){
								ArrayList<DataBean> fresh = new ArrayList<DataBean>(temp);
								fresh.removeAll(lists);
								lists.addAll(0, fresh);
							}
						if(null == adapter){
							adapter = new ProductAdapter(getActivity(), lists);
							listView.setAdapter(adapter);
						}else
							adapter.notifyDataSetChanged();
						if(temp.size() < 5){
							listView.setPullLoadEnable(false);
						}else{
							listView.setPullLoadEnable(true);
						}
					}
					break;
				case STATE_MORE:
					listView.stopLoadMore();
					// A non-empty batch is added to the end; an empty or null batch turns
					// pull-to-load off.
					if(null !=  temp && !temp.isEmpty()){	
							lists.addAll(temp);
							adapter.notifyDataSetChanged();
					}else
						listView.setPullLoadEnable(false);
					break;
				default:
					break;
				}
			}
		};
	};
	
	@Override
	protected void setLisenter() {
		txt_search.setOnClickListener(this);
		img_menu.setOnClickListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent it = new Intent(getActivity(), CourseDetailAty.class);
				Bundle bundle = new Bundle();
				// Rows run one ahead of lists, so row 1 reads item 0. The fields are copied by
				// hand into a LearnBean, with trainingid going to trainingId, because
				// CourseDetailAty reads the "LearnBean" extra.
				DataBean temp = lists.get(position-1);
				LearnBean lb = new LearnBean();
				lb.summary = temp.summary;
				lb.createtime = temp.createtime;
				lb.title = temp.title;
				lb.trainingId = temp.trainingid;
				lb.updatetime = temp.updatetime;
				lb.from = "from_data";
				// Info-level logs of the copied fields under the "PushTools" tag.
				Log.i("PushTools", "alex.lin message = "+lb.summary);
				Log.i("PushTools", "alex.lin lb.createtime = "+lb.createtime);
				Log.i("PushTools", "alex.lin createtime = "+lb.createtime);
				Log.i("PushTools", "alex.lin title = "+lb.title);
				Log.i("PushTools", "alex.lin trainingId = "+lb.trainingId);
				Log.i("PushTools", "alex.lin updatetime = "+lb.updatetime);
				bundle.putSerializable("LearnBean", lb);
				it.putExtras(bundle);
				startActivity(it);
				getActivity().overridePendingTransition(R.anim.search_in_from_right, R.anim.no_anim);
				
			}
		});
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				state = STATE_REFRESH;
				loadData(trainingtypeid, 0, 20, false);
			}
			
			@Override
			public void onLoadMore() {
				state = STATE_MORE;
				loadData(trainingtypeid, lists.size(), 20, false);
			}
		});
	}

	@Override
	public void onClick(View v) {
		Intent it;
		switch (v.getId()) {
		case R.id.edit_data:
			it = new Intent(getActivity(),SearchAty.class);
			// The "from" extra tells the opened screen which entry point opened it.
			it.putExtra("from", "from_mainSearch");
			startActivity(it);
			getActivity().overridePendingTransition(R.anim.search_in_from_right, R.anim.no_anim);
			break;
		case R.id.img_menu:
			((MainActivity)getActivity()).mSlidingMenu.toggle();
			break;
		case R.id.txt_search:
			it = new Intent(getActivity(), MainSearchAty.class);
			// CLEAR_TOP makes an existing MainSearchAty in the task come to the top rather than
			// stacking a second one.
			it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			it.putExtra("from", "from_data");
			startActivityForResult(it, rCode);
			getActivity().overridePendingTransition(R.anim.search_in_from_right, R.anim.no_anim);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainFragment"); 
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MainFragment");
		// img_new is checked for null because onResume can run while the view fields are not set.
		if(SharedTools.getString("newversion", "0").equals("0")){
			if(img_new != null){
				img_new.setVisibility(View.GONE);
			}
		}else {
			if(img_new != null){
				img_new.setVisibility(View.VISIBLE);
			}
		}
	}
	
}
