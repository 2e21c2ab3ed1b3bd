/*
 * Searches users by keyword and adds a chosen one to the group named by the "group_id" extra. The
 * search button checks the input, hides the keyboard and asks HttpRequestHelper for matches.
 * Replies arrive on handler, keyed by string resource ids, and replace the contents of memberList,
 * which the list adapter shares. The adapter's sign-in callback requests the add, and the add
 * reply shows a dialog whose button closes the screen.
 */
package com.sellatec.train.newactivity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sellatec.train.BaseAty;
import com.sellatec.train.R;
import com.sellatec.train.newadapter.AdapterForSearchUserList;
import com.sellatec.train.newbean.BeanForGroupMember;
import com.sellatec.train.newnet.HttpRequestHelper;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class ActivityForGroupAddMember extends BaseAty {
	private TextView button_search, button_cancel;
	private ListView group_member_list;
	private List<BeanForGroupMember> memberList = new ArrayList<BeanForGroupMember>();
	private EditText edit_input;
	/**
	 * Overwritten in processBiz by the "group_id" extra, which is null if the caller did not send
	 * one.
	 */
	private String currentGroupId = "";
	private ImageView button_back_group_add_member;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_for_add_group_member);
		initView();
		processBiz();
		setListener();
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {
		case R.id.button_back_group_add_member:
			finish();
			break;
		// Cancel is wired to this listener but does nothing.
		case R.id.txt_cancel:
			break;
		case R.id.txt_search:
			String temp = edit_input.getText().toString().trim();
			// Input that is only whitespace is empty after trim and is rejected with a toast.
			if (temp.length() <= 0) {
				Toast.makeText(ActivityForGroupAddMember.this,
						"搜索内容不能为空", Toast.LENGTH_LONG).show();
			} else {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm.isActive()) {
					imm.hideSoftInputFromWindow(edit_input.getWindowToken(), 0);
				}
				// The trimmed text and the current group id go with the request; the reply comes
				// back through handler.
				HttpRequestHelper.requestForSearchUser(ActivityForGroupAddMember.this,
						handler, edit_input.getText().toString().trim(),
						currentGroupId, true);
			}
			break;
		}
	}

	@Override
	protected void initView() {
		button_search = (TextView) findViewById(R.id.txt_search);
		button_cancel = (TextView) findViewById(R.id.txt_cancel);
		group_member_list = (ListView) findViewById(R.id.group_user_list);
		edit_input = (EditText) findViewById(R.id.edit_input);
		button_back_group_add_member = (ImageView) findViewById(R.id.button_back_group_add_member);
	}

	@Override
	protected void processBiz() {
		currentGroupId = getIntent().getStringExtra("group_id");
	}

	@Override
	protected void setListener() {
		button_search.setOnClickListener(this);
		button_cancel.setOnClickListener(this);
		button_back_group_add_member.setOnClickListener(this);
	}

	/**
	 * Created on the first non-empty result and kept, since it holds the same memberList instance
	 * that later results refill.
	 */
	private AdapterForSearchUserList adapter;
	private AdapterForSearchUserList.OnMemberSignInChangeListener listener = new AdapterForSearchUserList.OnMemberSignInChangeListener() {
		@Override
		public void onSignIn(String data) {
			HttpRequestHelper.requestForGroupAddUser(ActivityForGroupAddMember.this,
					handler, currentGroupId, data, true);
		}

	};

	/**
	 * Created without a Looper during field initialisation on the activity's thread, so replies
	 * are handled there and can touch views.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// Each request type is tagged with a string resource id in msg.what, and each reply is
			// routed by that tag.
			switch (msg.what) {
			case R.string.action_search_user:
				ArrayList<BeanForGroupMember> data = (ArrayList<BeanForGroupMember>) msg.obj;
				// An empty result clears memberList and the adapter is notified of it.
				if (memberList != null && !memberList.isEmpty()) {
					memberList.clear();
				}
				if ((data != null && !data.isEmpty())) {
					memberList.addAll(data);
					// The adapter is built on memberList itself, so later clear and addAll calls
					// appear after notifyDataSetChanged.
					if (adapter == null) {
						adapter = new AdapterForSearchUserList(
								ActivityForGroupAddMember.this, memberList);
						adapter.setOnMemStatusChangeListener(listener);
						group_member_list.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
				} else if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				break;
			case R.string.action_group_add_user:
				AlertDialog.Builder dialog = new AlertDialog.Builder(
						ActivityForGroupAddMember.this);
				dialog.setTitle("添加成功").setPositiveButton("确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Closes the screen after confirmation without setting a result.
								finish();
							}
						}).show();
				break;
			}
		}
	};
}
