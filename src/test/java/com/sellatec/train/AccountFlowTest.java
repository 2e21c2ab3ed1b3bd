/*
 * Robolectric tests of what follows login. They cover the main screen's tab, tag and client-id
 * binding, the version check, the knowledge entry that only user type 12 sees, logging out from
 * two screens, and the forced password-change prompt. Each case signs in through Net.login, then
 * builds the activity under test, passing the user_type extra that LoginAty would pass. Results
 * are read back from SharedTools and from the state of StubServer.
 */
package com.sellatec.train;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.sellatec.Net;
import com.sellatec.knowledge.main.KnowledgeMainActivity;
import com.sellatec.stubserver.StubServer;
import com.sellatec.train.newactivity.ActivityForMain;
import com.sellatec.util.SharedTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountFlowTest {

	/**
	 * Builds ActivityForMain through its full setup with only the user_type extra, as LoginAty
	 * starts it.
	 */
	private ActivityForMain main(String userType) {
		Intent intent = new Intent().putExtra("user_type", userType);
		return Robolectric.buildActivity(ActivityForMain.class, intent).setup().get();
	}

	/** The forced password-change prompt, if one is showing. */
	private AlertDialog prompt() {
		// Scans every dialog shown so far and matches on the message text, so other alert dialogs
		// are ignored; returns null if none is showing.
		for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof AlertDialog && d.isShowing() && "请您修改密码!".equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))) {
				return (AlertDialog) d;
			}
		}
		return null;
	}

	private void assertLoginNext(Activity from) throws Exception {
		// Waits because logout may start LoginAty only after a reply; peek leaves the intent in
		// place for the assertion below to consume.
		Net.await(() -> shadowOf(from).peekNextStartedActivity() != null);
		assertEquals(LoginAty.class.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
		// Every logout path must set key_need_login back to true.
		assertTrue(SharedTools.getBoolean("key_need_login", false));
	}

	@Test
	public void mainShowsTrainsTabBindsClientAndChecksVersion() throws Exception {
		Net.login("zhangsan", "654321");
		ActivityForMain aty = main("10");
		// Tabs are found by a tag equal to their label string.
		Fragment trains = aty.getSupportFragmentManager().findFragmentByTag(aty.getString(R.string.txt_main_tab_train));
		assertTrue(trains.isVisible());
		Net.await(() -> "0".equals(SharedTools.getString("newversion", null)));
		// Waits until the first user record gains tags, then checks those tags and that its
		// clientId equals the locally stored client_id.
		Net.await(() -> StubServer.start().state().getJSONArray("users").getJSONObject(0).containsKey("tags"));
		assertEquals("a,a-b,qd01", StubServer.start().state().getJSONArray("users").getJSONObject(0).getString("tags"));
		assertEquals(SharedTools.getString("client_id", null), StubServer.start().state().getJSONArray("users").getJSONObject(0).getString("clientId"));
		assertFalse(SharedTools.getString("client_id", "").isEmpty());
		assertNull(prompt());
	}

	@Test
	public void knowledgeEntryOnlyForUserType12() throws Exception {
		Net.login("wangwu", "888888");
		assertEquals(android.view.View.VISIBLE, main("12").findViewById(R.id.main_knowledge).getVisibility());
		// Both screens use the same signed-in account, so only the user_type extra decides whether
		// the entry is visible.
		assertEquals(android.view.View.GONE, main("10").findViewById(R.id.main_knowledge).getVisibility());
	}

	@Test
	public void logoutFromPersonalCentre() throws Exception {
		Net.login("zhangsan", "654321");
		ActivityForMain aty = main("10");
		aty.findViewById(R.id.tab_main_pccenter).performClick();
		ShadowLooper.idleMainLooper();
		aty.findViewById(R.id.button_personal_out_app).performClick();
		assertLoginNext(aty);
		assertTrue(aty.isFinishing());
	}

	@Test
	public void logoutFromKnowledgeAboutMe() throws Exception {
		Net.login("wangwu", "888888");
		String ticket = SharedTools.getString("ticket", null);
		KnowledgeMainActivity aty = Robolectric.buildActivity(KnowledgeMainActivity.class).setup().get();
		aty.findViewById(R.id.tab_main_my).performClick();
		ShadowLooper.idleMainLooper();
		aty.findViewById(R.id.rl_logout_app).performClick();
		assertLoginNext(aty);
		// Logging out must also remove the ticket from the tickets map of StubServer.
		assertFalse(StubServer.start().state().getJSONObject("tickets").containsKey(ticket));
	}

	@Test
	public void changePasswordEndsForcedPrompt() throws Exception {
		// This account gets the prompt on the main screen; its positive button is clicked before
		// the password screen is built.
		Net.login("lisi", "123456");
		main("10");
		AlertDialog prompt = prompt();
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		UpdatePwdAty pwd = Robolectric.buildActivity(UpdatePwdAty.class).setup().get();
		((EditText) pwd.findViewById(R.id.edit_old)).setText("wrong");
		((EditText) pwd.findViewById(R.id.edit_new)).setText("weakpass");
		((EditText) pwd.findViewById(R.id.edit_confirmnew)).setText("weakpass");
		pwd.findViewById(R.id.btn_confirm).performClick();
		// weakpass fails the local strength rule, so a toast appears and no request is sent.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("密码需数字"));

		((EditText) pwd.findViewById(R.id.edit_new)).setText("Train#2026");
		((EditText) pwd.findViewById(R.id.edit_confirmnew)).setText("Train#2026");
		pwd.findViewById(R.id.btn_confirm).performClick();
		// Reset so that the wait below sees only the dialog raised by this attempt.
		ShadowAlertDialog.reset();
		Net.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// A strong new password sent with a wrong old one is refused by the server, which shows
		// this message.
		assertEquals("原密码错误", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		((EditText) pwd.findViewById(R.id.edit_old)).setText("123456");
		pwd.findViewById(R.id.btn_confirm).performClick();
		Net.await(() -> "成功修改密码".equals(ShadowToast.getTextOfLatestToast()));
		// On success, bak_pwd holds the digest of the new password.
		assertEquals(SharedTools.digest("Train#2026"), SharedTools.getString("bak_pwd", null));
		// Dialog history is cleared so prompt only sees dialogs from the next main screen.
		ShadowDialog.reset();
		main("10");
		assertNull(prompt());
		// Logging in with the new password confirms the server's record changed.
		Net.login("lisi", "Train#2026");
	}
}
