/*
 * Drives the hot-question screens in order: the category list in HotAty, then HotItemAty, then
 * HotDetailAty. A category tap records an Intent carrying its typeId. HotItemAty is built from
 * that Intent, and a question tap there gives the Intent for HotDetailAty, so the steps cannot be
 * reordered. Each list is read only once Net.await sees its adapter set. A second test starts
 * HotItemAty with a typeId that is not among the listed categories and expects a dialog instead of
 * a list.
 */
package com.sellatec.train;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.sellatec.Net;
import com.sellatec.bean.HotBean;
import com.sellatec.bean.HotItemBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Hot Q&A: categories → questions of one → the answer. */
@RunWith(RobolectricTestRunner.class)
public class LegacyHotTest {

	@Test
	public void categoriesQuestionsAndAnswer() throws Exception {
		Net.login("zhangsan", "654321");
		HotAty hot = Robolectric.buildActivity(HotAty.class).setup().get();
		ListView types = hot.findViewById(R.id.listview);
		Net.await(() -> types.getAdapter() != null);
		// Position 0 is the category whose tap carries typeId "1"; position 1 is the second of the
		// two categories that remain.
		assertEquals(2, types.getAdapter().getCount()); // the disabled category is left out
		assertEquals("宽带业务", ((HotBean) types.getAdapter().getItem(1)).typeName);
		// getView builds a real row so performItemClick has a view to pass; Robolectric records
		// the started activity rather than launching it.
		types.performItemClick(types.getAdapter().getView(0, null, types), 0, 0);
		Intent next = shadowOf(hot).getNextStartedActivity();
		assertEquals("1", next.getStringExtra("typeId"));

		HotItemAty items = Robolectric.buildActivity(HotItemAty.class, next).setup().get();
		assertEquals("套餐资费", ((TextView) items.findViewById(R.id.txt_title)).getText().toString());
		ListView list = items.findViewById(R.id.listview);
		Net.await(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("套餐变更何时生效？", ((HotItemBean) list.getAdapter().getItem(0)).title); // newest first
		// Position 1 is the older of the two questions, so the title, date and content asserted
		// below belong to the second row.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);

		HotDetailAty detail = Robolectric.buildActivity(HotDetailAty.class, shadowOf(items).getNextStartedActivity()).setup().get();
		assertEquals("流量包可以叠加吗？", ((TextView) detail.findViewById(R.id.txt_news)).getText().toString());
		assertEquals("2017-05-10 10:00:00", ((TextView) detail.findViewById(R.id.txt_date)).getText().toString());
		assertTrue(((TextView) detail.findViewById(R.id.txt_content)).getText().toString().startsWith("可以，同一账期内"));
	}

	@Test
	public void unknownCategoryIsRefused() throws Exception {
		Net.login("zhangsan", "654321");
		// typeId "3" matches neither listed category, so the screen answers with an alert dialog
		// and fills no list.
		Robolectric.buildActivity(HotItemAty.class, new Intent().putExtra("typeId", "3").putExtra("typeName", "旧版活动")).setup();
		Net.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("该问答分类不存在", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
