/*
 * Tests the main screen's groups tab and provides static helpers that other group tests call.
 * groupsTab opens the tab the way a tap would and waits until at least one group row sits between
 * the header and footer. switchUser logs in through LoginAty so the stub server keeps its state,
 * and openGroup logs in fresh and returns the intent a row tap starts. The tests check the unread
 * badge, the leader flag passed to the group screen, paging with the load-more footer, and a pull
 * refresh that reloads rather than appends.
 */
package com.sellatec.train.newfragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sellatec.Net;
import com.sellatec.stubserver.StubServer;
import com.sellatec.train.newbean.BeanForGroup;
import com.sellatec.train.LoginAty;
import com.sellatec.train.R;
import com.sellatec.util.SharedTools;
import com.sellatec.train.newactivity.ActivityForGroupContent;
import com.sellatec.train.newactivity.ActivityForMain;
import com.sellatec.train.newview.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GroupListTest {

	/** The groups tab of the main screen, reached as a user does, with its first reply shown. */
	public static XListView groupsTab(ActivityForMain main) throws Exception {
		main.findViewById(R.id.tab_main_group).performClick();
		ShadowLooper.idleMainLooper();
		XListView list = main.findViewById(R.id.group_listview);
		// A count above 2 means that at least one group has arrived beyond the header and footer
		// positions.
		Net.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
		return list;
	}

	public static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Logs another user in through the login screen, keeping the server's state (Net.login resets it). */
	public static void switchUser(String username, String password) throws Exception {
		// The need-login flag is set true first, so its return to false, together with the stored
		// username, proves that this login finished.
		SharedTools.setBoolean("key_need_login", true);
		LoginAty aty = Robolectric.buildActivity(LoginAty.class).setup().get();
		((EditText) aty.findViewById(R.id.edit_username)).setText(username);
		((EditText) aty.findViewById(R.id.edit_password)).setText(password);
		aty.findViewById(R.id.btn_login).performClick();
		Net.await(() -> username.equals(SharedTools.getString("username", null)) && !SharedTools.getBoolean("key_need_login", true));
	}

	/** Logs in, opens the groups tab and taps the group row at this position: the intent it starts. */
	public static Intent openGroup(String username, String password, int position) throws Exception {
		Net.login(username, password);
		ActivityForMain main = Robolectric.buildActivity(ActivityForMain.class, new Intent().putExtra("user_type", "10")).setup().get();
		XListView list = groupsTab(main);
		// The same number is passed as both position and id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		Intent open = shadowOf(main).getNextStartedActivity();
		// The main screen is finished once the intent is captured; callers get only the intent and
		// no live activity.
		main.finish();
		return open;
	}

	/** The showing alert dialog with this title, or null. */
	public static AlertDialog shown(String title) {
		// getShownDialogs also returns dialogs that were shown earlier and later closed, so
		// isShowing limits the match to open ones. String.valueOf turns a missing title into
		// "null" rather than throwing.
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d instanceof AlertDialog && d.isShowing() && title.equals(String.valueOf(shadowOf((AlertDialog) d).getTitle())))
				return (AlertDialog) d;
		return null;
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
		// The own group shows an unread count of 2. The other group's badge is INVISIBLE rather
		// than GONE, so it keeps its space.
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
		// The default passed here is true, so the assertion passes only if the intent explicitly
		// carries false.
		assertFalse(shadowOf(main).getNextStartedActivity().getBooleanExtra("is_group_leader", true));
	}

	@Test
	public void loadMoreAppendsNextPageAndPullRefreshReloads() throws Exception {
		Net.login("zhangsan", "654321");
		JSONArray groups = StubServer.start().state().getJSONArray("groups");
		// This adds ten groups cloned from the stored group at index 2, with ids 600 to 609 and
		// the user as their only member.
		for (int i = 0; i < 10; i++) {
			JSONObject g = (JSONObject) groups.getJSONObject(2).clone();
			g.put("groupid", "60" + i);
			g.put("updateTime", "2016-01-0" + i);
			g.put("members", JSON.parseArray("[{\"username\":\"zhangsan\"}]"));
			groups.add(g);
		}
		ActivityForMain main = Robolectric.buildActivity(ActivityForMain.class, new Intent().putExtra("user_type", "10")).setup().get();
		XListView list = groupsTab(main);
		// The first page holds only ten of the user's twelve groups, plus the header and footer.
		assertEquals(10 + 2, list.getAdapter().getCount());

		// The first stored group is backdated, so a different group at position 1 proves the pull
		// refresh fetched fresh data.
		groups.getJSONObject(0).put("updateTime", "2016-01-01");
		// The drag runs 600 pixels downward, from y 100 to y 700.
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 100, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 0, 700, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 0, 700, 0));
		Net.await(() -> "上海新员工骨干群".equals(((BeanForGroup) list.getAdapter().getItem(1)).groupname));
		// The count is unchanged after the refresh, which shows the first page was replaced and
		// not appended to.
		assertEquals(10 + 2, list.getAdapter().getCount());

		// Position 11 is the last of 12 positions, the footer; its first child is the load-more
		// text.
		TextView more = (TextView) ((ViewGroup) list.getAdapter().getView(11, null, list)).getChildAt(0);
		assertEquals(View.VISIBLE, more.getVisibility());
		more.performClick();
		// Load-more appends the remaining two groups, giving 12 groups plus the header and footer.
		Net.await(() -> list.getAdapter().getCount() == 12 + 2);
	}
}
