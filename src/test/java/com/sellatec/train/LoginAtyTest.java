/*
 * Robolectric tests of LoginAty against StubServer: a correct password login, a refused one,
 * empty-field checks and the text-message code login. setUp starts the server through Net.server
 * and builds a fresh LoginAty for each case. login types both fields, clicks and waits for either
 * a started activity or an alert dialog.
 */
package com.sellatec.train;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.sellatec.Net;
import com.sellatec.stubserver.StubServer;
import com.sellatec.train.newactivity.ActivityForMain;
import com.sellatec.util.SharedTools;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginAtyTest {

	private LoginAty aty;

	@Before
	public void setUp() throws Exception {
		Net.server();
		aty = Robolectric.buildActivity(LoginAty.class).setup().get();
	}

	private void type(int id, String text) {
		((EditText) aty.findViewById(id)).setText(text);
	}

	private Intent login(String username, String password) throws Exception {
		type(R.id.edit_username, username);
		type(R.id.edit_password, password);
		aty.findViewById(R.id.btn_login).performClick();
		// Either outcome ends the wait; a refused login starts no activity, so login returns null.
		Net.await(() -> shadowOf(aty).peekNextStartedActivity() != null || ShadowAlertDialog.getLatestAlertDialog() != null);
		return shadowOf(aty).getNextStartedActivity();
	}

	@Test
	public void rightPasswordStoresAccountAndOpensMain() throws Exception {
		Intent next = login("zhangsan", "654321");
		assertEquals(ActivityForMain.class.getName(), next.getComponent().getClassName());
		// The user_type from the login reply must be passed on to the main screen.
		assertEquals("10", next.getStringExtra("user_type"));
		assertEquals("zhangsan", SharedTools.getString("username", null));
		assertFalse(SharedTools.getString("ticket", "").isEmpty());
		assertEquals("a-b", SharedTools.getString("rolename", null));
		assertEquals("481df1e05da612f82e881ac555b7f9e31d83476fd204a8f7ffd22c21ed9bfd41", SharedTools.getString("bak_pwd", null)); // SHA-256 of the password, never as typed
		assertFalse(SharedTools.getString("userid", "").isEmpty());
		assertFalse(SharedTools.getBoolean("key_need_login", true));
	}

	@Test
	public void wrongPasswordShowsServerDescription() throws Exception {
		assertNull(login("zhangsan", "wrong"));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("用户名或密码错误", shadowOf(dialog).getMessage().toString());
		// A refused login does not clear key_need_login: reading it with default true still gives
		// true.
		assertTrue(SharedTools.getBoolean("key_need_login", true));
	}

	@Test
	public void emptyFieldsGetMessageNotLogin() {
		// Checks run username first, then password, so with a username but no password the
		// password message appears.
		type(R.id.edit_username, "zhangsan");
		aty.findViewById(R.id.btn_login).performClick();
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		type(R.id.edit_username, "");
		aty.findViewById(R.id.btn_login).performClick();
		assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
		// Neither click starts an activity, because each check returns before any request is sent.
		assertNull(shadowOf(aty).getNextStartedActivity());
	}

	@Test
	public void smsCodeLogin() throws Exception {
		type(R.id.edit_username, "zhangsan");
		// After switching mode, the label names the password mode to switch back to.
		aty.findViewById(R.id.txt_login_mode).performClick();
		assertEquals("密码登录", ((TextView) aty.findViewById(R.id.txt_login_mode)).getText().toString());
		aty.findViewById(R.id.btn_get_msg).performClick();
		Net.await(() -> "验证码已发送，请注意查收".equals(ShadowToast.getTextOfLatestToast()));
		// Reads the code that StubServer issued for this user from its state.
		String code = StubServer.start().state().getJSONObject("codes").getString("zhangsan");
		type(R.id.edit_msg, code);
		aty.findViewById(R.id.btn_login).performClick();
		Net.await(() -> shadowOf(aty).peekNextStartedActivity() != null);
		assertEquals(ActivityForMain.class.getName(), shadowOf(aty).getNextStartedActivity().getComponent().getClassName());
		// A code login stores the digest of an empty string, because LoginAty clears the kept
		// password in that mode.
		assertEquals(SharedTools.digest(""), SharedTools.getString("bak_pwd", null));
	}
}
