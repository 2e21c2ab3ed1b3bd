/*
 * Covers searching for groups and joining one. The search helper types a keyword, taps search and
 * waits until the adapter count, the laid-out child views and the first row's name all match, so
 * the assertions read current child views. Joining from a result finishes the screen and adds the
 * account to that group in the stub state, and the restarted main screen's groups tab must then
 * list it. The other tests check that a search with no match clears the list, and that the join
 * button is hidden only on the row of a group already joined.
 */
package com.sellatec.train.newactivity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.sellatec.Net;
import com.sellatec.stubserver.StubServer;
import com.sellatec.train.R;
import com.sellatec.train.newbean.BeanForGroup;
import com.sellatec.train.newview.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import static com.sellatec.train.newfragment.GroupListTest.groupsTab;
import static com.sellatec.train.newfragment.GroupListTest.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GroupSearchTest {

	private static void search(ActivityForGroupSearch aty, String keyword, int rows) throws Exception {
		((EditText) aty.findViewById(R.id.edit_input)).setText(keyword);
		aty.findViewById(R.id.txt_search).performClick();
		ListView list = aty.findViewById(R.id.list_view);
		// The check also covers getChildCount and the first child's name, because the adapter
		// count alone can match while the ListView still shows rows from the previous keyword.
		Net.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows
				&& list.getChildCount() == rows && text(list.getChildAt(0), R.id.text_group_name).contains(keyword));
	}

	@Test
	public void searchAndJoinShowsGroupInMyGroups() throws Exception {
		Net.login("zhangsan", "654321");
		ActivityController<ActivityForMain> c = Robolectric.buildActivity(ActivityForMain.class, new Intent().putExtra("user_type", "10")).setup();
		XListView mine = groupsTab(c.get());
		c.get().findViewById(R.id.button_search_group).performClick();
		Intent next = shadowOf(c.get()).getNextStartedActivity();
		assertEquals(ActivityForGroupSearch.class.getName(), next.getComponent().getClassName());
		c.pause().stop();

		ActivityForGroupSearch aty = Robolectric.buildActivity(ActivityForGroupSearch.class, next).setup().get();
		search(aty, "广州", 1);
		ListView list = aty.findViewById(R.id.list_view);
		View row = list.getChildAt(0);
		assertEquals("组长：wangwu", text(row, R.id.text_group_leader));
		row.findViewById(R.id.button_add).performClick();
		Net.await(aty::isFinishing);
		// The joined group, at index 2 in the stub state, now has a second member.
		assertNotNull(StubServer.start().state().getJSONArray("groups").getJSONObject(2).getJSONArray("members").getJSONObject(1));

		c.restart().resume();
		// Restarting the main screen reloads its groups, and the joined group appears at position
		// 1.
		Net.await(() -> mine.getAdapter().getCount() == 3 + 2);
		assertEquals("广州服务骨干群", ((BeanForGroup) mine.getAdapter().getItem(1)).groupname);
	}

	/** A search with no match kept the rows of the search before. */
	@Test
	public void aSearchWithNoMatchEmptiesTheList() throws Exception {
		Net.login("zhangsan", "654321");
		ActivityForGroupSearch aty = Robolectric.buildActivity(ActivityForGroupSearch.class).setup().get();
		search(aty, "广州", 1);
		((EditText) aty.findViewById(R.id.edit_input)).setText("无此群");
		aty.findViewById(R.id.txt_search).performClick();
		ListView list = aty.findViewById(R.id.list_view);
		// Both the adapter count and the number of visible children must drop to zero; a stale
		// child row would fail the second check.
		Net.await(() -> list.getAdapter().getCount() == 0);
		assertEquals(0, list.getChildCount());
	}

	@Test
	public void aJoinedGroupHidesItsButtonOnlyOnItsOwnRow() throws Exception {
		Net.login("zhangsan", "654321");
		ActivityForGroupSearch aty = Robolectric.buildActivity(ActivityForGroupSearch.class).setup().get();
		search(aty, "北京", 1);
		ListView list = aty.findViewById(R.id.list_view);
		// The 北京 result is a group the account already belongs to, so its add button is INVISIBLE.
		// The row shown in the same position by the next search must show the button again.
		assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(R.id.button_add).getVisibility());
		search(aty, "广州", 1);
		assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.button_add).getVisibility());
	}
}
