// Backend replacement: knowledge base (retrofit layer).
package com.sellatec.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import static com.sellatec.stubserver.Req.ok;
import static com.sellatec.stubserver.Req.pick;
import static com.sellatec.stubserver.Req.refuse;

/**
 * State: "knowledgeItems" (each with its list fields, detail fields, content "text", "paths", "top" for
 * the banner, "national" for the nationwide module) and "knowledgeFavorites" (username -> favourites,
 * newest last). Lists are paged by start/count; favoriteNum is counted from the stored favourites.
 */
class Knowledge {

	static void register(Map<String, StubServer.Route> r) {
		r.put("api.requestTopListForBanner", Knowledge::topList);
		r.put("api.requestKnowledgeList", Knowledge::moduleList);
		r.put("api.requestSearchKnowledge", Knowledge::search);
		r.put("api.requestKnowledgeDetail", Knowledge::detail);
		r.put("api.requestFavoriteKnowledge", Knowledge::favorite);
		r.put("api.requestFavoriteKnowledgeList", Knowledge::favoriteList);
	}

	private static List<JSONObject> items(Req q, Predicate<JSONObject> keep) {
		JSONArray all = q.state.getJSONArray("knowledgeItems");
		List<JSONObject> r = new ArrayList<>();
		for (int i = 0; i < all.size(); i++)
			if (keep.test(all.getJSONObject(i)))
				r.add(all.getJSONObject(i));
		return r;
	}

	private static JSONArray favourites(Req q, String username) {
		JSONObject all = q.state.getJSONObject("knowledgeFavorites");
		JSONArray f = all.getJSONArray(username);
		if (f == null)
			all.put(username, f = new JSONArray());
		return f;
	}

	private static int favoriteNum(Req q, JSONObject item) {
		int n = 0;
		for (Object list : q.state.getJSONObject("knowledgeFavorites").values())
			for (Object f : (JSONArray) list)
				if (item.getString("knowledgeId").equals(((JSONObject) f).getString("knowledgeId")))
					n++;
		return n;
	}

	/** The KnowledgeListItem fields of an item. */
	private static JSONObject row(Req q, JSONObject item) {
		JSONObject d = pick(item, "knowledgeId", "iconUrl", "knowledgeName", "channelCode", "splitId", "contents",
				"knwlgType", "modTime", "clickTotal");
		d.put("favoriteNum", favoriteNum(q, item));
		return d;
	}

	/** The start/count page of the list, as rows. */
	private static JSONArray page(Req q, List<JSONObject> list) {
		JSONArray r = new JSONArray();
		for (JSONObject item : q.page(list, 10))
			r.add(row(q, item));
		return r;
	}

	private static JSONObject topList(Req q) {
		q.user();
		JSONArray r = new JSONArray();
		for (JSONObject item : items(q, i -> i.getBooleanValue("top")))
			r.add(row(q, item));
		return ok(r, "");
	}

	private static JSONObject moduleList(Req q) {
		q.user();
		List<JSONObject> list;
		switch (q.need("type")) {
		case "LATEST_KNOWLEDGE": // newest first
			list = items(q, i -> true);
			list.sort(Comparator.comparing((JSONObject i) -> i.getString("createTime")).reversed());
			break;
		case "TODAY_HOT": // most read first
			list = items(q, i -> true);
			list.sort(Comparator.comparing((JSONObject i) -> i.getIntValue("clickTotal")).reversed());
			break;
		case "LATEST_UPDATE": // last changed first
			list = items(q, i -> true);
			list.sort(Comparator.comparing((JSONObject i) -> i.getString("modTime")).reversed());
			break;
		case "NATIONAL_LATEST": // nationwide items, last changed first
			list = items(q, i -> i.getBooleanValue("national"));
			list.sort(Comparator.comparing((JSONObject i) -> i.getString("modTime")).reversed());
			break;
		default:
			throw refuse("400", "知识类型错误：" + q.p("type"));
		}
		return ok(page(q, list), "");
	}

	private static JSONObject search(Req q) {
		q.user();
		String word = q.need("keyword").toLowerCase();
		List<JSONObject> list = items(q, i -> i.getString("knowledgeName").toLowerCase().contains(word)
				|| i.getString("contents").toLowerCase().contains(word));
		list.sort(Comparator.comparing((JSONObject i) -> i.getString("modTime")).reversed());
		return ok(page(q, list), "");
	}

	private static JSONObject find(Req q) {
		JSONObject item = q.find("knowledgeItems", "knowledgeId", q.need("knowledgeId"));
		if (item == null || !item.getString("splitId").equals(q.need("splitId")))
			throw refuse("100", "该知识不存在或已下线");
		return item;
	}

	/** data: [KnowledgeDetail]; each read counts as a click. */
	private static JSONObject detail(Req q) {
		q.user();
		JSONObject item = find(q);
		item.put("clickTotal", item.getIntValue("clickTotal") + 1);
		JSONObject d = pick(item, "knowledgeId", "knowledgeName", "createTime", "modTime", "operPersonId", "content", "entity_id");
		JSONObject attr = new JSONObject(true);
		attr.put("content", item.getString("text"));
		JSONObject group = new JSONObject(true);
		group.put("atrrItems", new JSONArray(List.of(attr)));
		d.put("knwldgGroupItems", new JSONArray(List.of(group)));
		d.put("businessTreePaths", item.getJSONArray("paths"));
		JSONArray r = new JSONArray();
		r.add(d);
		return ok(r, "");
	}

	private static JSONObject favorite(Req q) {
		JSONObject u = q.user(), item = find(q);
		JSONArray f = favourites(q, u.getString("username"));
		for (int i = 0; i < f.size(); i++)
			if (item.getString("knowledgeId").equals(f.getJSONObject(i).getString("knowledgeId")))
				throw refuse("100", "您已收藏过该知识");
		JSONObject fav = pick(item, "knowledgeId", "splitId");
		fav.put("time", Req.now());
		f.add(fav);
		return ok(null, "收藏成功");
	}

	/** The user's favourites, the latest first. */
	private static JSONObject favoriteList(Req q) {
		JSONArray f = favourites(q, q.user().getString("username"));
		List<JSONObject> list = new ArrayList<>();
		for (int i = f.size() - 1; i >= 0; i--) {
			JSONObject item = q.find("knowledgeItems", "knowledgeId", f.getJSONObject(i).getString("knowledgeId"));
			if (item != null)
				list.add(item);
		}
		return ok(page(q, list), "");
	}
}
