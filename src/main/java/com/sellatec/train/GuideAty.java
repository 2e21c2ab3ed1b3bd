/*
 * Starts the app and routes the user according to how it was launched. A link URI with a "token"
 * is exchanged for a ticket through user_awaken. A "subToken" extra goes through szty, then user
 * details are fetched and the main screen opens with that user's type. With neither, the saved
 * login flag chooses LoginAty or the main screen after one second. Every reply returns to the
 * shared handler keyed by the request's string id.
 */
package com.sellatec.train;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.umeng.analytics.MobclickAgent;
import com.sellatec.bean.GetTicketBean;
import com.sellatec.bean.RequestBaseBean;
import com.sellatec.bean.SzBean;
import com.sellatec.bean.UserInfoBean;
import com.sellatec.train.newactivity.ActivityForMain;
import com.sellatec.util.Constant;
import com.sellatec.util.RequestDataUtils;
import com.sellatec.util.SharedTools;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.HashMap;

/**
 * @category 引导页及启动页面
 * */
public class GuideAty extends BaseAty {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// 全屏且无title
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The fullscreen flag and title feature are set before super.onCreate and setContentView,
		// because window features must be requested before content is added.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		// Automatic duration tracking is turned off; the onPageStart and onPageEnd calls time this
		// page instead.
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.updateOnlineConfig(this);

		getOtherIntent();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("GuideAty");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("GuideAty");
		MobclickAgent.onPause(this);
	}

	void gotoMain() {
	}

	@Override
	protected void initView() {

	}

	/**
	 * @category 接收浏览器等其它APP跳转过来的参数
	 */
	public void getOtherIntent() {
		Intent intent = getIntent();
		String subToken = "";
		if (intent == null) {
			return;
		}
		// 获取浏览器链接过来的参数
		Uri data = intent.getData();
		if (data == null) {
			subToken = getIntent().getStringExtra("subToken");
			// "from" defaults to 1. With a subToken, only 1 and 2 send a request; any other value
			// does nothing, and the screen stays open.
			int from = getIntent().getIntExtra("from", 1);
			String staffId = getIntent().getStringExtra("staffId");
			// For example, subToken "x", from 2 and staffId "7" send token, osType "1", from "2"
			// and staffId "7" through the three-argument loadData.
			if (!TextUtils.isEmpty(subToken)) {
				switch (from) {
				case 1:
					loadData(subToken, from);
					break;
				case 2:
					loadData(subToken, from, staffId);
					break;
				}
			} else {
				// With no subToken, the guide layout shows for one second before message 1 routes
				// the user.
				handler.sendEmptyMessageDelayed(1, 1000);
			}
		} else {
			String token = data.getQueryParameter("token");
			loadDataForTicket(token);
		}

	}

	@Override
	public void onClick(View v) {

	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// 判断是否需要登录
				boolean needLogin = SharedTools.getBoolean("key_need_login",
						true);
				// "key_need_login" defaults to true, so with no saved flag the user goes to
				// LoginAty.
				if (needLogin) {
					Intent intent = new Intent(GuideAty.this, LoginAty.class);
					startActivity(intent);
					finish();
				} else {
					// 无需登录,则读取保存的userType
					String userType = SharedTools.getString("user_type", "10");
					// "user_type" falls back to "10" when none has been saved.
					ActivityForMain.activityShow(GuideAty.this, userType);
					finish();
				}
				break;
			case R.string.user_detail:
				UserInfoBean bean = (UserInfoBean) msg.obj;
				// A null reply opens nothing, and the guide stays on screen.
				if (bean != null) {
					ActivityForMain.activityShow(GuideAty.this, bean.userType);
					finish();
				}
				break;
			case R.string.szty:
				sbean = (SzBean) msg.obj;
				if (sbean != null) {
					// Username and ticket are saved before getUserInfo because that method reads
					// them back from SharedTools to build its request.
					SharedTools.setString("username", sbean.username);
					SharedTools.setString("ticket", sbean.ticket);
					// 标志以后的登陆跳转是否为沃校园
					Constant.isWoLogin = true;
					getUserInfo();
				}
				break;
			case R.string.user_awaken:
				GetTicketBean wbean = (GetTicketBean) msg.obj;
				SharedTools.setString("username", wbean.username);
				SharedTools.setString("ticket", wbean.ticket);
				// The awaken path always stores and opens user type "10".
				SharedTools.setString("user_type", "10");
				ActivityForMain.activityShow(GuideAty.this, "10");
				finish();
				break;

			}
		}
	};

	private SzBean sbean;

	/**
	 * 从token中获取ticket
	 */
	private void loadDataForTicket(String token) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("token", token);
		RequestBaseBean bean = new RequestBaseBean(this,
				R.string.user_awaken, map, handler);
		RequestDataUtils.getInatance().requestData(bean);
	}

	/**
	 * 获取ticket
	 * */
	private void loadData(String subToken, int from, String staffId) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("token", subToken);
		map.put("osType", "1");
		map.put("from", from + "");
		map.put("staffId", staffId + "");

		RequestBaseBean bean = new RequestBaseBean(this, R.string.szty, map,
				handler);
		RequestDataUtils.getInatance().requestData(bean);
	}

	/**
	 * 获取ticket
	 * */
	private void loadData(String subToken, int from) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("token", subToken);
		map.put("osType", "1");
		map.put("from", from + "");

		RequestBaseBean bean = new RequestBaseBean(this, R.string.szty, map,
				handler);
		RequestDataUtils.getInatance().requestData(bean);
	}

	@Override
	protected void processBiz() {
	}

	@Override
	protected void setListener() {

	}

	/** 获取用户信息 */
	protected void getUserInfo() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("username", SharedTools.getString("username", ""));
		map.put("ticket", SharedTools.getString("ticket", ""));
		map.put("osType", "1");
		RequestBaseBean bean = new RequestBaseBean(this, R.string.user_detail,
				map, handler, false);
		RequestDataUtils.getInatance().requestData(bean);
	}

	/**
	 * @category 执行Linux命令并返回出口值
	 */
	public static int rootCommand(String command) {
		// Starts a su shell and writes the command and then "exit" to its input. It waits and
		// returns the shell's exit value, or -1 if the shell could not start, a write failed or
		// the wait was interrupted.
		Process process = null;
		DataOutputStream os = null;
		try {
			// 切换到root帐号
			process = Runtime.getRuntime().exec("su");
			os = new DataOutputStream(process.getOutputStream());
			os.writeBytes(command + "\n");
			// "exit" ends the shell after the command so waitFor can return.
			os.writeBytes("exit\n");
			os.flush();
			try {
				int result = process.waitFor();
				return result;
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (os != null) {
					os.close();
				}
				process.destroy();
			} catch (Exception e) {
			}
		}
		return -1;
	}

}
