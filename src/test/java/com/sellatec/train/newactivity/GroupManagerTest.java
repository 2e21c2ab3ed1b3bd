/*
 * Exercises the group manager screen, both as a group's leader and as an ordinary member, against
 * the stub server. The manager helper follows the real navigation: it opens a group's content
 * screen, clicks its manager button, stops the content activity and builds the manager from the
 * captured intent. Both controllers are kept in fields so a test can later restart the content
 * screen or pause and resume the manager. Each test acts through dialogs accepted by confirm, then
 * checks the UI and the members array that members reads from the stub's state.
 */
package com.sellatec.train.newactivity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sellatec.Net;
import com.sellatec.stubserver.StubServer;
import com.sellatec.train.R;
import com.sellatec.train.newbean.BeanForGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import static com.sellatec.train.newfragment.GroupListTest.groupsTab;
import static com.sellatec.train.newfragment.GroupListTest.openGroup;
import static com.sellatec.train.newfragment.GroupListTest.switchUser;
import static com.sellatec.train.newfragment.GroupListTest.shown;
import static com.sellatec.train.newfragment.GroupListTest.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GroupManagerTest {

	private ActivityController<ActivityForGroupContent> content;
	private ActivityController<ActivityForGroupManager> mgr;

	/** Opens the group at this row of the groups tab, then its manager; waits for the member list. */
	private ActivityForGroupManager manager(String username, String password, int row, int members) throws Exception {
		// content and mgr are reassigned on every call, and later steps in a test rely on them
		// holding the most recently opened screens.
		content = Robolectric.buildActivity(ActivityForGroupContent.class, openGroup(username, password, row)).setup();
		content.get().findViewById(R.id.button_group_manager).performClick();
		Intent next = shadowOf(content.get()).getNextStartedActivity();
		// Stopping the content screen puts its controller in the stopped state, which the later
		// content.restart() transition starts from.
		content.pause().stop();
		mgr = Robolectric.buildActivity(ActivityForGroupManager.class, next).setup();
		ActivityForGroupManager aty = mgr.get();
		ListView list = aty.findViewById(R.id.group_member_list);
		// The adapter can still be null right after setup because the member list arrives later.
		// members is the exact row count to wait for, for example 2 for group row 1 in these
		// tests.
		Net.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == members);
		return aty;
	}

	private static View row(ActivityForGroupManager aty, int position) {
		ListView list = aty.findViewById(R.id.group_member_list);
		// Builds a fresh row with no convertView, so each call shows the adapter's current data
		// and does not depend on which child views happen to be on screen.
		return list.getAdapter().getView(position, null, list);
	}

	private static void confirm(String title) throws Exception {
		Net.await(() -> shown(title) != null);
		// Waits for the dialog with this title, clicks its positive button, then idles the main
		// looper so the button's handler and anything it posts have run.
		shown(title).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	private static JSONArray members(int group) {
		// group is an index into the stub's groups array, not a group id; index 0 is the group
		// with id 5001, the one opened from row 1.
		return StubServer.start().state().getJSONArray("groups").getJSONObject(group).getJSONArray("members");
	}

	@Test
	public void leaderRenamesSearchesAndRemovesMember() throws Exception {
		ActivityForGroupManager aty = manager("zhangsan", "654321", 1, 2);
		assertEquals("共 2 人", text(aty.getWindow().getDecorView(), R.id.txt_group_for_person_count));
		// For the leader, the sign-out button is hidden and row 0, the leader's own row, shows the
		// dissolve-group button.
		assertEquals(View.GONE, aty.findViewById(R.id.button_sign_out).getVisibility());
		assertEquals(View.VISIBLE, row(aty, 0).findViewById(R.id.button_cancel_group).getVisibility());
		assertEquals("wangwu", text(row(aty, 1), R.id.text_mem_id));
		assertEquals("广东-广州", text(row(aty, 1), R.id.text_mem_location));

		((EditText) aty.findViewById(R.id.edit_change_group_name)).setText("北京营销精英群");
		// Confirming the rename must change groupname on the stub's group at index 0, the group
		// opened from row 1.
		aty.findViewById(R.id.button_makesure).performClick();
		Net.await(() -> shown("群名称修改成功！") != null);
		assertEquals("北京营销精英群", StubServer.start().state().getJSONArray("groups").getJSONObject(0).getString("groupname"));

		((EditText) aty.findViewById(R.id.edit_input)).setText("wang");
		// Searching for wang filters the member list to a single row. That row's in-or-out button
		// then asks to delete the member.
		aty.findViewById(R.id.txt_search).performClick();
		ListView list = aty.findViewById(R.id.group_member_list);
		Net.await(() -> list.getAdapter().getCount() == 1);
		row(aty, 0).findViewById(R.id.button_in_or_out).performClick();
		confirm("是否删除该组员");
		Net.await(() -> list.getAdapter().getCount() == 0);
		// After the deletion the stub group keeps a single member.
		assertEquals(1, members(0).size());

		aty.findViewById(R.id.button_back_group_manager).performClick();
		// Going back sets result code 10010. The test hands that result to the restarted content
		// screen, which must then show the new name in its title.
		assertEquals(10010, shadowOf(aty).getResultCode());
		content.restart();
		shadowOf(content.get()).receiveResult(new Intent(content.get(), ActivityForGroupManager.class), shadowOf(aty).getResultCode(), shadowOf(aty).getResultIntent());
		assertEquals("北京营销精英群", text(content.get().getWindow().getDecorView(), R.id.title_txt_group_name));
	}

	@Test
	public void addMemberFromManagerShowsInMemberList() throws Exception {
		ActivityForGroupManager aty = manager("zhangsan", "654321", 1, 2);
		// The add-member screen receives the group's id in the group_id extra.
		aty.findViewById(R.id.button_add_member).performClick();
		Intent next = shadowOf(aty).getNextStartedActivity();
		assertEquals("5001", next.getStringExtra("group_id"));
		ActivityForGroupAddMember add = Robolectric.buildActivity(ActivityForGroupAddMember.class, next).setup().get();
		((EditText) add.findViewById(R.id.edit_input)).setText("li");
		add.findViewById(R.id.txt_search).performClick();
		ListView users = add.findViewById(R.id.group_user_list);
		// The li search returns one user. Tapping that row's button adds the user, shows 添加成功, and
		// the add screen finishes once that dialog is accepted.
		Net.await(() -> users.getAdapter() != null && users.getAdapter().getCount() == 1);
		View lisi = users.getAdapter().getView(0, null, users);
		assertEquals("李四", text(lisi, R.id.text_mem_name));
		lisi.findViewById(R.id.button_in_or_out).performClick();
		confirm("添加成功");
		assertTrue(add.isFinishing());

		// Pausing and resuming the manager reloads its members, now three, with the added user in
		// the last row.
		mgr.pause().resume();
		ListView list = aty.findViewById(R.id.group_member_list);
		Net.await(() -> list.getAdapter().getCount() == 3);
		assertEquals("lisi", text(row(aty, 2), R.id.text_mem_id));

		// After switching accounts, the added user sees the group at position 1 of their groups
		// tab but is not its leader.
		switchUser("lisi", "123456");
		ActivityForMain main = Robolectric.buildActivity(ActivityForMain.class, new Intent().putExtra("user_type", "10")).setup().get();
		BeanForGroup joined = (BeanForGroup) groupsTab(main).getAdapter().getItem(1);
		assertEquals("北京营销骨干群", joined.groupname);
		assertFalse(joined.isGroupLeader("lisi"));
	}

	@Test
	public void memberSignsOutAndReturnsToMainScreen() throws Exception {
		// Group row 2 is one the logged-in account belongs to but does not lead. The rename button
		// and the member-removal buttons are hidden there, while sign out is available.
		ActivityForGroupManager aty = manager("zhangsan", "654321", 2, 2);
		assertEquals(View.GONE, aty.findViewById(R.id.button_makesure).getVisibility());
		assertEquals(View.GONE, row(aty, 1).findViewById(R.id.button_in_or_out).getVisibility());
		aty.findViewById(R.id.button_sign_out).performClick();
		confirm("是否退出群组");
		Net.await(aty::isFinishing);
		Intent main = shadowOf(aty).getNextStartedActivity();
		assertEquals(ActivityForMain.class.getName(), main.getComponent().getClassName());
		// Leaving restarts the main screen with FLAG_ACTIVITY_CLEAR_TOP. The stub group at index 1
		// then keeps only its other member.
		assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertEquals("lisi", members(1).getJSONObject(0).getString("username"));
		assertEquals(1, members(1).size());
	}

	@Test
	public void leaderDissolvesGroup() throws Exception {
		ActivityForGroupManager aty = manager("zhangsan", "654321", 1, 2);
		// Dissolving is offered from the leader's own row. Once confirmed, the main screen starts
		// and no group in the stub state still has id 5001.
		row(aty, 0).findViewById(R.id.button_cancel_group).performClick();
		confirm("是否解散该群组");
		Net.await(aty::isFinishing);
		assertEquals(ActivityForMain.class.getName(), shadowOf(aty).getNextStartedActivity().getComponent().getClassName());
		for (Object g : StubServer.start().state().getJSONArray("groups"))
			assertNotEquals("5001", ((JSONObject) g).getString("groupid"));
	}
}
