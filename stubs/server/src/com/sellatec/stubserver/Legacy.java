// Backend replacement: older UI: learning, notices, share community, upload, hot Q&A, service chat.
package com.sellatec.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.sellatec.stubserver.Req.now;
import static com.sellatec.stubserver.Req.ok;
import static com.sellatec.stubserver.Req.pick;
import static com.sellatec.stubserver.Req.refuse;

/**
 * State (stubs/server/data/legacy.json): "learnLogs" (a user's learning of a course), "publicNotices",
 * "shares" (each with its docList), "hotTypes"/"hotItems", "serviceAnswers" (keyword → support answer)
 * with "serviceDefault", and the run-time lists "uploads" (stored upload files) and "serviceIssues"
 * (chat messages both ways). The older UI's data pages: "businessTypes" (channels of the 业务 page);
 * the 活动 page lists the courses that the notices announce.
 */
class Legacy {

	static void register(Map<String, StubServer.Route> r) {
		r.put("learn_list", Legacy::learnList);
		r.put("notice_list", Legacy::noticeList);
		r.put("share_list", Legacy::shareList);
		r.put("share_myShareList", Legacy::myShareList);
		r.put("share_detail", Legacy::shareDetail);
		r.put("share_deleteshare", Legacy::deleteShare);
		r.put("share_share", Legacy::share);
		r.put("file_upload", Legacy::upload);
		r.put("hotQA_typeList", Legacy::hotTypes);
		r.put("hotQA_list", Legacy::hotList);
		r.put("service_commit", Legacy::serviceCommit);
		r.put("service_reply", Legacy::serviceReply);
		r.put("training_list_business", Legacy::businessList);
		r.put("training_list_active", Legacy::activeList);
		r.put("myTraining_list", Legacy::myTrainingList);
		// The app posts the 业务/活动 pages to the product path (RequestDataUtils.detailUrl) with type ids
		// "2"/"3", which name no channel: those go to their own lists.
		StubServer.Route product = r.get("training_list_product");
		r.put("training_list_product", q -> {
			String type = q.p("trainingTypeId");
			if (Trains.findType(q.state.getJSONArray("trainTypes"), type) != null || !type.matches("[23]"))
				return product.handle(q);
			return type.equals("2") ? businessList(q) : activeList(q);
		});
	}

	/** The next numeric id after the largest in the list's field, starting from base. */
	private static String nextId(JSONArray a, String field, int base) {
		int max = base;
		for (int i = 0; i < a.size(); i++)
			max = Math.max(max, Integer.parseInt(a.getJSONObject(i).getString(field)));
		return String.valueOf(max + 1);
	}

	private static List<JSONObject> newestFirst(List<JSONObject> l, String field) {
		l.sort(Comparator.comparing((JSONObject o) -> o.getString(field)).reversed());
		return l;
	}

	/** The user's learnt courses (LearnBean), last learnt first. */
	private static JSONObject learnList(Req q) {
		JSONObject u = q.user();
		List<JSONObject> logs = new ArrayList<>();
		for (Object o : q.list("learnLogs"))
			if (u.getString("username").equals(((JSONObject) o).getString("username")))
				logs.add((JSONObject) o);
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject log : newestFirst(logs, "updatetime")) {
			JSONObject c = q.find("courses", "trainingid", log.getString("trainingid"));
			if (c == null)
				continue;
			JSONObject b = pick(c, "title", "summary", "description", "createtime", "docList");
			b.put("trainingId", c.getString("trainingid"));
			b.put("updatetime", log.getString("updatetime"));
			b.put("userId", u.getString("userId"));
			b.put("studyLogid", log.getString("studyLogid"));
			b.put("progress", log.getIntValue("progress"));
			b.put("comment", new JSONArray());
			rows.add(b);
		}
		return ok(q.page(rows, 20), "");
	}

	/** DataBean rows of the courses in the "businessTypes" channels (and those under them), newest first. */
	private static JSONObject businessList(Req q) {
		JSONObject u = q.user();
		Set<String> channels = new HashSet<>();
		for (Object id : q.list("businessTypes")) {
			JSONObject t = Trains.findType(q.state.getJSONArray("trainTypes"), (String) id);
			if (t != null)
				Trains.subtree(t, channels);
		}
		JSONArray r = new JSONArray();
		for (Object c : q.page(Trains.sorted(q, false, c -> channels.contains(c.getString("trainingTypeId"))), 10))
			r.add(Trains.row(q, (JSONObject) c, u));
		return ok(r, "");
	}

	/** DataBean rows of the courses that the notices announce, the newest notice first. */
	private static JSONObject activeList(Req q) {
		JSONObject u = q.user();
		List<JSONObject> notices = new ArrayList<>();
		for (Object o : q.list("publicNotices"))
			notices.add((JSONObject) o);
		Map<String, JSONObject> rows = new LinkedHashMap<>();
		for (JSONObject n : newestFirst(notices, "createtime")) {
			JSONObject c = q.find("courses", "trainingid", n.getString("trainingid"));
			if (c != null)
				rows.putIfAbsent(c.getString("trainingid"), Trains.row(q, c, u));
		}
		return ok(q.page(new ArrayList<>(rows.values()), 10), "");
	}

	/** DataBean rows of the courses the user has learnt (learnLogs and learn_commit's records), last learnt first. */
	private static JSONObject myTrainingList(Req q) {
		JSONObject u = q.user();
		Map<String, String> learnt = new HashMap<>(); // trainingid -> last learnt
		for (Object o : q.list("learnLogs"))
			if (u.getString("username").equals(((JSONObject) o).getString("username")))
				learnt.merge(((JSONObject) o).getString("trainingid"), ((JSONObject) o).getString("updatetime"), (a, b) -> a.compareTo(b) > 0 ? a : b);
		for (Object o : q.list("learnRecords"))
			if (u.getString("username").equals(((JSONObject) o).getString("username")))
				learnt.merge(((JSONObject) o).getString("trainingId"), ((JSONObject) o).getString("updatetime"), (a, b) -> a.compareTo(b) > 0 ? a : b);
		List<String> ids = new ArrayList<>(learnt.keySet());
		ids.sort(Comparator.comparing((String id) -> learnt.get(id)).reversed());
		List<JSONObject> rows = new ArrayList<>();
		for (String id : ids) {
			JSONObject c = q.find("courses", "trainingid", id);
			if (c != null)
				rows.add(Trains.row(q, c, u));
		}
		return ok(q.page(rows, 10), "");
	}

	/** PublicBean rows, newest first. */
	private static JSONObject noticeList(Req q) {
		q.user();
		List<JSONObject> rows = new ArrayList<>();
		for (Object o : q.list("publicNotices"))
			rows.add(pick((JSONObject) o, "noticeid", "trainingid", "title", "summary", "picurl", "createtime", "updatetime"));
		return ok(q.page(newestFirst(rows, "createtime"), 20), "");
	}

	private static JSONObject shareRow(JSONObject s) {
		return pick(s, "shareId", "title", "summary", "createTime", "updateTime", "userId", "state", "type");
	}

	/** Published shares of everyone (state "1"), newest first; a tag narrows them. */
	private static JSONObject shareList(Req q) {
		q.user();
		List<JSONObject> rows = new ArrayList<>();
		for (Object o : q.list("shares")) {
			JSONObject s = (JSONObject) o;
			if ("1".equals(s.getString("state")) && (q.p("tag").isEmpty() || q.p("tag").equals(s.getString("tag"))))
				rows.add(shareRow(s));
		}
		return ok(q.page(newestFirst(rows, "createTime"), 20), "");
	}

	/** The user's own shares, whatever their state, newest first. */
	private static JSONObject myShareList(Req q) {
		JSONObject u = q.user();
		List<JSONObject> rows = new ArrayList<>();
		for (Object o : q.list("shares")) {
			JSONObject s = (JSONObject) o;
			if (u.getString("userId").equals(s.getString("userId")) && (q.p("tag").isEmpty() || q.p("tag").equals(s.getString("tag"))))
				rows.add(shareRow(s));
		}
		return ok(q.page(newestFirst(rows, "createTime"), 20), "");
	}

	private static JSONObject findShare(Req q) {
		JSONObject s = q.find("shares", "shareId", q.need("shareId"));
		if (s == null)
			throw refuse("100", "该分享不存在或已删除");
		return s;
	}

	/** A share as a LearnBean; each attachment url carries the request's ticket. */
	private static JSONObject shareDetail(Req q) {
		JSONObject u = q.user(), s = findShare(q);
		if (!"1".equals(s.getString("state")) && !u.getString("userId").equals(s.getString("userId")))
			throw refuse("100", "该分享尚未通过审核");
		JSONObject b = pick(s, "shareId", "title", "summary", "userId");
		b.put("trainingId", s.getString("shareId"));
		b.put("createtime", s.getString("createTime"));
		b.put("updatetime", s.getString("updateTime"));
		b.put("description", s.getString("summary"));
		JSONArray docs = new JSONArray();
		for (Object o : s.getJSONArray("docList")) {
			JSONObject d = (JSONObject) ((JSONObject) o).clone();
			d.put("trainingId", s.getString("shareId"));
			d.put("shareId", s.getString("shareId"));
			d.put("url", d.getString("url") + "?docId=" + d.getString("docId") + "&ticket=" + q.p("ticket"));
			docs.add(d);
		}
		b.put("docList", docs);
		b.put("comment", new JSONArray());
		return ok(b, "");
	}

	private static JSONObject deleteShare(Req q) {
		JSONObject u = q.user(), s = findShare(q);
		if (!u.getString("userId").equals(s.getString("userId")))
			throw refuse("100", "只能删除自己的分享");
		q.list("shares").remove(s);
		return ok(pick(s, "shareId"), "删除成功");
	}

	/** Stores the uploaded file part "upload"; data describes it for share_share. */
	private static JSONObject upload(Req q) {
		JSONObject u = q.user();
		String name = q.need("upload"), path = q.need("upload.path");
		String ext = name.lastIndexOf('.') < 0 ? "" : name.substring(name.lastIndexOf('.') + 1).toLowerCase();
		int type = ext.matches("mp4|3gp|avi|mov|flv") ? 1 : ext.matches("ppt|pptx") ? 2 : ext.matches("doc|docx") ? 3
				: ext.matches("xls|xlsx") ? 4 : ext.equals("pdf") ? 5 : ext.matches("jpg|jpeg|png|gif|bmp") ? 6
				: ext.equals("txt") ? 7 : ext.matches("mp3|amr|wav") ? 12 : 0;
		JSONArray uploads = q.list("uploads");
		JSONObject f = new JSONObject(true);
		f.put("fileId", nextId(uploads, "fileId", 9000));
		f.put("name", name);
		f.put("type", type);
		f.put("size", new File(path).length());
		f.put("url", "https://api.training.example/4g/files/" + new File(path).getName());
		f.put("createtime", now());
		JSONObject stored = (JSONObject) f.clone();
		stored.put("username", u.getString("username"));
		stored.put("path", path);
		uploads.add(stored);
		return ok(f, "上传成功");
	}

	/** Publishes a share of the user's uploaded files (data: a JSON array of file_upload replies). */
	private static JSONObject share(Req q) {
		JSONObject u = q.user();
		JSONArray files;
		try {
			files = JSON.parseArray(q.need("data"));
		} catch (RuntimeException e) {
			throw refuse("400", "附件参数错误");
		}
		if (files == null || files.isEmpty())
			throw refuse("100", "请先上传附件");
		JSONArray shares = q.list("shares");
		String shareId = nextId(shares, "shareId", 6000), time = now();
		JSONArray docs = new JSONArray();
		for (Object o : files) {
			JSONObject f = q.find("uploads", "fileId", ((JSONObject) o).getString("fileId"));
			if (f == null || !u.getString("username").equals(f.getString("username")))
				throw refuse("100", "附件不存在，请重新上传");
			JSONObject d = new JSONObject(true);
			d.put("docId", shareId + "-" + f.getString("fileId"));
			d.put("title", f.getString("name"));
			d.put("name", f.getString("name"));
			d.put("type", f.getIntValue("type"));
			d.put("url", f.getString("url"));
			d.put("userId", u.getString("userId"));
			d.put("auditId", "");
			d.put("state", "1");
			d.put("createtime", time);
			d.put("modiRoleName", "");
			docs.add(d);
		}
		JSONObject s = new JSONObject(true);
		s.put("shareId", shareId);
		s.put("title", q.p("title").isEmpty() ? "我的分享" : q.p("title"));
		s.put("summary", q.p("summary"));
		s.put("createTime", time);
		s.put("updateTime", time);
		s.put("userId", u.getString("userId"));
		s.put("state", "1");
		s.put("type", docs.getJSONObject(0).getIntValue("type"));
		s.put("tag", "");
		s.put("docList", docs);
		shares.add(0, s);
		return ok(shareRow(s), "分享成功");
	}

	private static JSONObject hotTypes(Req q) {
		q.user();
		JSONArray rows = new JSONArray();
		for (Object o : q.list("hotTypes"))
			if ("1".equals(((JSONObject) o).getString("enabled")))
				rows.add(o);
		return ok(rows, "");
	}

	private static JSONObject hotList(Req q) {
		q.user();
		JSONObject type = q.find("hotTypes", "typeId", q.need("typeId"));
		if (type == null || !"1".equals(type.getString("enabled")))
			throw refuse("100", "该问答分类不存在");
		List<JSONObject> rows = new ArrayList<>();
		for (Object o : q.list("hotItems"))
			if (type.getString("typeId").equals(((JSONObject) o).getString("qatypeid")))
				rows.add((JSONObject) o);
		return ok(q.page(newestFirst(rows, "createTime"), 20), "");
	}

	private static JSONObject serviceRow(JSONObject m) {
		return pick(m, "issueId", "pIssueId", "userId", "user", "photoUrl", "content", "createTime", "updateTime", "state", "flag");
	}

	/**
	 * Stores the user's message and the support answer to it: the answer of the first
	 * "serviceAnswers" keyword the message contains, else "serviceDefault".
	 */
	private static JSONObject serviceCommit(Req q) {
		JSONObject u = q.user();
		String content = q.need("content"), time = now();
		JSONArray issues = q.list("serviceIssues");
		JSONObject m = new JSONObject(true);
		m.put("issueId", nextId(issues, "issueId", 7000));
		m.put("pIssueId", "");
		m.put("userId", u.getString("userId"));
		m.put("user", u.getString("username"));
		m.put("photoUrl", "");
		m.put("content", content);
		m.put("createTime", time);
		m.put("updateTime", time);
		m.put("state", "3");
		m.put("flag", false);
		issues.add(m);
		String answer = q.state.getString("serviceDefault");
		for (Object o : q.list("serviceAnswers")) {
			if (content.contains(((JSONObject) o).getString("keyword"))) {
				answer = ((JSONObject) o).getString("content");
				break;
			}
		}
		JSONObject a = new JSONObject(true);
		a.put("issueId", nextId(issues, "issueId", 7000));
		a.put("pIssueId", m.getString("issueId"));
		a.put("userId", u.getString("userId"));
		a.put("user", "客服");
		a.put("photoUrl", "");
		a.put("content", answer);
		a.put("createTime", time);
		a.put("updateTime", time);
		a.put("state", "1");
		a.put("flag", true);
		a.put("delivered", false);
		issues.add(a);
		m.put("state", "4");
		return ok(serviceRow(m), "提交成功");
	}

	/** Support answers to the user not yet delivered (each goes out once), oldest first. */
	private static JSONObject serviceReply(Req q) {
		JSONObject u = q.user();
		JSONArray rows = new JSONArray();
		for (Object o : q.list("serviceIssues")) {
			JSONObject m = (JSONObject) o;
			if (m.getBooleanValue("flag") && u.getString("userId").equals(m.getString("userId")) && !m.getBooleanValue("delivered")) {
				m.put("delivered", true);
				rows.add(serviceRow(m));
			}
		}
		return ok(rows, "");
	}
}
