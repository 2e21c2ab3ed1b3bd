/*
 * Checks the splash screen's routing. The launcher intent shows it and moves to login after one
 * second. A stored login, a token link or a subToken extra instead skips login and opens the main
 * screen. startedBy starts the test server, builds the splash with the given intent, and returns
 * the started intent after asserting it targets the main screen.
 */
package com.sellatec.train;

import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;

import org.robolectric.RuntimeEnvironment;

import com.sellatec.Net;
import com.sellatec.train.newactivity.ActivityForMain;
import com.sellatec.util.SharedTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;


import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GuideAtyTest {

	/** The launcher intent starts the splash, which moves on to the login screen after a second. */
	@Test
	public void launcherShowsSplashThenLogin() throws Exception {
		// Asks the package manager for the launcher intent, so the manifest's launcher entry is
		// checked, not just the class.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.sellatec.train");
		assertEquals(GuideAty.class.getName(), launch.getComponent().getClassName());
		GuideAty aty = Robolectric.buildActivity(GuideAty.class, launch).setup().get();
		ViewGroup content = aty.findViewById(android.R.id.content);
		assertTrue(content.getChildCount() > 0);
		// Advances the main looper clock by one second, running the delayed move to login.
		ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
		Intent next = shadowOf(aty).getNextStartedActivity();
		assertEquals(LoginAty.class.getName(), next.getComponent().getClassName());
		assertTrue(aty.isFinishing());
	}

	private Intent startedBy(Intent intent) throws Exception {
		// Starts the test server without logging in; each route under test either logs in itself
		// or reads stored state.
		Net.server();
		GuideAty aty = Robolectric.buildActivity(GuideAty.class, intent).setup().get();
		// These routes may wait on network work first, so peek waits without consuming the started
		// intent.
		Net.await(() -> shadowOf(aty).peekNextStartedActivity() != null);
		Intent next = shadowOf(aty).getNextStartedActivity();
		assertEquals(ActivityForMain.class.getName(), next.getComponent().getClassName());
		return next;
	}

	@Test
	public void storedLoginSkipsLoginScreen() throws Exception {
		// Clearing the need-login flag and storing a user type simulates an earlier login; the
		// stored type must be passed to the main screen.
		SharedTools.setBoolean("key_need_login", false);
		SharedTools.setString("user_type", "12");
		assertEquals("12", startedBy(new Intent()).getStringExtra("user_type"));
	}

	@Test
	public void tokenLinkWakesUser() throws Exception {
		// The link's token is exchanged for a user; afterwards a user name and a non-empty ticket
		// must be stored.
		startedBy(new Intent(Intent.ACTION_VIEW, Uri.parse("sellatectrain://open?token=wake-lisi")));
		assertEquals("lisi", SharedTools.getString("username", null));
		assertFalse(SharedTools.getString("ticket", "").isEmpty());
	}

	@Test
	public void subTokenLogsInThroughSzty() throws Exception {
		// subToken with from set to 1 takes its own login path, and the user type it yields is
		// passed to the main screen.
		Intent next = startedBy(new Intent().putExtra("subToken", "sz-wangwu").putExtra("from", 1));
		assertEquals("12", next.getStringExtra("user_type"));
		assertEquals("wangwu", SharedTools.getString("username", null));
	}
}
