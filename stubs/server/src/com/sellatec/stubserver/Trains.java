// Backend replacement: trains tab, channels, course lists, search, course detail, comments, notices.
package com.sellatec.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import static com.sellatec.stubserver.Req.now;
import static com.sellatec.stubserver.Req.ok;
import static com.sellatec.stubserver.Req.pick;
import static com.sellatec.stubserver.Req.refuse;

/**
 * State read: "trainTypes" (channel tree), "courses" (with docList), and from data/trains.json
 * "topCourses" (banner ids), "sortFields" (filter groups; each field has a "match": course key and
 * values, or "docType": attachment types), "notices", "comments". State written: "comments",
 * "praises" and "courseReads" ({username, trainingId}), "learnRecords" ({studyLogid, username,
 * trainingId, progress, updatetime}), "signins" ({username, date, point}), "noticeReads"
 * ({username, noticeId}), "bonds" (bond -> username). A course's accessCnt grows with each detail
 * view and its praiseCnt with each praise. A detail's "favorite" comes from the user's favourites
 * (Favourites); sign-in, a first reading and a praise earn points there.
 */
class Trains {

	static void register(Map<String, StubServer.Route> r) {
		r.put("training_top_list", Trains::topList);
		r.put("trainingType_list", q -> ok(q.state.getJSONArray("trainTypes"), ""));
		r.put("training_list_product", q -> courseList(q, false));
		r.put("training_list_hot", q -> courseList(q, true));
		r.put("training_search", Trains::search);
		r.put("myTraining_search", Trains::myTrainingSearch);
		r.put("training_sort_field_list", Trains::sortFields);
		r.put("training_news_counts", Trains::newsCount);
		r.put("cmd_jifen_getsignstate", Trains::signState);
		r.put("cmd_jifen_signin", Trains::signIn);
		r.put("message_notice_list", Trains::notices);
		r.put("message_notice_detail", Trains::noticeDetail);
		r.put("training_detail", Trains::detail);
		r.put("mytraining_detail", Trains::detail);
		r.put("learn_detail", Trains::detail);
		r.put("favorite_detail", Trains::detail);
		r.put("comment_list", Trains::comments);
		r.put("comment_commit", Trains::commentCommit);
		r.put("comment_dianzan", Trains::praise);
		r.put("learn_commit", Trains::learnCommit);
		r.put("bond_newBond", Trains::newBond);
	}

	/** Whether state list {@code list} (read only; absent or not a list: no) holds an item of the user with field = value. */
	static boolean has(Req q, String list, JSONObject u, String field, String value) {
		Object a = q.state.get(list);
		for (Object o : a instanceof JSONArray ? (JSONArray) a : new JSONArray()) {
			JSONObject e = (JSONObject) o;
			if (u.getString("username").equals(e.getString("username")) && value.equals(e.getString(field)))
				return true;
		}
		return false;
	}

	static JSONObject course(Req q) {
		JSONObject c = q.find("courses", "trainingid", q.need("trainingId"));
		if (c == null)
			throw refuse("100", "课程不存在");
		return c;
	}

	/** The channel of the given id in the tree, or null. */
	static JSONObject findType(JSONArray types, String id) {
		for (int i = 0; types != null && i < types.size(); i++) {
			JSONObject t = types.getJSONObject(i), in = id.equals(t.getString("trainingTypeId")) ? t : findType(t.getJSONArray("sons"), id);
			if (in != null)
				return in;
		}
		return null;
	}

	/** The ids of a channel and of all channels under it. */
	static Set<String> subtree(JSONObject t, Set<String> into) {
		into.add(t.getString("trainingTypeId"));
		for (int i = 0; t.getJSONArray("sons") != null && i < t.getJSONArray("sons").size(); i++)
			subtree(t.getJSONArray("sons").getJSONObject(i), into);
		return into;
	}

	/** The sort fields chosen ("f1_f2"): within a group any may match, every group must. */
	static boolean matchesFields(Req q, JSONObject c) {
		if (q.p("sortField").isEmpty())
			return true;
		Set<String> chosen = new HashSet<>(List.of(q.p("sortField").split("_")));
		for (Object g : q.list("sortFields")) {
			boolean any = false, hit = false;
			for (Object o : ((JSONObject) g).getJSONArray("groupValue")) {
				JSONObject f = (JSONObject) o;
				if (!chosen.contains(f.getString("field")))
					continue;
				any = true;
				if (f.containsKey("docType")) {
					for (Object d : c.getJSONArray("docList"))
						hit |= f.getJSONArray("docType").contains(((JSONObject) d).getIntValue("type"));
				} else {
					JSONObject m = f.getJSONObject("match");
					for (String k : m.keySet())
						hit |= m.getJSONArray(k).contains(c.getString(k));
				}
			}
			if (any && !hit)
				return false;
		}
		return true;
	}

	/** A course as a list row (DataBean), with the user's read mark. */
	static JSONObject row(Req q, JSONObject c, JSONObject u) {
		JSONObject d = pick(c, "trainingid", "title", "summary", "createtime", "updatetime", "userid", "channel", "area",
				"praiseCnt", "accessCnt", "isPublic", "state");
		d.put("isRead", has(q, "courseReads", u, "trainingId", c.getString("trainingid")));
		return d;
	}

	static List<JSONObject> sorted(Req q, boolean hot, java.util.function.Predicate<JSONObject> keep) {
		List<JSONObject> all = new ArrayList<>();
		for (Object o : q.state.getJSONArray("courses"))
			if (keep.test((JSONObject) o) && matchesFields(q, (JSONObject) o))
				all.add((JSONObject) o);
		Comparator<JSONObject> byTime = Comparator.comparing(c -> c.getString("createtime"));
		Comparator<JSONObject> order = hot ? Comparator.<JSONObject>comparingInt(c -> c.getIntValue("accessCnt")).thenComparing(byTime) : byTime;
		all.sort(order.thenComparing(c -> c.getString("trainingid")).reversed());
		return all;
	}

	static JSONObject courseList(Req q, boolean hot) {
		JSONObject u = q.user();
		JSONObject type = q.p("trainingTypeId").isEmpty() ? null : findType(q.state.getJSONArray("trainTypes"), q.p("trainingTypeId"));
		if (type == null && !q.p("trainingTypeId").isEmpty())
			throw refuse("100", "频道不存在");
		Set<String> channels = type == null ? null : subtree(type, new HashSet<>());
		JSONArray r = new JSONArray();
		for (Object c : q.page(sorted(q, hot, c -> channels == null || channels.contains(c.getString("trainingTypeId"))), 10))
			r.add(row(q, (JSONObject) c, u));
		return ok(r, "");
	}

	static boolean matchesWords(String keyword, String... texts) {
		for (String w : keyword.trim().split("\\s+")) {
			boolean found = false;
			for (String t : texts)
				found |= t != null && t.toLowerCase().contains(w.toLowerCase());
			if (!found)
				return false;
		}
		return true;
	}

	static JSONObject search(Req q) {
		JSONObject u = q.user();
		String keyword = q.need("keyword");
		JSONArray r = new JSONArray();
		for (Object c : q.page(sorted(q, "1".equals(q.p("sortType")), c -> matchesWords(keyword, c.getString("title"),
				c.getString("summary"), c.getString("description"))), 10))
			r.add(row(q, (JSONObject) c, u));
		return ok(r, "");
	}

	/** The user's own learning records whose course matches the words, as BeanForAssessment rows. */
	static JSONObject myTrainingSearch(Req q) {
		JSONObject u = q.user();
		String keyword = q.need("keyword");
		List<JSONObject> mine = new ArrayList<>();
		for (Object o : q.list("learnRecords")) {
			JSONObject rec = (JSONObject) o, c = q.find("courses", "trainingid", rec.getString("trainingId"));
			if (c != null && u.getString("username").equals(rec.getString("username"))
					&& matchesWords(keyword, c.getString("title"), c.getString("summary"), c.getString("description"))) {
				JSONObject d = pick(c, "trainingid", "title", "createtime", "channel", "area");
				d.put("progress", rec.getIntValue("progress"));
				d.put("updatetime", rec.getString("updatetime"));
				mine.add(d);
			}
		}
		mine.sort(Comparator.comparing((JSONObject d) -> d.getString("updatetime")).reversed());
		return ok(q.page(mine, 10), "");
	}

	static JSONObject topList(Req q) {
		q.user();
		JSONArray r = new JSONArray();
		for (Object id : q.list("topCourses")) {
			JSONObject c = q.find("courses", "trainingid", (String) id);
			if (c != null) {
				JSONObject d = pick(c, "trainingid", "title", "summary", "createtime", "updatetime", "iconUrl");
				d.put("trainingTypeId", c.getIntValue("trainingTypeId"));
				r.add(d);
			}
		}
		return ok(r, "");
	}

	static JSONObject sortFields(Req q) {
		q.user();
		JSONArray r = new JSONArray();
		for (Object o : q.list("sortFields")) {
			JSONObject g = (JSONObject) o, d = pick(g, "groupName");
			JSONArray values = new JSONArray();
			for (Object f : g.getJSONArray("groupValue"))
				values.add(pick((JSONObject) f, "name", "field"));
			d.put("groupValue", values);
			r.add(d);
		}
		return ok(r, "");
	}

	/** The notices published by the given time that the user has not opened. */
	static JSONObject newsCount(Req q) {
		JSONObject u = q.user();
		String time = q.p("time").isEmpty() ? now() : q.p("time");
		int count = 0;
		for (Object o : q.list("notices")) {
			JSONObject n = (JSONObject) o;
			if (n.getString("createTime").compareTo(time) <= 0 && !has(q, "noticeReads", u, "noticeId", n.getString("noticeId")))
				count++;
		}
		JSONObject d = new JSONObject(true);
		d.put("count", count);
		return ok(d, "");
	}

	static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	static JSONObject signState(Req q) {
		JSONObject u = q.user(), d = new JSONObject(true);
		d.put("bsign", has(q, "signins", u, "date", q.p("date").isEmpty() ? today() : q.p("date")));
		return ok(d, "");
	}

	/** Signs in for today: the points are the length of the run of days signed in, at most 5. */
	static JSONObject signIn(Req q) {
		JSONObject u = q.user();
		if (has(q, "signins", u, "date", today()))
			throw refuse("100", "今天已经签到过了");
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		Calendar cal = Calendar.getInstance();
		int point = 1;
		for (; point < 5; point++) {
			cal.add(Calendar.DAY_OF_MONTH, -1);
			if (!has(q, "signins", u, "date", day.format(cal.getTime())))
				break;
		}
		JSONObject s = new JSONObject(true);
		s.put("username", u.getString("username"));
		s.put("date", today());
		s.put("point", point);
		q.list("signins").add(s);
		Favourites.earn(q, "sign", "", "每日签到", point);
		return ok(pick(s, "point"), "签到成功");
	}

	static JSONObject notices(Req q) {
		JSONObject u = q.user();
		List<JSONObject> all = new ArrayList<>();
		for (Object o : q.list("notices")) {
			JSONObject n = (JSONObject) o, d = pick(n, "noticeId", "title", "summary", "createTime", "noticeUrl", "previewType", "picUrl");
			d.put("isRead", has(q, "noticeReads", u, "noticeId", n.getString("noticeId")));
			all.add(d);
		}
		all.sort(Comparator.comparing((JSONObject d) -> d.getString("createTime")).thenComparing(d -> d.getIntValue("noticeId")).reversed());
		return ok(q.page(all, 10), "");
	}

	static JSONObject noticeDetail(Req q) {
		JSONObject u = q.user(), n = q.find("notices", "noticeId", q.need("noticeId"));
		if (n == null)
			throw refuse("100", "公告不存在");
		if (!has(q, "noticeReads", u, "noticeId", n.getString("noticeId"))) {
			JSONObject r = new JSONObject(true);
			r.put("username", u.getString("username"));
			r.put("noticeId", n.getString("noticeId"));
			q.list("noticeReads").add(r);
		}
		return ok(n, "");
	}

	static JSONObject learnRecord(Req q, JSONObject u, String trainingId) {
		for (Object o : q.list("learnRecords")) {
			JSONObject r = (JSONObject) o;
			if (u.getString("username").equals(r.getString("username")) && trainingId.equals(r.getString("trainingId")))
				return r;
		}
		return null;
	}

	/** The comments of a course, newest first (DetailCommentBean). */
	static List<JSONObject> courseComments(Req q, String trainingId) {
		List<JSONObject> all = new ArrayList<>();
		for (Object o : q.list("comments"))
			if (trainingId.equals(((JSONObject) o).getString("trainingId")))
				all.add((JSONObject) o);
		all.sort(Comparator.comparing((JSONObject c) -> c.getString("createTime")).thenComparing(c -> c.getIntValue("commentId")).reversed());
		return all;
	}

	/** The course as a LearnBean; a view counts as an access and marks the course read. */
	static JSONObject detail(Req q) {
		JSONObject u = q.user(), c = course(q);
		String id = c.getString("trainingid");
		c.put("accessCnt", c.getIntValue("accessCnt") + 1);
		if (!has(q, "courseReads", u, "trainingId", id)) {
			JSONObject r = new JSONObject(true);
			r.put("username", u.getString("username"));
			r.put("trainingId", id);
			q.list("courseReads").add(r);
		}
		JSONObject d = pick(c, "title", "summary", "createtime", "updatetime", "description", "docList");
		d.put("trainingId", id);
		d.put("userId", c.getString("userid"));
		JSONObject rec = learnRecord(q, u, id);
		d.put("studyLogid", rec == null ? null : rec.getString("studyLogid"));
		d.put("progress", rec == null ? 0 : rec.getIntValue("progress"));
		d.put("praise", has(q, "praises", u, "trainingId", id));
		d.put("favorite", Favourites.isFavourite(q, id));
		d.put("comment", q.page(courseComments(q, id), 10));
		return ok(d, "");
	}

	static JSONObject comments(Req q) {
		q.user();
		return ok(q.page(courseComments(q, course(q).getString("trainingid")), 10), "");
	}

	static JSONObject commentCommit(Req q) {
		JSONObject u = q.user(), c = course(q);
		String text = q.need("comment").trim();
		if (text.isEmpty())
			throw refuse("100", "评论内容为空");
		int id = 1;
		for (Object o : q.list("comments"))
			id = Math.max(id, ((JSONObject) o).getIntValue("commentId") + 1);
		JSONObject m = new JSONObject(true);
		m.put("commentId", id);
		m.put("trainingId", c.getString("trainingid"));
		m.put("userId", u.getIntValue("userId"));
		m.put("userName", u.getString("username"));
		m.put("nickName", u.getString("nickName"));
		m.put("head", u.getString("head"));
		m.put("content", text);
		m.put("createTime", now());
		m.put("updateTime", m.getString("createTime"));
		m.put("reply", null);
		q.list("comments").add(m);
		return ok(pick(m, "commentId", "createTime"), "评论成功");
	}

	static JSONObject praise(Req q) {
		JSONObject u = q.user(), c = course(q);
		if (has(q, "praises", u, "trainingId", c.getString("trainingid")))
			throw refuse("100", "您已经赞过了");
		JSONObject p = new JSONObject(true);
		p.put("username", u.getString("username"));
		p.put("trainingId", c.getString("trainingid"));
		q.list("praises").add(p);
		c.put("praiseCnt", c.getIntValue("praiseCnt") + 1);
		Favourites.earn(q, "praise", c.getString("trainingid"), c.getString("title"), 1);
		return ok(pick(c, "praiseCnt"), "点赞成功");
	}

	/** Keeps the user's furthest reading progress (0-100) of the course. */
	static JSONObject learnCommit(Req q) {
		JSONObject u = q.user(), c = course(q);
		int progress = q.number("progress", -1);
		if (progress < 0 || progress > 100)
			throw refuse("400", "学习进度错误");
		JSONObject r = learnRecord(q, u, c.getString("trainingid"));
		if (r == null) {
			r = new JSONObject(true);
			r.put("studyLogid", String.valueOf(q.list("learnRecords").size() + 1));
			r.put("username", u.getString("username"));
			r.put("trainingId", c.getString("trainingid"));
			q.list("learnRecords").add(r);
			Favourites.earn(q, "read", c.getString("trainingid"), c.getString("title"), 5);
		}
		r.put("progress", Math.max(progress, r.getIntValue("progress")));
		r.put("updatetime", now());
		return ok(pick(r, "studyLogid", "progress"), "提交成功");
	}

	/** A new single-use bond for the user's link page. */
	static JSONObject newBond(Req q) {
		if (q.user == null)
			throw refuse("401", "登录已失效，请重新登录");
		JSONObject u = q.user;
		String bond = UUID.randomUUID().toString().replace("-", "");
		JSONObject bonds = q.state.getJSONObject("bonds");
		if (bonds == null)
			q.state.put("bonds", bonds = new JSONObject());
		bonds.put(bond, u.getString("username"));
		JSONObject d = new JSONObject(true);
		d.put("bond", bond);
		return ok(d, "");
	}
}
