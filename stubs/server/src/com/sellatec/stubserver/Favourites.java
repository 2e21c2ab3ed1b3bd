// Backend replacement: favourite folders, personal centre, points.
package com.sellatec.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static com.sellatec.stubserver.Req.now;
import static com.sellatec.stubserver.Req.ok;
import static com.sellatec.stubserver.Req.pick;
import static com.sellatec.stubserver.Req.refuse;

/**
 * State (stubs/server/data/favourites.json):
 * <ul>
 * <li>"courseFavourites": per username, "folders" [{dirid, title, createtime, updatetime}] and
 * "courses" [{trainingid of a data.json course, dirid ("0" = root), time (favourited or moved)}].
 * Folders are named uniquely per user, because rename and delete name them.</li>
 * <li>"pointRecords": per username, the points earned [{type: sign|read|examine|praise, id, title,
 * time, jifen}]; totals, daily tasks (a record of the type dated today) and details are computed
 * from them.</li>
 * </ul>
 */
class Favourites {

	static void register(Map<String, StubServer.Route> r) {
		r.put("favourite_list", Favourites::list);
		r.put("favorite_create_folder", Favourites::createFolder);
		r.put("favorite_rename_folder", Favourites::renameFolder);
		r.put("favorite_delete_folder", Favourites::deleteFolder);
		r.put("favorite_moveto", Favourites::moveTo);
		r.put("favorite_add", Favourites::add);
		r.put("favorite_cancel", Favourites::cancel);
		r.put("get_integral", Favourites::integral);
		r.put("jifen_get_day_task", Favourites::dayTask);
		r.put("jifen_myJifen", Favourites::myPoints);
		r.put("jifen_trainDetail", Favourites::trainPoints);
		r.put("jifen_examineDetail", Favourites::examinePoints);
		r.put("update_user_message", Favourites::updateUser);
	}

	/** The ticket's user's favourites, created empty on first use. */
	private static JSONObject mine(Req q) {
		JSONObject all = q.state.getJSONObject("courseFavourites");
		if (all == null)
			q.state.put("courseFavourites", all = new JSONObject(true));
		String name = q.user().getString("username");
		JSONObject f = all.getJSONObject(name);
		if (f == null) {
			all.put(name, f = new JSONObject(true));
			f.put("folders", new JSONArray());
			f.put("courses", new JSONArray());
		}
		return f;
	}

	private static JSONObject item(JSONArray a, String field, String value) {
		for (int i = 0; i < a.size(); i++)
			if (a.getJSONObject(i).getString(field).equals(value))
				return a.getJSONObject(i);
		return null;
	}

	private static JSONObject folderNamed(JSONObject f, String name) {
		return item(f.getJSONArray("folders"), "title", name);
	}

	/** A target folder: "0" is the root, else a folder of the user. */
	private static String target(JSONObject f, String dirid) {
		if (!dirid.equals("0") && item(f.getJSONArray("folders"), "dirid", dirid) == null)
			throw refuse("100", "目标文件夹不存在");
		return dirid;
	}

	private static String newFolderId(Req q) {
		int max = 9000;
		JSONObject all = q.state.getJSONObject("courseFavourites");
		for (String user : all.keySet()) {
			JSONArray folders = all.getJSONObject(user).getJSONArray("folders");
			for (int i = 0; i < folders.size(); i++)
				max = Math.max(max, Integer.parseInt(folders.getJSONObject(i).getString("dirid")));
		}
		return String.valueOf(max + 1);
	}

	/** data: FavouriteBean rows of one folder, folders first, each part by time (newest first) or name. */
	private static JSONObject list(Req q) {
		JSONObject f = mine(q);
		boolean flat = q.p("dirid").isEmpty(); // the older UI asks without a folder: every course, no folder rows
		String dirid = flat ? "0" : q.p("dirid");
		if (!dirid.equals("0") && item(f.getJSONArray("folders"), "dirid", dirid) == null)
			throw refuse("100", "文件夹不存在");
		Comparator<JSONObject> order = q.p("sortField").equals("name")
				? Comparator.comparing(o -> o.getString("title"), Collator.getInstance(Locale.CHINA))
				: Comparator.comparing((JSONObject o) -> o.getString("updatetime")).reversed();
		List<JSONObject> folders = new ArrayList<>(), courses = new ArrayList<>();
		if (!flat && dirid.equals("0")) {
			for (int i = 0; i < f.getJSONArray("folders").size(); i++) {
				JSONObject d = f.getJSONArray("folders").getJSONObject(i), row = pick(d, "title", "createtime", "updatetime");
				row.put("trainingid", d.getString("dirid"));
				row.put("isdir", true);
				folders.add(row);
			}
		}
		for (int i = 0; i < f.getJSONArray("courses").size(); i++) {
			JSONObject c = f.getJSONArray("courses").getJSONObject(i);
			JSONObject course = q.find("courses", "trainingid", c.getString("trainingid"));
			if (!flat && !c.getString("dirid").equals(dirid) || course == null)
				continue;
			JSONObject row = pick(course, "trainingid", "title", "summary", "createtime", "iconUrl");
			row.put("updatetime", c.getString("time"));
			row.put("isdir", false);
			courses.add(row);
		}
		folders.sort(order);
		courses.sort(order);
		folders.addAll(courses);
		return ok(q.page(folders, folders.size()), "");
	}

	private static JSONObject dirid(String id) {
		JSONObject d = new JSONObject(true);
		d.put("dirid", id);
		return d;
	}

	private static JSONObject createFolder(Req q) {
		JSONObject f = mine(q);
		String name = q.p("dirname").trim();
		if (name.isEmpty())
			throw refuse("400", "文件夹名称不能为空");
		if (folderNamed(f, name) != null)
			throw refuse("100", "文件夹“" + name + "”已存在");
		JSONObject d = new JSONObject(true);
		d.put("dirid", newFolderId(q));
		d.put("title", name);
		d.put("createtime", now());
		d.put("updatetime", d.getString("createtime"));
		f.getJSONArray("folders").add(d);
		return ok(dirid(d.getString("dirid")), "文件夹已创建");
	}

	private static JSONObject renameFolder(Req q) {
		JSONObject f = mine(q);
		JSONObject d = folderNamed(f, q.need("oldname"));
		String name = q.p("newname").trim();
		if (d == null)
			throw refuse("100", "文件夹不存在");
		if (name.isEmpty())
			throw refuse("400", "文件夹名称不能为空");
		JSONObject same = folderNamed(f, name);
		if (same != null && same != d)
			throw refuse("100", "文件夹“" + name + "”已存在");
		d.put("title", name);
		d.put("updatetime", now());
		return ok(dirid(d.getString("dirid")), "文件夹已重命名");
	}

	/** The folder goes with the favourites in it (the app drops just the row, without reloading). */
	private static JSONObject deleteFolder(Req q) {
		JSONObject f = mine(q);
		JSONObject d = folderNamed(f, q.need("dirname"));
		if (d == null)
			throw refuse("100", "文件夹不存在");
		f.getJSONArray("folders").remove(d);
		f.getJSONArray("courses").removeIf(c -> ((JSONObject) c).getString("dirid").equals(d.getString("dirid")));
		return ok(null, "已删除目录");
	}

	/** Moves the course from wherever it is (the app always sends srcDirId 0). */
	private static JSONObject moveTo(Req q) {
		JSONObject f = mine(q);
		JSONObject c = item(f.getJSONArray("courses"), "trainingid", q.need("trainingId"));
		if (c == null)
			throw refuse("100", "该课程未收藏");
		c.put("dirid", target(f, q.need("dstDirId")));
		c.put("time", now());
		return ok(null, "移动成功");
	}

	private static JSONObject status(int status, String annotation) {
		JSONObject s = new JSONObject(true);
		s.put("status", status);
		s.put("annotation", annotation);
		return s;
	}

	/** status 1 added, 3 already a favourite, 5 no trainingId. */
	private static JSONObject add(Req q) {
		JSONObject f = mine(q);
		String id = q.p("trainingId");
		if (id.isEmpty())
			return ok(status(5, "添加失败，参数trainingid不能为空"), "");
		if (q.find("courses", "trainingid", id) == null)
			throw refuse("100", "课程不存在");
		if (item(f.getJSONArray("courses"), "trainingid", id) != null)
			return ok(status(3, "收藏已经存在"), "");
		JSONObject c = new JSONObject(true);
		c.put("trainingid", id);
		c.put("dirid", target(f, q.p("dirId").isEmpty() ? "0" : q.p("dirId")));
		c.put("time", now());
		f.getJSONArray("courses").add(c);
		return ok(status(1, "添加成功"), "");
	}

	/** status 2 cancelled, 4 already not a favourite, 6 no trainingId. */
	private static JSONObject cancel(Req q) {
		JSONObject f = mine(q);
		String id = q.p("trainingId");
		if (id.isEmpty())
			return ok(status(6, "取消失败，参数trainingid不能为空"), "");
		JSONObject c = item(f.getJSONArray("courses"), "trainingid", id);
		if (c == null)
			return ok(status(4, "收藏已取消"), "");
		f.getJSONArray("courses").remove(c);
		return ok(status(2, "取消成功"), "");
	}

	/** Whether the request's user keeps the course among the favourites (the detail routes' "favorite"). */
	static boolean isFavourite(Req q, String trainingId) {
		return item(mine(q).getJSONArray("courses"), "trainingid", trainingId) != null;
	}

	/** Records points the request's user earned (sign-in, reading, exam, praise) for totals and daily tasks. */
	static void earn(Req q, String type, String id, String title, int jifen) {
		JSONObject r = new JSONObject(true);
		r.put("type", type);
		r.put("id", id);
		r.put("title", title);
		r.put("time", now());
		r.put("jifen", jifen);
		records(q).add(r);
	}

	/** The user's point records, created empty on first use. */
	private static JSONArray records(Req q) {
		JSONObject all = q.state.getJSONObject("pointRecords");
		if (all == null)
			q.state.put("pointRecords", all = new JSONObject(true));
		String name = q.user().getString("username");
		if (all.getJSONArray(name) == null)
			all.put(name, new JSONArray());
		return all.getJSONArray(name);
	}

	private static int sum(JSONArray records, String type) {
		int sum = 0;
		for (int i = 0; i < records.size(); i++)
			if (type == null || type.equals(records.getJSONObject(i).getString("type")))
				sum += records.getJSONObject(i).getIntValue("jifen");
		return sum;
	}

	private static int count(JSONArray records, String type) {
		int n = 0;
		for (int i = 0; i < records.size(); i++)
			if (type.equals(records.getJSONObject(i).getString("type")))
				n++;
		return n;
	}

	private static JSONObject integral(Req q) {
		JSONObject d = new JSONObject(true);
		d.put("point", sum(records(q), null));
		return ok(d, "");
	}

	private static boolean doneToday(JSONArray records, String type) {
		String today = now().substring(0, 10);
		for (int i = 0; i < records.size(); i++)
			if (type.equals(records.getJSONObject(i).getString("type")) && records.getJSONObject(i).getString("time").startsWith(today))
				return true;
		return false;
	}

	private static JSONObject dayTask(Req q) {
		JSONArray records = records(q);
		JSONObject d = new JSONObject(true);
		d.put("point", sum(records, null));
		d.put("bsign", doneToday(records, "sign"));
		d.put("bread", doneToday(records, "read"));
		d.put("bexamine", doneToday(records, "examine"));
		d.put("bpraise", doneToday(records, "praise"));
		return ok(d, "");
	}

	/** JFBean: all values as strings. */
	private static JSONObject myPoints(Req q) {
		JSONArray records = records(q);
		JSONObject d = new JSONObject(true);
		d.put("credit", String.valueOf(sum(records, null)));
		d.put("browseCount", String.valueOf(count(records, "read")));
		d.put("examineCount", String.valueOf(count(records, "examine")));
		d.put("browseCredit", String.valueOf(sum(records, "read")));
		d.put("examineCredit", String.valueOf(sum(records, "examine")));
		return ok(d, "");
	}

	/** Records of one type, newest first, as rows with the given id and time field names (a read course's title from the catalogue). */
	private static JSONArray detailRows(Req q, String type, String idField, String timeField) {
		JSONArray records = records(q), rows = new JSONArray();
		for (int i = 0; i < records.size(); i++) {
			JSONObject r = records.getJSONObject(i);
			if (!type.equals(r.getString("type")))
				continue;
			JSONObject course = type.equals("read") ? q.find("courses", "trainingid", r.getString("id")) : null;
			JSONObject row = new JSONObject(true);
			row.put(idField, r.getString("id"));
			row.put("title", course != null ? course.getString("title") : r.getString("title"));
			row.put(timeField, r.getString("time"));
			row.put("jifen", r.getString("jifen"));
			rows.add(row);
		}
		rows.sort(Comparator.comparing((Object o) -> ((JSONObject) o).getString(timeField)).reversed());
		return rows;
	}

	/** TrBean rows: the courses read. */
	private static JSONObject trainPoints(Req q) {
		return ok(detailRows(q, "read", "trainingId", "studyTime"), "");
	}

	/** TxBean rows: the exams taken. */
	private static JSONObject examinePoints(Req q) {
		return ok(detailRows(q, "examine", "examineId", "examineTime"), "");
	}

	/** Stores the personal data on the user, so user_detail returns it. */
	private static JSONObject updateUser(Req q) {
		JSONObject u = q.user();
		if (q.p("nickname").trim().isEmpty())
			throw refuse("400", "姓名不能为空");
		if (!q.p("mobile").matches("1\\d{10}"))
			throw refuse("400", "请输入正确电话号码");
		if (!q.p("email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
			throw refuse("400", "请输入正确邮箱地址");
		if (q.p("depname").trim().isEmpty())
			throw refuse("400", "组织结构不能为空");
		u.put("nickName", q.p("nickname").trim());
		u.put("mobile", q.p("mobile"));
		u.put("email", q.p("email"));
		u.put("orgDnName", q.p("depname").trim());
		u.put("updateTime", now());
		return ok(pick(u, "nickName", "mobile", "email", "orgDnName", "updateTime"), "资料修改成功");
	}
}
