/*
 * Drives the knowledge main screen under Robolectric to check the favourites tab. It logs in
 * against the test server, opens the tab, waits for the rows, taps one and reads which item was
 * opened. It then adds a favourite from a separately built detail screen while the main activity
 * is paused, resumes, and checks the tab again. Rows are read through shared helpers that return
 * each row's item id in display order.
 */
package com.sellatec.knowledge.favoriteList;

import com.sellatec.Net;
import com.sellatec.knowledge.detail.KnowledgeDetailTest;
import com.sellatec.knowledge.main.KnowledgeMainActivity;
import com.sellatec.train.R;
import com.sellatec.train.newview.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static com.sellatec.knowledge.KnowledgeRows.ids;
import static com.sellatec.knowledge.KnowledgeRows.openedId;
import static com.sellatec.knowledge.KnowledgeRows.tap;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class KnowledgeFavoriteListTest {

	/**
	 * The favourites tab lists the stored favourites, opens the tapped one, and shows a new favourite once each when
	 * tapped right after returning (the resume and the tab both reload).
	 */
	@Test
	public void favouritesTabListsOpensAndShowsNewFavourite() throws Exception {
		Net.login("wangwu", "888888");
		ActivityController<KnowledgeMainActivity> main = Robolectric.buildActivity(KnowledgeMainActivity.class).setup();
		KnowledgeMainActivity aty = main.get();
		aty.findViewById(R.id.tab_main_favourite).performClick();
		// Runs the tab switch's posted work so the favourites list view exists before it is looked
		// up.
		ShadowLooper.idleMainLooper();
		XListView list = aty.findViewById(R.id.x_list_view);
		Net.await(() -> ids(list).size() == 1);
		assertEquals(Arrays.asList("K003"), ids(list));
		tap(list, 0);
		assertEquals("K003", openedId(aty));
		aty.findViewById(R.id.tab_main_home).performClick();

		// Pausing here means the later resume reloads the list as well as the tab click, so the
		// final list must still hold each id once.
		main.pause();
		KnowledgeDetailTest.open("013", "校园市场营销要点").findViewById(R.id.img_favourite).performClick();
		Net.await(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		main.resume();
		aty.findViewById(R.id.tab_main_favourite).performClick();
		Net.await(() -> ids(list).size() >= 2);
		// The sleep and looper drain let a late second reload finish; the exact two-id list below
		// then shows it did not append a duplicate.
		Thread.sleep(500);
		ShadowLooper.idleMainLooper();
		// The newly added favourite is expected first, ahead of the older one.
		assertEquals(Arrays.asList("K013", "K003"), ids(list));
		tap(list, 0);
		assertEquals("K013", openedId(aty));
	}
}
