/*
 * Drives group creation end to end. The main screen's create button starts the create screen,
 * which rejects a blank name with a toast and otherwise sends the group to the stub server. The
 * test then reads the server's shared state to check the leader, the first member and the notice.
 * The main activity is paused and stopped while the create screen runs, then restarted so its
 * groups list reloads. A second test checks that a name already taken shows the server's message
 * and leaves the group count unchanged.
 */
package com.sellatec.train.newactivity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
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
import org.robolectric.shadows.ShadowToast;

import static com.sellatec.train.newfragment.GroupListTest.groupsTab;
import static com.sellatec.train.newfragment.GroupListTest.shown;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GroupCreateTest {

	@Test
	public void createdGroupHasCreatorAsLeaderAndShowsInMyGroups() throws Exception {
		Net.login("zhangsan", "654321");
		ActivityController<ActivityForMain> c = Robolectric.buildActivity(ActivityForMain.class, new Intent().putExtra("user_type", "10")).setup();
		XListView list = groupsTab(c.get());
		c.get().findViewById(R.id.button_create_group).performClick();
		Intent next = shadowOf(c.get()).getNextStartedActivity();
		assertEquals(ActivityForGroupCreate.class.getName(), next.getComponent().getClassName());
		c.pause().stop();

		ActivityForGroupCreate aty = Robolectric.buildActivity(ActivityForGroupCreate.class, next).setup().get();
		((EditText) aty.findViewById(R.id.edit_group_name)).setText("   ");
		aty.findViewById(R.id.button_commit).performClick();
		assertEquals("群组名称不能为空", ShadowToast.getTextOfLatestToast());

		((EditText) aty.findViewById(R.id.edit_group_name)).setText("宽带装维骨干群");
		((EditText) aty.findViewById(R.id.edit_group_desc)).setText("装维经验交流");
		aty.findViewById(R.id.button_commit).performClick();
		Net.await(() -> shown("创建成功") != null);
		AlertDialog done = shown("创建成功");
		done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the main looper so the success dialog's click handler can finish the activity
		// before isFinishing is checked.
		ShadowLooper.idleMainLooper();
		assertTrue(aty.isFinishing());

		// The other test expects three groups in the stub state, so the new group is read at index
		// 3, after them.
		JSONObject g = StubServer.start().state().getJSONArray("groups").getJSONObject(3);
		assertEquals("zhangsan", g.getString("leader"));
		assertEquals("zhangsan", g.getJSONArray("members").getJSONObject(0).getString("username"));
		assertEquals("装维经验交流", g.getString("notice"));

		// Restart and resume make the main screen reload its groups. The wait targets 3 + 2
		// adapter positions, and position 1 must then hold the new group, led by the logged-in
		// account.
		c.restart().resume();
		Net.await(() -> list.getAdapter().getCount() == 3 + 2);
		BeanForGroup top = (BeanForGroup) list.getAdapter().getItem(1);
		assertEquals("宽带装维骨干群", top.groupname);
		assertTrue(top.isGroupLeader("zhangsan"));
	}

	@Test
	public void takenNameGetsServerMessageAndNoGroup() throws Exception {
		Net.login("lisi", "123456");
		ActivityForGroupCreate aty = Robolectric.buildActivity(ActivityForGroupCreate.class).setup().get();
		((EditText) aty.findViewById(R.id.edit_group_name)).setText("北京营销骨干群");
		aty.findViewById(R.id.button_commit).performClick();
		Net.await(() -> shown("提示") != null);
		// A server rejection shows as a dialog titled 提示 carrying the server's message. No success
		// dialog appears, the screen stays open and the stub keeps its three groups.
		assertEquals("群组名称已存在", shadowOf(shown("提示")).getMessage().toString());
		assertNull(shown("创建成功"));
		assertFalse(aty.isFinishing());
		assertEquals(3, StubServer.start().state().getJSONArray("groups").size());
	}
}
