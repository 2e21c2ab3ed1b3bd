// Backend replacement: one request as a route sees it (route name, parameters, state, ticket check).
package com.sellatec.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Req {

	/** A refused request: replied with this code and description. */
	public static class Refused extends RuntimeException {
		final String code;

		Refused(String code, String description) {
			super(description);
			this.code = code;
		}
	}

	public final String route;
	public final Map<String, String> params;
	public final JSONObject state;
	/** The user of the request's ticket, or null when it sent none. */
	public final JSONObject user;

	Req(String route, Map<String, String> params, JSONObject state) {
		this.route = route;
		this.params = params;
		this.state = state;
		if (params.containsKey("ticket")) {
			String owner = state.getJSONObject("tickets").getString(p("ticket"));
			if (owner == null || !(p("username").isEmpty() || p("username").equals(owner)))
				throw refuse("401", "登录已失效，请重新登录");
			user = find("users", "username", owner);
		} else {
			user = null;
		}
	}

	/** A parameter, "" when absent. */
	public String p(String name) {
		String v = params.get(name);
		return v == null ? "" : v;
	}

	/** An integer parameter, def when absent. */
	public int number(String name, int def) {
		try {
			return p(name).isEmpty() ? def : Integer.parseInt(p(name));
		} catch (NumberFormatException e) {
			throw refuse("400", "参数格式错误：" + name);
		}
	}

	/** The rows from the start parameter on, at most count of them (count absent: def). */
	public <T> List<T> page(List<T> rows, int def) {
		int start = Math.max(0, number("start", 0)), count = Math.max(0, number("count", def));
		return new ArrayList<>(rows.subList(Math.min(start, rows.size()), Math.min(start + count, rows.size())));
	}

	public String need(String name) {
		if (p(name).isEmpty())
			throw refuse("400", "缺少参数：" + name);
		return p(name);
	}

	public static Refused refuse(String code, String description) {
		return new Refused(code, description);
	}

	/** The ticket's user, else the user named by the username parameter. */
	public JSONObject user() {
		JSONObject u = user != null ? user : find("users", "username", need("username"));
		if (u == null)
			throw refuse("100", "用户不存在");
		return u;
	}

	/** The item of state list {@code list} whose {@code field} equals {@code value}, or null. */
	public JSONObject find(String list, String field, String value) {
		JSONArray a = state.getJSONArray(list);
		for (int i = 0; a != null && i < a.size(); i++)
			if (value != null && value.equals(a.getJSONObject(i).getString(field)))
				return a.getJSONObject(i);
		return null;
	}

	/** State list {@code name}, created empty on first use. */
	public JSONArray list(String name) {
		JSONArray a = state.getJSONArray(name);
		if (a == null) {
			a = new JSONArray();
			state.put(name, a);
		}
		return a;
	}

	/** The time now, as the app's dates are written. */
	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** A new ticket for the user, kept until logout. */
	public String issueTicket(JSONObject u) {
		String t = UUID.randomUUID().toString().replace("-", "").toUpperCase();
		state.getJSONObject("tickets").put(t, u.getString("username"));
		return t;
	}

	/** A copy of the named fields of o. */
	public static JSONObject pick(JSONObject o, String... fields) {
		JSONObject r = new JSONObject(true);
		for (String f : fields)
			r.put(f, o.get(f));
		return r;
	}

	public static JSONObject ok(Object data, String description) {
		JSONObject o = new JSONObject(true);
		o.put("code", "200");
		o.put("description", description);
		o.put("data", data);
		return o;
	}
}
