// Backend replacement: account routes (login, SMS code, wake-up tokens, profile, push binding, version, password, logout).
package com.sellatec.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import static com.sellatec.stubserver.Req.ok;
import static com.sellatec.stubserver.Req.pick;
import static com.sellatec.stubserver.Req.refuse;

class Accounts {

	private static final SecureRandom RANDOM = new SecureRandom();

	static void register(Map<String, StubServer.Route> r) {
		r.put("user_login", Accounts::passwordLogin);
		r.put("api.loginByPassword", Accounts::passwordLogin);
		r.put("user_get_flash_msg", Accounts::sendCode);
		r.put("user_authcode", Accounts::sendCode);
		r.put("user_flash_msg_login", Accounts::codeLogin);
		r.put("api.loginByFlashMsg", Accounts::codeLogin);
		r.put("user_awaken", Accounts::awaken);
		r.put("user_woLogin", Accounts::szty); // szty posts to the user_woLogin path
		r.put("szty", Accounts::szty);
		r.put("user_detail", Accounts::detail);
		r.put("user_bind_client_id", Accounts::bindClient);
		r.put("check_version", Accounts::version);
		r.put("user_modifypw", Accounts::modifyPassword);
		r.put("user_resetPW", Accounts::resetPassword);
		r.put("api.requestLogout", Accounts::logout);
	}

	/** Issues a ticket: data has the LoginBean / LoginResult fields. */
	private static JSONObject login(Req q, JSONObject u) {
		JSONObject d = pick(u, "system", "rolename", "qudao", "userType");
		d.put("ticket", q.issueTicket(u));
		return ok(d, "登录成功");
	}

	private static JSONObject passwordLogin(Req q) {
		if (q.p("username").isEmpty() || q.p("password").isEmpty())
			throw refuse("400", "请输入用户名和密码");
		JSONObject u = q.find("users", "username", q.p("username"));
		if (u == null || !q.p("password").equals(u.getString("password")))
			throw refuse("100", "用户名或密码错误");
		return login(q, u);
	}

	private static JSONObject sendCode(Req q) {
		JSONObject u = q.user();
		String mobile = u.getString("mobile");
		if (!q.p("mobile").isEmpty() && !q.p("mobile").equals(mobile))
			throw refuse("100", "手机号与账号不符");
		if (mobile == null || mobile.length() < 11)
			throw refuse("100", "该账号未绑定手机号");
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		q.state.getJSONObject("codes").put(u.getString("username"), code);
		System.out.println("stub server: 验证码 " + u.getString("username") + " " + mobile + ": " + code);
		JSONObject d = pick(u, "username");
		d.put("mobile", mobile.substring(0, 3) + "****" + mobile.substring(7));
		return ok(d, "验证码已发送，请注意查收");
	}

	/** Takes the user's pending SMS code if msg matches it. */
	private static JSONObject checkCode(Req q) {
		JSONObject u = q.user();
		String code = q.state.getJSONObject("codes").getString(u.getString("username"));
		if (code == null || !code.equals(q.need("msg")))
			throw refuse("100", "验证码错误");
		q.state.getJSONObject("codes").remove(u.getString("username"));
		return u;
	}

	private static JSONObject codeLogin(Req q) {
		return login(q, checkCode(q));
	}

	private static JSONObject tokenUser(Req q, String tokens) {
		JSONObject u = q.find("users", "username", q.state.getJSONObject(tokens).getString(q.need("token")));
		if (u == null)
			throw refuse("100", "链接已失效，请重新登录");
		return u;
	}

	private static JSONObject awaken(Req q) {
		JSONObject u = tokenUser(q, "awakenTokens");
		JSONObject d = pick(u, "username", "rolename", "qudao");
		d.put("ticket", q.issueTicket(u));
		return ok(d, "");
	}

	private static JSONObject szty(Req q) {
		JSONObject u = tokenUser(q, "sztyTokens");
		String from = q.p("from").isEmpty() ? "1" : q.p("from");
		if (!from.equals("1") && !from.equals("2"))
			throw refuse("400", "来源参数错误");
		if (from.equals("2") && !q.p("staffId").equals(u.getString("staffId")))
			throw refuse("100", "工号与登录令牌不符");
		JSONObject d = pick(u, "username");
		d.put("ticket", q.issueTicket(u));
		return ok(d, "");
	}

	/** data has the UserInfoBean fields. */
	private static JSONObject detail(Req q) {
		JSONObject u = q.user(), d = pick(u, "userId", "userName", "nickName", "channel", "orgDnName", "userType",
				"mobile", "email", "province", "region", "head", "creatTime", "updateTime", "description");
		d.put("userName", u.getString("username"));
		return ok(d, "");
	}

	private static JSONObject bindClient(Req q) {
		JSONObject u = q.user();
		u.put("clientId", q.p("clientId"));
		u.put("tags", q.p("tags"));
		return ok(pick(u, "username", "clientId", "tags"), "绑定成功");
	}

	private static JSONObject version(Req q) {
		JSONArray all = q.state.getJSONArray("versions");
		JSONObject best = null;
		for (int i = 0; i < all.size(); i++) {
			JSONObject v = all.getJSONObject(i);
			if (v.getString("os").equals(q.p("os").isEmpty() ? "2" : q.p("os"))
					&& (best == null || v.getIntValue("versionCode") > best.getIntValue("versionCode")))
				best = v;
		}
		if (best == null)
			throw refuse("100", "暂无版本信息");
		return ok(best, "");
	}

	private static JSONObject modifyPassword(Req q) {
		JSONObject u = q.user();
		if (!q.need("oldPassword").equals(u.getString("password")))
			throw refuse("100", "原密码错误");
		if (q.need("newPassword").equals(q.p("oldPassword")))
			throw refuse("100", "新密码不能与原密码相同");
		setPassword(u, q.p("newPassword"));
		return ok(null, "密码修改成功");
	}

	/** Resets to the initial password (the app then asks for a change); a sent SMS code must match. */
	private static JSONObject resetPassword(Req q) {
		JSONObject u = q.params.containsKey("msg") ? checkCode(q) : q.user();
		setPassword(u, "123456");
		return ok(null, "密码已重置为初始密码123456，请登录后修改");
	}

	private static void setPassword(JSONObject u, String password) {
		u.put("password", password);
		u.put("updateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
	}

	private static JSONObject logout(Req q) {
		if (q.user == null)
			throw refuse("401", "登录已失效，请重新登录");
		q.state.getJSONObject("tickets").remove(q.p("ticket"));
		return ok(null, "已退出登录");
	}
}
