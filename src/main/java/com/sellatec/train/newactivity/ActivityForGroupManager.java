/*
 * Shows one group's members and lets the user search them, add or remove them, rename the group,
 * leave it, or (as leader) dissolve it. Each action sends a request through HttpRequestHelper with
 * the inner handler, and the reply comes back to that handler keyed by an R.string action id. The
 * handler then edits memberList in place and refreshes the adapter. processBiz reads the group id,
 * name and leader flag from the launching intent. Those values decide which controls are shown and
 * go into every request. onResume reloads the member list each time the screen comes to the front.
 */
package com.sellatec.train.newactivity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sellatec.train.BaseAty;
import com.sellatec.train.R;
import com.sellatec.train.newadapter.AdapterForMemberList;
import com.sellatec.train.newbean.BeanForGroupMember;
import com.sellatec.train.newnet.HttpRequestHelper;
import com.sellatec.util.SharedTools;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class ActivityForGroupManager extends BaseAty {

	private TextView txt_search;
	private TextView txt_cancel;
	private EditText edit_change_group_name;
	private EditText edit_input;
	private ImageView button_add_member;
	private Button button_sign_out;
	private ImageView button_upload_desc;
	private ImageView button_back_group_manager;
	private ImageView button_change_group_name;
	private TextView txt_group_for_person_count;
	private ListView group_member_list;
	/**
	 * The adapter keeps this same list object, so replies clear, fill or trim it in place and then
	 * call notifyDataSetChanged instead of assigning a new list.
	 */
	private List<BeanForGroupMember> memberList = new ArrayList<BeanForGroupMember>();
	private AdapterForMemberList adapter;
	private String currentGroupId = "";
	private String currentGroupName = "";
	/**
	 * Set by the row callback before an add or delete request, and read back by the handler's add
	 * and delete cases to find which member the reply refers to.
	 */
	private String currentUserName;
	/**
	 * Leaders can rename and dissolve; other members can only leave, and they see the name field
	 * read-only.
	 */
	private boolean isGroupLeader = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_for_group_manager);
		// initView must run first, because processBiz and setListener both use the views it looks
		// up.
		initView();
		processBiz();
		setListener();
	}
	/**
	 * Fired by a member row: adding is sent at once, while removing first asks for confirmation in
	 * a dialog.
	 */
	private AdapterForMemberList.OnMemberStatusChangeListener listener = new AdapterForMemberList.OnMemberStatusChangeListener() {
		
		@Override
		public void onStatusChanged(boolean add,String username) {
			currentUserName = username;
			if (add) {
				HttpRequestHelper.requestForGroupAddUser(ActivityForGroupManager.this, handler, currentGroupId, currentUserName, true);
			}else {
				new AlertDialog.Builder(ActivityForGroupManager.this)
				.setTitle("是否删除该组员")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
					}
				})
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						HttpRequestHelper.requestForGroupDeleteUser(ActivityForGroupManager.this, handler, currentGroupId, currentUserName, true);
					}
				})
				.show();
			}
			
		}
	};
	/**
	 * Given to the adapter, which is built with the leader flag; dissolving the group is sent only
	 * after the dialog is confirmed.
	 */
	private AdapterForMemberList.OnLeaderDeleteGroupListener listenerCancel = new AdapterForMemberList.OnLeaderDeleteGroupListener() {
		
		@Override
		public void onGroupCanceled() {
			new AlertDialog.Builder(ActivityForGroupManager.this).setTitle("是否解散该群组").setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					HttpRequestHelper.requestForCancelGroup(ActivityForGroupManager.this, handler, currentGroupId, false);
				}
			}).show();
		}
	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_search:
			// Input made only of spaces trims to length 0, so it shows the toast and sends
			// nothing.
			if (edit_input.getText().toString().trim().length()>0) {
				InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				if (inputMethodManager.isActive()) {
					inputMethodManager.hideSoftInputFromWindow(edit_input.getWindowToken(), 0);
				}
				// The search is limited to this group, and its reply comes back as
				// action_search_user.
				HttpRequestHelper.requestForSearchUser(ActivityForGroupManager.this, handler, edit_input.getText().toString().trim(),currentGroupId, true);
			}else {
				Toast.makeText(ActivityForGroupManager.this, "搜索内容不能为空", Toast.LENGTH_LONG).show();
			}
			break;
		// The add screen gets the group id; when it closes, onResume reloads the list so new
		// members appear.
		case R.id.button_add_member:
			Intent intent = new Intent();
			intent.putExtra("group_id", currentGroupId);
			intent.setClass(this, ActivityForGroupAddMember.class);
			startActivity(intent);
			break;
		case R.id.button_sign_out:
			new AlertDialog.Builder(this).setTitle("是否退出群组").setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					HttpRequestHelper.requestForJoinOutGroup(ActivityForGroupManager.this, handler, currentGroupId, SharedTools.getString("username", ""), true);
				}
			}).show();
			break;
		case R.id.button_upload_desc:
			intent = new Intent();
			intent.setClass(this, ActivityForGroupUploadDesc.class);
			startActivity(intent);
			break;
		// Returns whatever is in the name field, even if the rename was never confirmed, with the
		// same result code as onBackPressed.
		case R.id.button_back_group_manager:
			intent = new Intent();
			intent.putExtra("group_name", edit_change_group_name.getText().toString().trim());
			setResult(10010, intent);
			finish();
			break;
		case R.id.button_makesure:
			String input = edit_change_group_name.getText().toString().trim();
			// An empty trimmed name sends no request.
			if (input==null||input.equals("")) {
				return;
			}
			HttpRequestHelper.requestForChangeGroupName(ActivityForGroupManager.this, handler, currentGroupId, input, "group", true);
			break;
		default:
			break;
		}
	}
	/**
	 * Mirrors the back button so the system back key returns the name to the caller the same way.
	 */
	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		intent.putExtra("group_name", edit_change_group_name.getText().toString().trim());
		setResult(10010, intent);
		finish();
	}
	@Override
	protected void initView() {
		txt_search = (TextView) findViewById(R.id.txt_search);
		txt_cancel = (TextView) findViewById(R.id.txt_cancel);
		edit_change_group_name = (EditText) findViewById(R.id.edit_change_group_name);
		edit_input = (EditText) findViewById(R.id.edit_input);
		button_add_member = (ImageView) findViewById(R.id.button_add_member);
		button_sign_out = (Button) findViewById(R.id.button_sign_out);
		button_upload_desc = (ImageView) findViewById(R.id.button_upload_desc);
		group_member_list = (ListView) findViewById(R.id.group_member_list);
		button_back_group_manager = (ImageView) findViewById(R.id.button_back_group_manager);
		button_change_group_name = (ImageView) findViewById(R.id.button_makesure);
		txt_group_for_person_count = (TextView) findViewById(R.id.txt_group_for_person_count);
	}

	@Override
	protected void processBiz() {
		// All later requests use this id; the name is only copied into the field when it is
		// present.
		currentGroupId = getIntent().getStringExtra("group_id");
		currentGroupName = getIntent().getStringExtra("group_name");
		isGroupLeader = getIntent().getBooleanExtra("is_group_leader", false);
		if (currentGroupName!=null) {
			edit_change_group_name.setText(currentGroupName);
		}
		// A leader cannot leave their own group, so the leave button is hidden; a non-leader loses
		// the confirm button and the field is disabled.
		if (isGroupLeader) {
			button_sign_out.setVisibility(View.GONE);
		}else {
			button_change_group_name.setVisibility(View.GONE);
			edit_change_group_name.setEnabled(false);
		}
		Log.i("ActivityForGroupManager", "leader is = "+isGroupLeader);
	}

	/**
	 * Runs on first display and every time the screen returns, so the list is reloaded after
	 * adding members or uploading a description.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		state = STATE_NORMAL;
		HttpRequestHelper.requestForGetGroupMemList(this, handler, currentGroupId, true);
		// Emptying the list right away means old members are not shown until the reply refills it.
		if (memberList!=null&&!memberList.isEmpty()) {
			memberList.clear();
		}
		if (adapter!=null) {
			adapter.notifyDataSetChanged();
		}
		
		
	}
	@Override
	protected void setListener() {
		txt_search.setOnClickListener(this);
		txt_cancel.setOnClickListener(this);
		button_add_member.setOnClickListener(this);
		button_sign_out.setOnClickListener(this);
		button_upload_desc.setOnClickListener(this);
		button_back_group_manager.setOnClickListener(this);
		button_change_group_name.setOnClickListener(this);
	}
	
	/**
	 * Each case matches the action id that the request passed back as msg.what, with msg.obj
	 * carrying the parsed list where there is one.
	 */
	private Handler handler = new Handler(){
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case R.string.action_get_mem_list:
				ArrayList<BeanForGroupMember> memberarrayList2 = (ArrayList<BeanForGroupMember>) msg.obj;
				if (memberList!=null&&!memberList.isEmpty()) {
					memberList.clear();
				}
				if (memberarrayList2!=null&&!memberarrayList2.isEmpty()) {
					memberList.addAll(memberarrayList2);
					// The adapter is created on the first non-empty reply and reused afterwards;
					// if every reply is empty, no adapter is ever set and the list stays blank.
					if (adapter==null) {
						adapter = new AdapterForMemberList(ActivityForGroupManager.this, memberList,isGroupLeader);
						adapter.setOnMemStatusChangeListener(listener);
						adapter.setOnLeaderDeleteGroupListener(listenerCancel);
						group_member_list.setAdapter(adapter);
					}else {
						adapter.notifyDataSetChanged();
					}
				}else if (adapter!=null) {
					adapter.notifyDataSetChanged();
				};
				// The count comes from the list after the update, e.g. three members gives "共 3
				// 人"; search replies do not change this label.
				txt_group_for_person_count.setText(String.format("共 %s 人", memberList.size()));
				break;
			case R.string.action_search_user:
				ArrayList<BeanForGroupMember> memberarrayList = (ArrayList<BeanForGroupMember>) msg.obj;
				// Search results take the place of the full member list until the next onResume
				// reload.
				if (memberList!=null&&!memberList.isEmpty()) {
					memberList.clear();
				}
				List<BeanForGroupMember> newList = new ArrayList<BeanForGroupMember>();
				if (memberarrayList!=null&&!memberarrayList.isEmpty()) {
					// only show users that are already members of the group
					for (BeanForGroupMember b : memberarrayList) {
						if (b.exist) {
							newList.add(b);
						}
					}
					memberList.addAll(newList);
					if (adapter==null) {
						adapter = new AdapterForMemberList(ActivityForGroupManager.this, memberList,isGroupLeader);
						adapter.setOnMemStatusChangeListener(listener);
						adapter.setOnLeaderDeleteGroupListener(listenerCancel);
						group_member_list.setAdapter(adapter);
					}else {
						adapter.notifyDataSetChanged();
					}
				}else if (adapter!=null) {
					adapter.notifyDataSetChanged();
				};
				break;
			case R.string.action_group_delete_user:
				Log.i("ActivityForGroupManager", "sam.lee on handle response message delete user success");
				// Only the first member whose name matches is removed, and the loop breaks right
				// away because removing during a for-each and then continuing would throw
				// ConcurrentModificationException.
				for (BeanForGroupMember b : memberList) {
					if (b.gusername.equals(currentUserName)) {
						memberList.remove(b);
						break;
					}
				}
				adapter.notifyDataSetChanged();
				break;
			case R.string.action_group_add_user:
				Log.i("ActivityForGroupManager", "sam.lee on handle response message add user success");
				// The row stays in the list; setting exist lets the adapter show it as a member
				// after the refresh.
				for (BeanForGroupMember b : memberList) {
					if (b.gusername.equals(currentUserName)) {
						b.exist = true;
						break;
					}
				}
				adapter.notifyDataSetChanged();
				break;
			// A rename needs no list change; the new name is already in the field and goes back to
			// the caller on exit.
			case R.string.action_change_group_name:
				new AlertDialog.Builder(ActivityForGroupManager.this).setTitle("群名称修改成功！").setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
				break;
			// Leaving and dissolving both end here. The screen brings the main screen below it back
			// to the front, clearing the group's screens above it, so they are not returned to.
			case R.string.action_sign_out_group://退群
			case R.string.action_delete_group://解散
				Log.i("ActivityForGroupManager", "sam.lee on handle response message sign out success");
				Intent intent = new Intent();
				intent.putExtra("is_from_group_manager", true);
				intent.setClass(ActivityForGroupManager.this, ActivityForMain.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				finish();
				break;

			default:
				break;
			}
		};
	};
}
