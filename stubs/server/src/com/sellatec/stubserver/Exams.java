// Backend replacement: assessment lists, exams, practice.
package com.sellatec.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.sellatec.stubserver.Req.now;
import static com.sellatec.stubserver.Req.ok;
import static com.sellatec.stubserver.Req.pick;
import static com.sellatec.stubserver.Req.refuse;

/**
 * State: "exams" (each with "kind": 1 practice library, 2 self-test/exam, 3 operation; "examineTypeId": 0
 * self-test, 1 exam; "limit" in minutes; "questions" with their options and right answers) and
 * "examResults" (user -> examineId -> score, right and wrong question numbers, answers). An exam row's
 * "countdown" is the seconds left to answer (0 once the exam has closed), its "score" the recorded score
 * or "-1". A self-test without a time limit has countdown 0.
 */
class Exams {

	/** Status filter of the list (FragmentForAssessment): 1 未完成, 2 已完成, 3 已过期; 4-6 two of them. */
	private static final String[] STATUS_SETS = { "123", "1", "2", "3", "12", "13", "23" };

	static void register(Map<String, StubServer.Route> r) {
		r.put("examine_course_list", q -> list(q, 2));
		r.put("examine_prastic_list", q -> list(q, 1));
		r.put("examine_operation_list", q -> list(q, 3));
		r.put("examine_search_list", Exams::search);
		r.put("examine_question_list", Exams::questions);
		r.put("examine_commit", Exams::commit);
		r.put("examine_commitSingle", Exams::commitSingle);
	}

	private static long secondsUntil(String date) {
		try {
			return (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date).getTime() - System.currentTimeMillis()) / 1000;
		} catch (ParseException | NullPointerException e) {
			return Long.MAX_VALUE / 2;
		}
	}

	private static JSONObject results(Req q, JSONObject user) {
		JSONObject all = q.state.getJSONObject("examResults");
		if (all == null)
			q.state.put("examResults", all = new JSONObject(true));
		JSONObject mine = all.getJSONObject(user.getString("username"));
		if (mine == null)
			all.put(user.getString("username"), mine = new JSONObject(true));
		return mine;
	}

	private static JSONObject exam(Req q) {
		JSONObject e = q.find("exams", "examineId", q.need("examineId"));
		if (e == null)
			throw refuse("100", "考核不存在");
		return e;
	}

	private static boolean closed(JSONObject e) {
		return e.getIntValue("examineTypeId") == 1 && secondsUntil(e.getString("validTime")) <= 0;
	}

	/** 1 未完成, 2 已完成, 3 已过期 (an exam whose time is over). */
	private static int status(JSONObject e, JSONObject result) {
		return closed(e) ? 3 : result != null ? 2 : 1;
	}

	/** A list row (BeanForAssessment) of exam e for the user; Groups may use it for group tests. */
	static JSONObject row(Req q, JSONObject e) {
		JSONObject d = pick(e, "examineId", "examineTypeId", "title", "area", "channel", "timeStart", "validTime",
				"createtime", "updatetime", "trainingid", "fileUrl");
		JSONObject result = results(q, q.user()).getJSONObject(e.getString("examineId"));
		d.put("count", e.getJSONArray("questions").size());
		d.put("score", result == null ? "-1" : result.getString("score"));
		d.put("progress", result == null ? 0 : 100);
		long left = 0, until = secondsUntil(e.getString("validTime")), limit = e.getLongValue("limit") * 60;
		if (until > 0 && limit > 0)
			left = Math.min(limit, until);
		else if (until > 0 && e.getIntValue("examineTypeId") == 1)
			left = until;
		d.put("countdown", String.valueOf(left));
		return d;
	}

	private static JSONObject list(Req q, int kind) {
		JSONObject mine = results(q, q.user());
		String statuses = STATUS_SETS[Math.max(0, Math.min(6, q.number("status", 0)))];
		List<JSONObject> rows = new ArrayList<>();
		JSONArray exams = q.state.getJSONArray("exams");
		for (int i = 0; i < exams.size(); i++) {
			JSONObject e = exams.getJSONObject(i);
			if (e.getIntValue("kind") != kind)
				continue;
			if (kind != 1 && !q.p("type").isEmpty() && e.getIntValue("examineTypeId") != q.number("type", -1))
				continue;
			if (!statuses.contains(String.valueOf(status(e, mine.getJSONObject(e.getString("examineId"))))))
				continue;
			rows.add(row(q, e));
		}
		return ok(q.page(rows, 20), "");
	}

	private static JSONObject search(Req q) {
		q.user();
		String keyword = q.p("keyword").trim();
		List<JSONObject> rows = new ArrayList<>();
		JSONArray exams = q.state.getJSONArray("exams");
		for (int i = 0; i < exams.size(); i++) {
			JSONObject e = exams.getJSONObject(i);
			if (keyword.isEmpty() || e.getString("title").contains(keyword) || e.getString("area").contains(keyword))
				rows.add(row(q, e));
		}
		if ("0".equals(q.p("sortType")))
			rows.sort((a, b) -> b.getString("timeStart").compareTo(a.getString("timeStart")));
		return ok(q.page(rows, 20), "");
	}

	/** QuestionBean rows (options with isAnswer, as the app grades and reviews locally); top-level status "1" for a questionnaire. */
	private static JSONObject questions(Req q) {
		q.user();
		JSONObject e = exam(q);
		JSONArray all = e.getJSONArray("questions");
		JSONArray data = new JSONArray();
		for (Object question : q.page(all, all.size())) {
			JSONObject src = (JSONObject) question, d = pick(src, "questionId", "title", "qtype", "sequence", "score",
					"createTime", "updateTime");
			d.put("examineId", e.getString("examineId"));
			d.put("limit", e.getIntValue("limit"));
			d.put("countdown", row(q, e).getString("countdown"));
			JSONArray options = new JSONArray();
			for (int j = 0; j < src.getJSONArray("options").size(); j++) {
				JSONObject o = (JSONObject) src.getJSONArray("options").getJSONObject(j).clone();
				o.put("questionId", src.getString("questionId"));
				o.put("createTime", src.getString("createTime"));
				o.put("updateTime", src.getString("updateTime"));
				options.add(o);
			}
			d.put("options", options);
			data.add(d);
		}
		JSONObject reply = ok(data, "");
		reply.put("status", e.getString("questionnaire"));
		return reply;
	}

	/** The option ids of one answer: a JSON array (numbers or strings) or a comma list. */
	private static List<String> ids(Object answer) {
		List<String> ids = new ArrayList<>();
		if (answer instanceof JSONArray) {
			for (Object o : (JSONArray) answer)
				if (o != null && !String.valueOf(o).isEmpty())
					ids.add(String.valueOf(o));
		} else if (answer != null) {
			for (String s : String.valueOf(answer).replaceAll("[\\[\\]\"]", "").split(","))
				if (!s.trim().isEmpty())
					ids.add(s.trim());
		}
		return ids;
	}

	private static void checkOpen(Req q, JSONObject e, JSONObject mine) {
		if (closed(e))
			throw refuse("100", "考试已过期，不能提交");
		if (e.getIntValue("examineTypeId") == 1 && e.getIntValue("kind") == 2 && mine.containsKey(e.getString("examineId")))
			throw refuse("100", "该考试已提交，不能重复提交");
	}

	/**
	 * Scores the answers in "data" ({"questionId":[optionId,...]}), falling back to answers saved by
	 * examine_commitSingle, and records the result. data: ScoreBean (right/wrong hold question numbers;
	 * unanswered questions are in neither).
	 */
	private static JSONObject commit(Req q) {
		JSONObject user = q.user(), e = exam(q), mine = results(q, user);
		checkOpen(q, e, mine);
		JSONObject given;
		try {
			given = JSON.parseObject(q.need("data"));
		} catch (RuntimeException x) {
			throw refuse("400", "答案格式错误");
		}
		JSONObject drafts = drafts(q, user, e), answers = new JSONObject(true);
		JSONArray right = new JSONArray(), wrong = new JSONArray();
		int score = 0;
		JSONArray questions = e.getJSONArray("questions");
		for (int i = 0; i < questions.size(); i++) {
			JSONObject qu = questions.getJSONObject(i);
			String id = qu.getString("questionId");
			List<String> chosen = ids(given.containsKey(id) ? given.get(id) : drafts.get(id));
			if (chosen.isEmpty())
				continue;
			answers.put(id, chosen);
			Set<String> rightIds = new HashSet<>();
			JSONArray options = qu.getJSONArray("options");
			for (int j = 0; j < options.size(); j++)
				if ("true".equals(options.getJSONObject(j).getString("isAnswer")))
					rightIds.add(options.getJSONObject(j).getString("optionId"));
			if (rightIds.equals(new HashSet<>(chosen))) {
				right.add(qu.getString("sequence"));
				score += qu.getIntValue("score");
			} else {
				wrong.add(qu.getString("sequence"));
			}
		}
		JSONObject result = new JSONObject(true);
		result.put("score", score);
		result.put("right", right);
		result.put("wrong", wrong);
		result.put("answers", answers);
		result.put("commitTime", now());
		mine.put(e.getString("examineId"), result);
		Favourites.earn(q, "examine", e.getString("examineId"), e.getString("title"), 10);
		drafts.clear();
		JSONObject d = pick(result, "score", "right", "wrong");
		d.put("examineid", e.getString("examineId"));
		d.put("examineTitle", e.getString("title"));
		return ok(d, "1".equals(e.getString("questionnaire")) ? "问卷已提交，感谢参与" : "交卷成功");
	}

	private static JSONObject drafts(Req q, JSONObject user, JSONObject e) {
		JSONObject all = q.state.getJSONObject("examDrafts");
		if (all == null)
			q.state.put("examDrafts", all = new JSONObject(true));
		String key = user.getString("username") + "/" + e.getString("examineId");
		if (!all.containsKey(key))
			all.put(key, new JSONObject(true));
		return all.getJSONObject(key);
	}

	/** Saves one question's answer (questionId, answer: option ids) until the exam is submitted. */
	private static JSONObject commitSingle(Req q) {
		JSONObject user = q.user(), e = exam(q);
		checkOpen(q, e, results(q, user));
		String qid = q.need("questionId");
		JSONArray questions = e.getJSONArray("questions");
		JSONObject question = null;
		for (int i = 0; i < questions.size(); i++)
			if (qid.equals(questions.getJSONObject(i).getString("questionId")))
				question = questions.getJSONObject(i);
		if (question == null)
			throw refuse("100", "试题不存在");
		JSONObject drafts = drafts(q, user, e);
		drafts.put(qid, ids(q.p("answer")));
		JSONObject d = new JSONObject(true);
		d.put("examineId", e.getString("examineId"));
		d.put("questionId", qid);
		d.put("answered", drafts.size());
		return ok(d, "已保存");
	}
}
