/*
 * Checks the hot tab of the knowledge main screen. The first page of ten rows loads once, and
 * switching to home and back fetches nothing more. A tapped row opens its own item, and load-more
 * appends a second page of new ids.
 */
package com.sellatec.knowledge.hotList;

import com.sellatec.Net;
import com.sellatec.knowledge.main.KnowledgeMainActivity;
import com.sellatec.train.R;
import com.sellatec.train.newview.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashSet;

import static com.sellatec.knowledge.KnowledgeRows.ids;
import static com.sellatec.knowledge.KnowledgeRows.loadMore;
import static com.sellatec.knowledge.KnowledgeRows.openedId;
import static com.sellatec.knowledge.KnowledgeRows.tap;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class KnowledgeHotListTest {

	/** The hot tab shows the first page once (tab switches fetch nothing more), rows open their items, load-more pages on. */
	@Test
	public void hotTabShowsFirstPageOpensRowsAndLoadsMore() throws Exception {
		Net.login("wangwu", "888888");
		KnowledgeMainActivity aty = Robolectric.buildActivity(KnowledgeMainActivity.class).setup().get();
		aty.findViewById(R.id.tab_main_hot).performClick();
		ShadowLooper.idleMainLooper();
		XListView list = aty.findViewById(R.id.x_list_view);
		// Waits for at least ten rather than exactly ten, so a wrongly appended page still ends
		// the wait and then fails the exact count below.
		Net.await(() -> ids(list).size() >= 10);
		aty.findViewById(R.id.tab_main_home).performClick();
		ShadowLooper.idleMainLooper();
		aty.findViewById(R.id.tab_main_hot).performClick();
		// Gives any reload started by the second tab click time to arrive before the exact count
		// is checked.
		Thread.sleep(500);
		ShadowLooper.idleMainLooper();
		assertEquals(10, ids(list).size());
		assertEquals("K019", ids(list).get(0));
		assertEquals("K008", ids(list).get(1));
		tap(list, 1);
		assertEquals("K008", openedId(aty));

		loadMore(list);
		Net.await(() -> ids(list).size() > 10);
		// Twenty distinct ids after one load-more show that the second page holds ten new items.
		assertEquals(20, new HashSet<>(ids(list)).size());
		assertEquals("K011", ids(list).get(19));
	}
}
