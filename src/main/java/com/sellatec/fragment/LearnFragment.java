/*
 * Shows a list of learning items fetched in pages of 20, with a search box that filters the
 * adapter as the user types. Each fetch goes through loadData to RequestDataUtils, and the result
 * comes back as a message to handler. The handler acts on the inherited state field: normal
 * replaces the list, refresh puts unseen items at the front, and more adds to the end. onResume
 * resets state to normal and reloads the first page quietly, so the list is rebuilt each time the
 * fragment comes back into view. Tapping a row opens CourseDetailAty with that item.
 */
package com.sellatec.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.sellatec.adapter.LearnAdapter;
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

public class LearnFragment extends BaseFragment{
	/**
	 * Backing list the adapter is built on; the handler changes it in place and then notifies the
	 * adapter, and its size is the offset for load-more.
	 */
	private ArrayList<LearnBean> lists = new ArrayList<LearnBean>();
	private ImageView img_menu;
	private TextView txt_title;
	private XListView listView;
	/**
	 * Stays null until a normal or refresh result brings a non-empty batch, which is why the text
	 * watcher and the normal branch check it first.
	 */
	private LearnAdapter adapter;
	private EditText edit_search;
	private Context mcontext;
	private ImageView img_new;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_learn, container, false);
		// Kept so the focus listener can look up the input method service.
		mcontext = inflater.getContext();
		initView(view);
		processBiz();
		setLisenter();
		return view;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_menu:
			// The keyboard is hidden before the menu slides, so it does not stay open over the
			// menu.
			hideInputSoftBoard(edit_search);
			((MainActivity)getActivity()).mSlidingMenu.toggle();
			break;
		}
	}

	@Override
	protected void initView(View view) {
		img_new = (ImageView)view.findViewById(R.id.img_new);
		img_menu = (ImageView)view.findViewById(R.id.img_menu);
		txt_title = (TextView)view.findViewById(R.id.txt_title);
		listView = (XListView)view.findViewById(R.id.listView);
		edit_search = (EditText)view.findViewById(R.id.edit_data);
	}

	@Override
	protected void processBiz() {
		txt_title.setText(getResources().getString(R.string.train_learn));
		edit_search.setFocusable(true);
		edit_search.setFocusableInTouchMode(true);
		edit_search.requestFocus();

		// On gaining focus the soft keyboard is hidden with hideSoftInputFromWindow; on losing
		// focus showSoftInputFromInputMethod is called with the field's window token.
		edit_search.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				InputMethodManager mInputMethodManager = (InputMethodManager)mcontext.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (hasFocus) {
					mInputMethodManager.hideSoftInputFromWindow(edit_search.getWindowToken(), 0);
				}else {
					mInputMethodManager.showSoftInputFromInputMethod(edit_search.getWindowToken(), 0);
				}
			}
		});
		
		edit_search.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Reads the whole field, not the changed slice in s, and trims it, so "  java "
				// filters on "java".
				String filterStr = edit_search.getText().toString().trim();
				// the list may not be loaded yet
				if(null != adapter)
					adapter.getFilter().filter(filterStr);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// The first page is requested with the progress display on; the refresh and load-more
		// paths pass false.
		loadData(0, 20);
		
	}
	
	@Override
	protected void setLisenter() {
		img_menu.setOnClickListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent it = new Intent(getActivity(),CourseDetailAty.class);
				Bundle bundle = new Bundle();
				// Row positions run one ahead of the adapter's rows (filtered or not), so position 1
				// reads its item 0.
				LearnBean lb = (LearnBean) adapter.getItem(position-1);
				lb.from = "from_other";
				bundle.putSerializable("LearnBean", lb);
				it.putExtras(bundle);
				getActivity().startActivity(it);
				getActivity().overridePendingTransition(R.anim.search_in_from_right, R.anim.no_anim);
			}
		});
		
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				// state is set before the request because the handler runs later and picks its
				// branch from this field.
				state = STATE_REFRESH;
				loadData(0, 20, false);
				
			}
			
			@Override
			public void onLoadMore() {
				state = STATE_MORE;
				// The offset is the number of items already held, e.g. 40 loaded gives start 40
				// and count 20.
				loadData(lists.size(), 20, false);
			}
		});
	}
	protected void loadData(int start, int count) {
		loadData(start, count, true);
	}
	/**
	 * Sends the stored username and ticket, start and count as strings, and osType "1"; the reply
	 * reaches handler tagged with R.string.learn_list, the same id passed here.
	 */
	private void loadData(int start, int count, boolean isShowProgress){
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("username", SharedTools.getString("username", ""));
		params.put("ticket", SharedTools.getString("ticket", ""));
		params.put("start", "" + start);
		params.put("count", "" + count);
		params.put("osType", "1");
		RequestBaseBean request = new RequestBaseBean(getActivity(), R.string.learn_list, params, handler, isShowProgress);
		RequestDataUtils.getInatance().requestData(request);		
	}
	
	Handler handler = new Handler(){
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			// Only replies tagged with the learn_list id are handled, and msg.obj is taken to be a
			// list of LearnBean.
			if(msg.what == R.string.learn_list){
				ArrayList<LearnBean> temp = (ArrayList<LearnBean>)msg.obj;
				// A non-empty batch replaces the list and gets a new adapter, while an empty or
				// null batch keeps what is shown. Load-more is then enabled only above 5 items: 6
				// enables it, 5 disables it.
				if(STATE_NORMAL == state){
					if(null !=  temp && !temp.isEmpty()){
						lists.clear();
						lists.addAll(temp);
						adapter = new LearnAdapter(getActivity(), lists);
						listView.setAdapter(adapter);
						listView.setPullLoadEnable(false);
					}
					if (lists.size() > 5) {
						listView.setPullLoadEnable(true);
					}else {
						listView.setPullLoadEnable(false);
					}
					if(null != adapter)
						adapter.notifyDataSetChanged();
				}else if(STATE_REFRESH == state){
					// The refresh indicator stops whether or not data came back. E.g. lists [B, C]
					// and batch [A, B] give fresh [A], so lists becomes [A, B, C]. A batch under 5
					// items then turns load-more off.
					listView.stopRefresh();
					if(null !=  temp && !temp.isEmpty()){	
							// Only the items that LearnBean equality does not find in lists are
							// prepended, in their batch order.
							if(!lists.containsAll(temp)){
								ArrayList<LearnBean> fresh = new ArrayList<LearnBean>(temp);
								fresh.removeAll(lists);
								lists.addAll(0, fresh);
							}			
						if(null == adapter){
							adapter = new LearnAdapter(getActivity(), lists);
							listView.setAdapter(adapter);
						}else
							adapter.notifyDataSetChanged();
						if(temp.size() < 5){
							listView.setPullLoadEnable(false);
						}else{
							listView.setPullLoadEnable(true);
						}
					}
				}else if(STATE_MORE == state){
					// A non-empty batch is added to the end; an empty or null batch means no more
					// pages, so pull-to-load is turned off.
					listView.stopLoadMore();
					if(null !=  temp && !temp.isEmpty()){
						if(temp.size() > 0){
							lists.addAll(temp);
							adapter.notifyDataSetChanged();
						}
					}else {
						listView.setPullLoadEnable(false);
					}
				}
			}
		};
	};
	
	@Override
	public void onPause() {
		super.onPause();
		// Pairs with onPageStart in onResume so Umeng records time spent on this page.
		MobclickAgent.onPageEnd("LearnFragment");
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("LearnFragment");
		// A stored "newversion" of "0", or no value at all, hides the new-version badge; any other
		// value shows it.
		if(SharedTools.getString("newversion", "0").equals("0")){
			img_new.setVisibility(View.GONE);
		}else {
			img_new.setVisibility(View.VISIBLE);
		}
		// Resetting to normal makes the handler replace the list with the first page, not merge
		// into it.
		state = STATE_NORMAL;
		loadData(0, 20, false);
	}
}
