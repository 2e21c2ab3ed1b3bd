package com.sellatec.train.newfragment;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.sellatec.Net;
import com.sellatec.train.R;
import com.sellatec.train.newactivity.ActivityForGroupContent;
import com.sellatec.train.newactivity.ActivityForMain;
import com.sellatec.train.newview.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GroupListTest {

	/** The groups tab of the main screen, reached as a user does, with its first reply shown. */
	static XListView groupsTab(ActivityForMain main) throws Exception {
		main.findViewById(R.id.tab_main_group).performClick();
		ShadowLooper.idleMainLooper();
		XListView list = main.findViewById(R.id.group_listview);
		Net.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
		return list;
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void myGroupsShowBadgeAndOpenWithLeaderFlag() throws Exception {
		Net.login("zhangsan", "654321");
		ActivityForMain main = Robolectric.buildActivity(ActivityForMain.class, new Intent().putExtra("user_type", "10")).setup().get();
		XListView list = groupsTab(main);
		ListAdapter a = list.getAdapter();
		assertEquals(2 + 2, a.getCount()); // header, two groups, footer
		View own = a.getView(1, null, list), other = a.getView(2, null, list);
		assertEquals("北京营销骨干群", text(own, R.id.text_group_name));
		assertEquals("流量包叠加规则", text(own, R.id.text_group_new_content));
		assertEquals("2", text(own, R.id.text_group_new));
		assertEquals(View.VISIBLE, own.findViewById(R.id.text_group_new).getVisibility());
		assertEquals("上海新员工骨干群", text(other, R.id.text_group_name));
		assertEquals(View.INVISIBLE, other.findViewById(R.id.text_group_new).getVisibility());

		list.performItemClick(own, 1, 1);
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(ActivityForGroupContent.class.getName(), open.getComponent().getClassName());
		assertEquals("5001", open.getStringExtra("group_id"));
		assertEquals("北京营销骨干群", open.getStringExtra("group_name"));
		assertTrue(open.getBooleanExtra("is_group_leader", false));
		list.performItemClick(other, 2, 2);
		assertFalse(shadowOf(main).getNextStartedActivity().getBooleanExtra("is_group_leader", true));
	}
}
