/*
 * Checks the knowledge home screen end to end. It starts the app main screen for a user of type
 * 12, taps the knowledge entry, and rebuilds the started activity from the captured intent. After
 * waiting for the four sections to fill from the test server, it clicks rows, banner pages, the
 * more link, search and back, asserting each started intent or opened item id. All clicks go
 * through click, which drains the main looper afterwards.
 */
package com.sellatec.knowledge.home;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.sellatec.Net;
import com.sellatec.knowledge.homeMore.HomeMoreActivity;
import com.sellatec.knowledge.main.KnowledgeMainActivity;
import com.sellatec.knowledge.search.SearchResultListActivity;
import com.sellatec.train.R;
import com.sellatec.train.newactivity.ActivityForMain;
import com.youth.banner.Banner;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.IntStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static com.sellatec.knowledge.KnowledgeRows.openedId;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class KnowledgeHomeTest {

	/**
	 * Reads a TextView's current text by id; a cast failure means the id names another view type.
	 */
	private String text(KnowledgeMainActivity aty, int id) {
		return ((TextView) aty.findViewById(id)).getText().toString();
	}

	private void click(KnowledgeMainActivity aty, int id) {
		aty.findViewById(id).performClick();
		ShadowLooper.idleMainLooper(); // the binding's debouncing listener takes the next click after this
	}

	/** From the main screen of a type-12 user: the four sections, every row, the banner, more, search, back. */
	@Test
	public void homeFromMainScreenOpensEachRowBannerMoreAndSearch() throws Exception {
		Net.login("wangwu", "888888");
		// The user_type extra decides which entries the main screen shows; with 12 the knowledge
		// entry is visible.
		ActivityForMain main = Robolectric.buildActivity(ActivityForMain.class, new Intent().putExtra("user_type", "12")).setup().get();
		main.findViewById(R.id.main_knowledge).performClick();
		// Robolectric only records the start request, so the knowledge activity is built from that
		// exact intent.
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(KnowledgeMainActivity.class.getName(), next.getComponent().getClassName());
		KnowledgeMainActivity aty = Robolectric.buildActivity(KnowledgeMainActivity.class, next).setup().get();
		// Waits until the layout is inflated and the third row of every section has text, which
		// means each section's data arrived.
		Net.await(() -> aty.findViewById(R.id.ll_all) != null && text(aty, R.id.tv_all_three).length() > 0
				&& text(aty, R.id.tv_new_three).length() > 0 && text(aty, R.id.tv_hot_three).length() > 0
				&& text(aty, R.id.tv_last_three).length() > 0);

		// latest knowledge, newest first; the third row opens its own item
		assertEquals("短信营业厅使用指南", text(aty, R.id.tv_new_one));
		assertEquals("靓号业务办理规定", text(aty, R.id.tv_new_three));
		click(aty, R.id.ll_new_three);
		assertEquals("K020", openedId(aty));
		click(aty, R.id.ll_new_one);
		assertEquals("K019", openedId(aty));
		// hot, latest update, nationwide
		assertEquals("流量包叠加说明", text(aty, R.id.tv_hot_two));
		click(aty, R.id.ll_last_one);
		assertEquals("K011", openedId(aty));
		click(aty, R.id.ll_all_two);
		assertEquals("K005", openedId(aty));

		// the banner holds the top list; its first page opens the first top item
		Banner banner = aty.findViewById(R.id.banner_knowledge);
		// The banner's first child is taken as its ViewPager; the wait ends once its adapter
		// reports five pages.
		Net.await(() -> ((ViewPager) banner.getChildAt(0)).getAdapter() != null
				&& ((ViewPager) banner.getChildAt(0)).getAdapter().getCount() == 5);
		// Auto-play is stopped so the pager does not change pages while its children are clicked.
		banner.stopAutoPlay();
		ViewPager pager = (ViewPager) banner.getChildAt(0);
		// Jumps to position 1 without animation so the laid-out children form a stable set.
		pager.setCurrentItem(1, false);
		// A set is used so the order and any repeats among the laid-out pages do not matter, only
		// which distinct items they open.
		Set<String> opened = new HashSet<>();
		for (int i = 0; i < pager.getChildCount(); i++) {
			pager.getChildAt(i).performClick();
			opened.add(openedId(aty));
		}
		assertEquals(new HashSet<>(Arrays.asList("K001", "K005", "K010")), opened);
		// each page shows the icon that Glide fetched from its item's iconUrl
		Net.await(() -> IntStream.range(0, pager.getChildCount()).allMatch(i -> ((ImageView) pager.getChildAt(i)).getDrawable() instanceof BitmapDrawable));

		click(aty, R.id.tv_hot_more);
		next = shadowOf(aty).getNextStartedActivity();
		assertEquals(HomeMoreActivity.class.getName(), next.getComponent().getClassName());
		// The extra tells the more screen which list to load; the hot section passes TODAY_HOT.
		assertEquals("TODAY_HOT", next.getStringExtra("intent_knowledge_type"));
		click(aty, R.id.button_search_train);
		assertEquals(SearchResultListActivity.class.getName(), shadowOf(aty).getNextStartedActivity().getComponent().getClassName());
		click(aty, R.id.btn_goto_train);
		// The back button finishes the knowledge activity instead of starting another screen.
		assertTrue(aty.isFinishing());
		assertEquals(View.VISIBLE, aty.findViewById(R.id.ll_last_new).getVisibility());
	}
}
