/*
 * Tests the knowledge search results screen. search types a keyword, clicks the search button and
 * drains the looper, after which the list fills from the test server. The test pages through one
 * keyword's results, then checks that a second search replaces the rows instead of extending them.
 */
package com.sellatec.knowledge.search;

import android.widget.EditText;

import com.sellatec.Net;
import com.sellatec.train.R;
import com.sellatec.train.newview.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.HashSet;

import static com.sellatec.knowledge.KnowledgeRows.ids;
import static com.sellatec.knowledge.KnowledgeRows.loadMore;
import static com.sellatec.knowledge.KnowledgeRows.openedId;
import static com.sellatec.knowledge.KnowledgeRows.tap;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class KnowledgeSearchTest {

	/**
	 * Sets the keyword, then clicks the search button; the looper drain runs the work the click
	 * posts.
	 */
	private void search(SearchResultListActivity aty, String keyword) {
		((EditText) aty.findViewById(R.id.edit_input)).setText(keyword);
		aty.findViewById(R.id.txt_search).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Search by keyword, open a row, load the next page, then a new search replaces the results. */
	@Test
	public void searchOpensRowLoadsNextPageAndNewSearchReplaces() throws Exception {
		Net.login("wangwu", "888888");
		SearchResultListActivity aty = Robolectric.buildActivity(SearchResultListActivity.class).setup().get();
		XListView list = aty.findViewById(R.id.x_list_view);
		search(aty, "业务");
		Net.await(() -> ids(list).size() == 10);
		tap(list, 0);
		assertEquals(ids(list).get(0), openedId(aty));
		loadMore(list);
		Net.await(() -> ids(list).size() > 10);
		// The first keyword has twelve matches: ten on the first page and two on the second.
		assertEquals(12, ids(list).size());
		assertEquals(12, new HashSet<>(ids(list)).size());

		search(aty, "服务");
		// Waiting for fewer than twelve rows detects that the old results were cleared before the
		// new ones arrived.
		Net.await(() -> ids(list).size() < 12);
		assertEquals(Arrays.asList("K010", "K009", "K007", "K019"), ids(list));
		tap(list, 3);
		assertEquals("K019", openedId(aty));
	}
}
