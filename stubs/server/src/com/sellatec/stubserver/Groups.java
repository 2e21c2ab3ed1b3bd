// Backend replacement: groups and their members.
package com.sellatec.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.sellatec.stubserver.Req.now;
import static com.sellatec.stubserver.Req.ok;
import static com.sellatec.stubserver.Req.pick;
import static com.sellatec.stubserver.Req.refuse;

/**
 * State "groups" (stubs/server/data/groups.json): each group has groupid, groupname, notice,
 * createTime, updateTime, leader (a username), members [{username, createtime}], trainings
 * (trainingids of "courses"), tests (examineIds of "exams") and unread {username: count}.
 * The caller is the ticket's user; gusername names the member a request acts on.
 */
class Groups {

	static void register(Map<String, StubServer.Route> r) {
		r.put("action_get_group_list", Groups::myGroups);
		r.put("action_search_group", Groups::searchGroups);
		r.put("action_create_group", Groups::create);
		r.put("action_join_in_group", Groups::join);
		r.put("action_sign_out_group", Groups::signOut);
		r.put("action_delete_group", Groups::dissolve);
		r.put("action_change_group_name", Groups::rename);
		r.put("action_get_mem_list", Groups::members);
		r.put("action_search_user", Groups::searchUsers);
		r.put("action_group_add_user", Groups::addUser);
		r.put("action_group_delete_user", Groups::deleteUser);
		r.put("action_get_train_list_by_group", Groups::trainings);
		r.put("action_get_assessment_list_by_group", Groups::tests);
	}

	private static JSONArray groups(Req q) {
		JSONArray a = q.state.getJSONArray("groups");
		if (a == null) {
			a = new JSONArray();
			q.state.put("groups", a);
		}
		return a;
	}

	private static JSONObject group(Req q) {
		JSONObject g = q.find("groups", "groupid", q.need("groupid"));
		if (g == null)
			throw refuse("100", "群组不存在或已解散");
		return g;
	}

	private static JSONObject member(JSONObject g, String username) {
		JSONArray m = g.getJSONArray("members");
		for (int i = 0; i < m.size(); i++)
			if (m.getJSONObject(i).getString("username").equals(username))
				return m.getJSONObject(i);
		return null;
	}

	private static String me(Req q) {
		return q.user().getString("username");
	}

	private static JSONObject asMember(Req q) {
		JSONObject g = group(q);
		if (member(g, me(q)) == null)
			throw refuse("100", "您不是该群组成员");
		return g;
	}

	private static JSONObject asLeader(Req q, String what) {
		JSONObject g = group(q);
		if (!me(q).equals(g.getString("leader")))
			throw refuse("100", "只有群主可以" + what);
		return g;
	}

	private static void nameFree(Req q, String name, JSONObject self) {
		for (Object o : groups(q))
			if (o != self && name.equals(((JSONObject) o).getString("groupname")))
				throw refuse("100", "群组名称已存在");
	}

	/** A BeanForGroup row as the caller sees it. */
	private static JSONObject row(Req q, JSONObject g) {
		JSONObject d = pick(g, "groupid", "groupname", "notice", "createTime", "updateTime");
		JSONObject leader = q.find("users", "username", g.getString("leader"));
		d.put("groupleaderid", leader == null ? null : leader.getString("userId"));
		d.put("groupleadername", g.getString("leader"));
		JSONObject unread = g.getJSONObject("unread");
		d.put("cnt", unread == null ? 0 : unread.getIntValue(me(q)));
		JSONObject last = null;
		for (Object id : g.getJSONArray("trainings")) {
			JSONObject c = q.find("courses", "trainingid", (String) id);
			if (c != null && (last == null || c.getString("createtime").compareTo(last.getString("createtime")) > 0))
				last = c;
		}
		d.put("lasttitle", last == null ? null : last.getString("title"));
		d.put("lasttime", last == null ? g.getString("updateTime") : last.getString("createtime"));
		d.put("exist", member(g, me(q)) != null);
		return d;
	}

	private static JSONObject myGroups(Req q) {
		List<JSONObject> mine = new ArrayList<>();
		for (Object o : groups(q))
			if (member((JSONObject) o, me(q)) != null)
				mine.add((JSONObject) o);
		mine.sort((a, b) -> b.getString("updateTime").compareTo(a.getString("updateTime")));
		JSONArray d = new JSONArray();
		for (JSONObject g : q.page(mine, 10))
			d.add(row(q, g));
		return ok(d, "");
	}

	private static JSONObject searchGroups(Req q) {
		String key = q.need("groupname");
		JSONArray d = new JSONArray();
		for (Object o : groups(q))
			if (((JSONObject) o).getString("groupname").contains(key))
				d.add(row(q, (JSONObject) o));
		return ok(d, "");
	}

	private static JSONObject create(Req q) {
		String name = q.p("groupname").trim();
		if (name.isEmpty())
			throw refuse("400", "群组名称不能为空");
		nameFree(q, name, null);
		int id = 5000;
		for (Object o : groups(q))
			id = Math.max(id, Integer.parseInt(((JSONObject) o).getString("groupid")));
		String t = now();
		JSONObject g = new JSONObject(true);
		g.put("groupid", String.valueOf(id + 1));
		g.put("groupname", name);
		g.put("notice", q.p("notice"));
		g.put("createTime", t);
		g.put("updateTime", t);
		g.put("leader", me(q));
		JSONArray members = new JSONArray();
		g.put("members", members);
		g.put("trainings", new JSONArray());
		g.put("tests", new JSONArray());
		g.put("unread", new JSONObject());
		addMember(g, me(q));
		groups(q).add(g);
		return ok(null, "创建成功");
	}

	private static void addMember(JSONObject g, String username) {
		JSONObject m = new JSONObject(true);
		m.put("username", username);
		m.put("createtime", now());
		g.getJSONArray("members").add(m);
		g.put("updateTime", m.getString("createtime"));
	}

	/** The user a member request names: must exist. */
	private static String target(Req q) {
		String name = q.need("gusername");
		if (q.find("users", "username", name) == null)
			throw refuse("100", "用户不存在");
		return name;
	}

	private static JSONObject join(Req q) {
		JSONObject g = group(q);
		if (!target(q).equals(me(q)))
			throw refuse("100", "只能以本人身份加入群组");
		if (member(g, me(q)) != null)
			throw refuse("100", "您已在该群组中");
		addMember(g, me(q));
		return ok(null, "加入成功");
	}

	private static JSONObject signOut(Req q) {
		JSONObject g = group(q);
		if (!target(q).equals(me(q)))
			throw refuse("100", "只能退出本人所在的群组");
		if (member(g, me(q)) == null)
			throw refuse("100", "您不是该群组成员");
		if (me(q).equals(g.getString("leader")))
			throw refuse("100", "群主不能退出群组，请解散群组");
		g.getJSONArray("members").remove(member(g, me(q)));
		return ok(null, "退出成功");
	}

	private static JSONObject dissolve(Req q) {
		groups(q).remove(asLeader(q, "解散群组"));
		return ok(null, "解散成功");
	}

	private static JSONObject rename(Req q) {
		JSONObject g = asLeader(q, "修改群名称");
		String name = q.p("groupname").trim();
		if (name.isEmpty())
			throw refuse("400", "群组名称不能为空");
		nameFree(q, name, g);
		g.put("groupname", name);
		if (q.params.containsKey("notice"))
			g.put("notice", q.p("notice"));
		g.put("updateTime", now());
		return ok(null, "修改成功");
	}

	/** A BeanForGroupMember row of user u for group g. */
	private static JSONObject memberRow(JSONObject g, JSONObject u) {
		JSONObject m = member(g, u.getString("username"));
		JSONObject d = new JSONObject(true);
		d.put("id", g.getString("groupid") + "-" + u.getString("userId"));
		d.put("gusername", u.getString("username"));
		d.put("guserid", u.getString("userId"));
		d.put("groupid", g.getString("groupid"));
		d.put("nickName", u.getString("nickName"));
		d.put("region", u.getString("region"));
		d.put("province", u.getString("province"));
		d.put("leader", u.getString("username").equals(g.getString("leader")) ? "1" : "0");
		d.put("rolenames", u.getString("rolename"));
		d.put("createtime", m == null ? null : m.getString("createtime"));
		d.put("mobile", u.getString("mobile"));
		d.put("exist", m != null);
		return d;
	}

	private static JSONObject members(Req q) {
		JSONObject g = asMember(q);
		JSONArray d = new JSONArray();
		d.add(memberRow(g, q.find("users", "username", g.getString("leader"))));
		for (Object o : g.getJSONArray("members")) {
			String name = ((JSONObject) o).getString("username");
			if (!name.equals(g.getString("leader")))
				d.add(memberRow(g, q.find("users", "username", name)));
		}
		return ok(d, "");
	}

	private static JSONObject searchUsers(Req q) {
		JSONObject g = asMember(q);
		String key = q.need("gusername");
		JSONArray d = new JSONArray();
		for (Object o : q.state.getJSONArray("users")) {
			JSONObject u = (JSONObject) o;
			if (u.getString("username").contains(key) || String.valueOf(u.getString("nickName")).contains(key))
				d.add(memberRow(g, u));
		}
		return ok(d, "");
	}

	private static JSONObject addUser(Req q) {
		JSONObject g = asMember(q);
		String name = target(q);
		if (member(g, name) != null)
			throw refuse("100", "该用户已在群组中");
		addMember(g, name);
		return ok(null, "添加成功");
	}

	private static JSONObject deleteUser(Req q) {
		JSONObject g = asLeader(q, "删除成员");
		String name = target(q);
		if (member(g, name) == null)
			throw refuse("100", "该用户不在群组中");
		if (name.equals(g.getString("leader")))
			throw refuse("100", "不能删除群主");
		g.getJSONArray("members").remove(member(g, name));
		return ok(null, "删除成功");
	}

	/** Opening a group's lists marks it read for the caller. */
	private static void read(Req q, JSONObject g) {
		if (g.getJSONObject("unread") != null)
			g.getJSONObject("unread").remove(me(q));
	}

	private static JSONObject trainings(Req q) {
		JSONObject g = asMember(q);
		read(q, g);
		List<JSONObject> all = new ArrayList<>();
		for (Object id : g.getJSONArray("trainings")) {
			JSONObject c = q.find("courses", "trainingid", (String) id);
			if (c != null)
				all.add(c);
		}
		JSONArray d = new JSONArray();
		for (JSONObject c : q.page(all, 10)) {
			JSONObject row = pick(c, "trainingid", "title", "summary", "createtime", "updatetime", "userid", "channel",
					"area", "praiseCnt", "accessCnt", "isPublic", "state", "iconUrl");
			row.put("isRead", false);
			d.add(row);
		}
		return ok(d, "");
	}

	private static JSONObject tests(Req q) {
		JSONObject g = asMember(q);
		read(q, g);
		List<JSONObject> all = new ArrayList<>();
		for (Object id : g.getJSONArray("tests")) {
			JSONObject e = q.find("exams", "examineId", (String) id);
			if (e != null)
				all.add(e);
		}
		JSONArray d = new JSONArray();
		for (JSONObject e : q.page(all, 10))
			d.add(Exams.row(q, e));
		return ok(d, "");
	}
}
