/*
 * Checks that the "about me" tab of KnowledgeMainActivity shows the profile saved at login, with
 * the personal centre never opened before.
 */
package com.sellatec.knowledge.aboutMe;

import android.widget.TextView;

import com.sellatec.Net;
import com.sellatec.knowledge.main.KnowledgeMainActivity;
import com.sellatec.train.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class KnowledgeAboutMeTest {

	private String text(KnowledgeMainActivity aty, int id) {
		return ((TextView) aty.findViewById(id)).getText().toString();
	}

	/** Right after login (personal centre never opened) "about me" shows the user's name, account, province and region. */
	@Test
	public void aboutMeShowsProfileStoredAtLogin() throws Exception {
		// Logs in with a different account from the other tests, so the profile shown must come
		// from this login.
		Net.login("wangwu", "888888");
		KnowledgeMainActivity aty = Robolectric.buildActivity(KnowledgeMainActivity.class).setup().get();
		// Switching to the "my" tab and idling makes the profile views appear.
		aty.findViewById(R.id.tab_main_my).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("姓名：王五", text(aty, R.id.tv_name));
		assertEquals("账号：wangwu", text(aty, R.id.tv_account));
		assertEquals("省分：广东", text(aty, R.id.tv_province));
		assertEquals("地区：广州", text(aty, R.id.tv_area));
	}
}
