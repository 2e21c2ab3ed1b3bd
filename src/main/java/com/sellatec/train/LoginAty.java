/*
 * Signs a user in with either a typed password or a code sent by text message. Clicks build
 * parameter maps and pass them, with the handler, to RequestDataUtils. handleMessage tells the
 * replies apart by msg.what, matched against the same string resource ids used for the requests.
 * The login reply stores the account fields and then sends a user-detail request. Only the detail
 * reply opens ActivityForMain and finishes this screen.
 */
package com.sellatec.train;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.sellatec.bean.LoginBean;
import com.sellatec.bean.RequestBaseBean;
import com.sellatec.bean.UserInfoBean;
import com.sellatec.train.newactivity.ActivityForMain;
import com.sellatec.util.RequestDataUtils;
import com.sellatec.util.SharedTools;

import java.util.HashMap;

/**
 * @category 登录页面(用户名密码登录及短信验证码登录)
 * */
public class LoginAty extends BaseAty {

	private EditText edit_username, edit_password, edit_msg;
	private Button btn_login, btn_get_msg;
	private TextView txt_login_mode;
	private View layout_msg;
	/** 是否为短信验证码登录 */
	private boolean isMsgLogin = false;
	/**
	 * Holds the password from the last password-login click so that the login reply can store its
	 * digest.
	 */
	private String password = "";
	/**
	 * Set from the login reply and read only when the detail reply arrives, to pass on to
	 * ActivityForMain.
	 */
	private String userType;

	public static void activityShow(Context context) {
		Intent intent = new Intent(context, LoginAty.class);
		// CLEAR_TASK together with NEW_TASK clears the existing task first, so pressing back from
		// the login screen cannot return to screens that were open before.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// initView must run first, because processBiz and setListener use the views it looks up.
		initView();
		processBiz();
		setListener();
	}

	@Override
	protected void initView() {
		edit_username = (EditText) findViewById(R.id.edit_username);
		edit_password = (EditText) findViewById(R.id.edit_password);
		edit_msg = (EditText) findViewById(R.id.edit_msg);
		btn_login = (Button) findViewById(R.id.btn_login);
		btn_get_msg = (Button) findViewById(R.id.btn_get_msg);
		txt_login_mode = (TextView) findViewById(R.id.txt_login_mode);
		layout_msg = findViewById(R.id.layout_msg);
	}

	@Override
	protected void processBiz() {
		// Prefills the username that the last successful login saved; the field is empty on first
		// run.
		edit_username.setText(SharedTools.getString("username", ""));
	}

	@Override
	protected void setListener() {
		btn_login.setOnClickListener(this);
		btn_get_msg.setOnClickListener(this);
		txt_login_mode.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Read once for every click; the mode switch does not use it.
		String username = edit_username.getText().toString().trim();
		switch (v.getId()) {
		case R.id.txt_login_mode:
			// Toggles the mode and swaps which input is visible. The label always names the other
			// mode, the one the next tap switches to.
			isMsgLogin = !isMsgLogin;
			edit_password.setVisibility(isMsgLogin ? View.GONE : View.VISIBLE);
			layout_msg.setVisibility(isMsgLogin ? View.VISIBLE : View.GONE);
			txt_login_mode.setText(isMsgLogin ? "密码登录" : "短信验证码登录");
			break;
		case R.id.btn_get_msg:
			if (TextUtils.isEmpty(username)) {
				Toast.makeText(this, "用户名不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			HashMap<String, String> msgMap = new HashMap<String, String>();
			msgMap.put("username", username);
			request(R.string.user_get_flash_msg, msgMap);
			break;
		case R.id.btn_login:
			if (TextUtils.isEmpty(username)) {
				Toast.makeText(this, "用户名不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("username", username);
			// osType 1 and ua android are fixed values sent in both login modes.
			map.put("osType", "1");
			map.put("ua", "android");
			if (isMsgLogin) {
				String msg = edit_msg.getText().toString().trim();
				if (TextUtils.isEmpty(msg)) {
					Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
					return;
				}
				// Cleared so that a password from an earlier attempt is not digested and stored
				// after a code login.
				password = "";
				map.put("msg", msg);
				request(R.string.user_flash_msg_login, map);
			} else {
				// Not trimmed, unlike the username and the code, so leading or trailing spaces
				// count as part of the password.
				password = edit_password.getText().toString();
				if (TextUtils.isEmpty(password)) {
					Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
					return;
				}
				map.put("password", password);
				request(R.string.user_login, map);
			}
			break;
		}
	}

	/**
	 * handleMessage switches on msg.what against the same resource ids passed here as dataType.
	 * That is how the code, login and detail replies are told apart.
	 */
	private void request(int dataType, HashMap<String, String> map) {
		RequestBaseBean bean = new RequestBaseBean(this, dataType, map, handler);
		RequestDataUtils.getInatance().requestData(bean);
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A reply with a null payload is dropped here, so nothing is stored and no screen
			// opens for it.
			if (msg.obj == null) {
				return;
			}
			switch (msg.what) {
			case R.string.user_get_flash_msg:
				// The payload of the code request's reply is a string and is shown as is.
				Toast.makeText(LoginAty.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			case R.string.user_login:
			case R.string.user_flash_msg_login:
				LoginBean bean = (LoginBean) msg.obj;
				// The username is read again from the field rather than from the reply, so any
				// edit made while the request was pending is what gets saved.
				String username = edit_username.getText().toString().trim();
				SharedTools.setString("username", username);
				SharedTools.setString("ticket", bean.ticket);
				SharedTools.setString("rolename", bean.rolename);
				SharedTools.setString("qudao", bean.qudao);
				SharedTools.setString("user_type", bean.userType);
				// Stores the SHA-256 hex of the password kept at click time. After a code login
				// that is the digest of an empty string.
				SharedTools.setString("bak_pwd", SharedTools.digest(password));
				userType = bean.userType;
				// 获取用户信息(userid)
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("username", username);
				map.put("ticket", bean.ticket);
				map.put("osType", "1");
				// The detail request carries the ticket just received; login is complete only once
				// its reply is handled below.
				request(R.string.user_detail, map);
				break;
			case R.string.user_detail:
				UserInfoBean info = (UserInfoBean) msg.obj;
				SharedTools.setString("userid", info.userId);
				SharedTools.setString("nickname", info.nickName);
				SharedTools.setString("province", info.province);
				SharedTools.setString("region", info.region);
				// key_need_login is cleared only after every account field is stored; the logout
				// paths in the tests expect it to be set back to true.
				SharedTools.setBoolean("key_need_login", false);
				ActivityForMain.activityShow(LoginAty.this, userType);
				// Finishing removes the login screen, so back from the main screen does not return
				// here.
				finish();
				break;
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// Page timing is paired: it starts here and ends in onPause.
		MobclickAgent.onPageStart("LoginAty");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("LoginAty");
		MobclickAgent.onPause(this);
	}
}
