/*
 * Searches groups by name and lets the user join or leave a group from the results. A search sends
 * its request with the action id action_search_group, and the handler uses that id to fill
 * listdata and create or refresh the adapter. The adapter reports join and leave taps through
 * listener, which sends the matching request for the user name stored in SharedTools. When a join
 * or leave reply arrives, the screen closes.
 */
package com.sellatec.train.newactivity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sellatec.train.BaseAty;
import com.sellatec.train.R;
import com.sellatec.train.newadapter.AdapterForSearchGroup;
import com.sellatec.train.newbean.BeanForGroup;
import com.sellatec.train.newnet.HttpRequestHelper;
import com.sellatec.util.SharedTools;

import java.util.ArrayList;
import java.util.List;

public class ActivityForGroupSearch extends BaseAty {

	private TextView txt_search;
	private TextView txt_cancel;
	private ImageView button_back_search_group;
	private ListView listView;
	private AdapterForSearchGroup adapterdata;
	/**
	 * The adapter keeps this list, so each search clears and refills it in place rather than
	 * replacing it.
	 */
	private List<BeanForGroup> listdata = new ArrayList<BeanForGroup>();
	private EditText edit_input;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_for_search_group);
		initView();
		processBiz();
		setListener();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_search:
			// Input made only of spaces is refused with a toast, and no request is sent.
			if (edit_input.getText().toString().trim().length()>0) {
				InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				if (inputMethodManager.isActive()) {
					inputMethodManager.hideSoftInputFromWindow(edit_input.getWindowToken(), 0);
				}
			
				// The action id passed here comes back as msg.what, which is how the handler tells
				// this reply apart.
				HttpRequestHelper.requestForSearchGroup(ActivityForGroupSearch.this,handler, R.string.action_search_group, edit_input.getText().toString().trim(), true);
			}else {
				Toast.makeText(ActivityForGroupSearch.this, "搜索内容不能为空", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.txt_cancel:
			finish();
			// Called right after finish so that this screen closes with the slide-out animation
			// instead of the default one.
			overridePendingTransition(R.anim.no_anim, R.anim.search_out_from_right);
			break;
		case R.id.button_back_search_group:
			finish();
			break;

		default:
			break;
		}
		
	}

	@Override
	protected void initView() {
		txt_search = (TextView) findViewById(R.id.txt_search);
		txt_cancel = (TextView) findViewById(R.id.txt_cancel);
		listView = (ListView) findViewById(R.id.list_view);
		edit_input = (EditText) findViewById(R.id.edit_input);
		button_back_search_group = (ImageView) findViewById(R.id.button_back_search_group);
	}

	@Override
	protected void setListener() {
		txt_search.setOnClickListener(this);
		txt_cancel.setOnClickListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
			
			}
		});
		button_back_search_group.setOnClickListener(this);
	}

	@Override
	protected void processBiz() {
	}
	/**
	 * Both callbacks act for the stored user name, which is empty if none was saved, on the group
	 * id that the tapped row gives.
	 */
	private AdapterForSearchGroup.OnAddGroupListener listener = new AdapterForSearchGroup.OnAddGroupListener() {
		
		@Override
		public void onSignOut(String groupid) {
			HttpRequestHelper.requestForJoinOutGroup(ActivityForGroupSearch.this, handler, groupid, SharedTools.getString("username", ""), true);
		}
		
		@Override
		public void onAdded(String groupid) {
			HttpRequestHelper.requestForJoinInGroup(ActivityForGroupSearch.this, handler, groupid, SharedTools.getString("username", ""), true);
		}
	};
	private Handler handler = new Handler(){
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case R.string.action_search_group:
				ArrayList<BeanForGroup> beanForGroups = (ArrayList<BeanForGroup>) msg.obj;
				if (listdata!=null&&!listdata.isEmpty()) {
					listdata.clear();
				}
				// The adapter is built on the first non-empty result; an empty result after that
				// only refreshes it, which clears the old rows.
				if (beanForGroups!=null&&!beanForGroups.isEmpty()) {
					listdata.addAll(beanForGroups);
					if (adapterdata!=null) {
						adapterdata.notifyDataSetChanged();
					}else {
						adapterdata = new AdapterForSearchGroup(ActivityForGroupSearch.this, listdata);
						adapterdata.setOnAddGroupListener(listener);
						listView.setAdapter(adapterdata);
						adapterdata.notifyDataSetChanged();
					}
				}else if (adapterdata!=null) {
					adapterdata.notifyDataSetChanged();
				};
				break;
			// Joining and leaving both close the search and return to the screen that opened it.
			case R.string.action_join_in_group:
				finish();
				break;
			case R.string.action_sign_out_group:
				finish();
				break;
			default:
				break;
			}
		};
	};
}
