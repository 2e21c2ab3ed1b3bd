/*
 * Test helpers that start and reset the StubServer, pump the Robolectric main looper until a
 * condition holds, and log in through LoginAty. login calls server() and await(), so every test
 * that logs in starts from the stub's reset state.
 */
package com.sellatec;

import android.widget.EditText;

import com.sellatec.stubserver.StubServer;
import com.sellatec.train.LoginAty;
import com.sellatec.train.R;
import com.sellatec.util.SharedTools;

import org.robolectric.Robolectric;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;
import java.util.function.BooleanSupplier;

/** Test helper: the backend replacement, and waiting for replies that arrive on the main looper. */
public class Net {

	public static StubServer server() throws Exception {
		StubServer s = StubServer.start();
		s.reset();
		return s;
	}

	public static void await(BooleanSupplier done) throws InterruptedException {
		// At most 500 rounds of 20 ms looper time plus a 20 ms real sleep; the sleep gives replies
		// produced on other threads time to reach the main looper.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
			Thread.sleep(20);
		}
		// A last idle runs whatever was posted after the condition became true.
		ShadowLooper.idleMainLooper();
		if (!done.getAsBoolean()) {
			throw new AssertionError("timed out waiting for the server's reply");
		}
	}

	/** Logs in through the login screen, as a user would. */
	public static void login(String username, String password) throws Exception {
		server();
		LoginAty aty = Robolectric.buildActivity(LoginAty.class).setup().get();
		((EditText) aty.findViewById(R.id.edit_username)).setText(username);
		((EditText) aty.findViewById(R.id.edit_password)).setText(password);
		aty.findViewById(R.id.btn_login).performClick();
		// Login counts as finished once the stored key_need_login flag turns false.
		await(() -> !SharedTools.getBoolean("key_need_login", true));
		// Drains the started-activity queue so the screen opened by the login is not seen as the
		// caller's next started activity.
		while (shadowOf(aty).getNextStartedActivity() != null) {
			// the main screen the login opened: the caller starts its own
		}
	}
}
