/*
 * Tests the knowledge detail screen against the stub server. build() makes a KnowledgeListItem
 * from a numeric id and starts the screen with it; clicks() reads the server's click counter for
 * that id, so a test can tell the detail request has arrived before the views exist. The test then
 * checks the shown fields and the favourite replies.
 */
package com.sellatec.knowledge.detail;

import android.content.Intent;
import android.widget.TextView;

import com.sellatec.Net;
import com.sellatec.knowledge.model.KnowledgeListItem;
import com.sellatec.stubserver.StubServer;
import com.sellatec.train.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class KnowledgeDetailTest {

	/** The detail screen as a list row opens it. */
	public static KnowledgeDetailActivity open(String id, String name) {
		// Runs the whole setup lifecycle at once, as opening from a list row does.
		return build(id, name).setup().get();
	}

	private static ActivityController<KnowledgeDetailActivity> build(String id, String name) {
		KnowledgeListItem item = new KnowledgeListItem();
		// Ids are prefixed, so "005" gives knowledgeId K005 and splitId S005.
		item.knowledgeId = "K" + id;
		item.splitId = "S" + id;
		item.knwlgType = "01";
		item.knowledgeName = name;
		return Robolectric.buildActivity(KnowledgeDetailActivity.class,
				new Intent().putExtra(KnowledgeDetailActivity.INTENT_KEY_KNOWLEDGE, item));
	}

	private static int clicks(String id) {
		// The numeric id selects a knowledgeItems entry counted from 1, e.g. "005" parses to 5 and
		// reads index 4.
		return StubServer.start().state().getJSONArray("knowledgeItems").getJSONObject(Integer.parseInt(id) - 1).getIntValue("clickTotal");
	}

	private static String text(KnowledgeDetailActivity aty, int id) {
		return ((TextView) aty.findViewById(id)).getText().toString();
	}

	/**
	 * Base info and content text from the server, also when the reply comes before the pages are laid out;
	 * favourite stores it, a second favourite shows the server's refusal.
	 */
	@Test
	public void detailShowsInfoAndContentAndFavourites() throws Exception {
		Net.login("wangwu", "888888");
		int before = clicks("005");
		// Only create() runs here, so the server's reply can arrive before the pages are laid out.
		ActivityController<KnowledgeDetailActivity> controller = build("005", "融合套餐营销话术").create();
		// A rise in the click counter shows the detail request has reached the server.
		Net.await(() -> clicks("005") == before + 1);
		// The sleep and idle let the reply's callback run while the activity is still only
		// created.
		Thread.sleep(300);
		ShadowLooper.idleMainLooper();
		// The rest of the lifecycle runs after the reply has been handled.
		KnowledgeDetailActivity aty = controller.start().resume().visible().get();
		// Waits until the title view exists and shows the item's name.
		Net.await(() -> aty.findViewById(R.id.tv_title) != null && text(aty, R.id.tv_title).contains("融合"));
		assertEquals("标题：融合套餐营销话术", text(aty, R.id.tv_title));
		assertEquals("作者：陈敏", text(aty, R.id.tv_person));
		assertEquals("路径：营销/话术/融合套餐", text(aty, R.id.tv_path));
		assertTrue(text(aty, R.id.tv_knowledge_content).startsWith("先了解家庭成员数量"));
		aty.findViewById(R.id.tab_content).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(aty.findViewById(R.id.tab_content).isSelected());

		aty.findViewById(R.id.img_favourite).performClick();
		Net.await(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		// The new favourite is expected at index 1 of that account's favourites on the server.
		assertEquals("K005", StubServer.start().state().getJSONObject("knowledgeFavorites").getJSONArray("wangwu")
				.getJSONObject(1).getString("knowledgeId"));
		// A second favourite of the same item must bring the server's refusal toast.
		aty.findViewById(R.id.img_favourite).performClick();
		Net.await(() -> "您已收藏过该知识".equals(ShadowToast.getTextOfLatestToast()));
	}
}
