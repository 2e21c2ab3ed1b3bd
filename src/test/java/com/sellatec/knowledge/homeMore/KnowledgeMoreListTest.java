/*
 * Tests the paged "more" list screen, which takes the list kind from the intent_knowledge_type
 * extra and shows ten rows per page. Each test logs in, builds the activity with one list kind,
 * waits for the first page, and then drives load-more through the shared row helpers. Ids are
 * compared in order and also as a set, so a page appended twice shows up as a size mismatch.
 */
package com.sellatec.knowledge.homeMore;

import android.content.Intent;
import android.widget.TextView;

import com.sellatec.Net;
import com.sellatec.train.R;
import com.sellatec.train.newview.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;

import static com.sellatec.knowledge.KnowledgeRows.footer;
import static com.sellatec.knowledge.KnowledgeRows.ids;
import static com.sellatec.knowledge.KnowledgeRows.loadMore;
import static com.sellatec.knowledge.KnowledgeRows.openedId;
import static com.sellatec.knowledge.KnowledgeRows.tap;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class KnowledgeMoreListTest {

	/** "More" of the latest knowledge: a tapped row opens that row's item, load-more appends the next page. */
	@Test
	public void moreListOpensTappedRowAndLoadsNextPage() throws Exception {
		Net.login("wangwu", "888888");
		HomeMoreActivity aty = Robolectric.buildActivity(HomeMoreActivity.class,
				new Intent().putExtra("intent_knowledge_type", "LATEST_KNOWLEDGE")).setup().get();
		XListView list = aty.findViewById(R.id.x_list_view);
		Net.await(() -> ids(list).size() == 10);
		assertEquals("最新知识", ((TextView) aty.findViewById(R.id.tv_title)).getText().toString());
		// Rows follow the server's order for this list, not id order.
		assertEquals(Arrays.asList("K019", "K018", "K020"), ids(list).subList(0, 3));
		tap(list, 2);
		assertEquals("K020", openedId(aty));
		// The last row of the first page must open whichever id is shown at that position.
		tap(list, 9);
		assertEquals(ids(list).get(9), openedId(aty));

		loadMore(list);
		Net.await(() -> ids(list).size() > 10);
		assertEquals(20, ids(list).size());
		// A set the same size as the list means no id repeats across the two pages.
		assertEquals(20, new HashSet<>(ids(list)).size());
		assertEquals("K001", ids(list).get(19));
	}

	/** 最近更新 and 全国知识 load more to their end, where the footer goes back to "查看更多". */
	@Test
	public void updateAndNationalListsEndOnViewMore() throws Exception {
		Net.login("wangwu", "888888");
		// Both list kinds run through the same loop, each with a freshly built activity.
		for (String type : new String[] {"LATEST_UPDATE", "NATIONAL_LATEST"}) {
			XListView list = Robolectric.buildActivity(HomeMoreActivity.class,
					new Intent().putExtra("intent_knowledge_type", type)).setup().get().findViewById(R.id.x_list_view);
			Net.await(() -> ids(list).size() == 10);
			int shown;
			// Keeps loading until a load-more adds no rows. After each request, the footer text
			// going back to "查看更多" marks that the request finished.
			do {
				shown = ids(list).size();
				loadMore(list);
				Net.await(() -> "查看更多".equals(footer(list).getText().toString()));
			} while (ids(list).size() > shown);
			// One list kind holds twenty distinct items and the other ten, so the loop stops after
			// the second and the first page respectively.
			assertEquals(type.equals("LATEST_UPDATE") ? 20 : 10, new HashSet<>(ids(list)).size());
		}
	}
}
