package com.sellatec.train;

import android.content.Intent;
import android.view.ViewGroup;

import org.robolectric.RuntimeEnvironment;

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
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.sellatec.train");
		assertEquals(GuideAty.class.getName(), launch.getComponent().getClassName());
		GuideAty aty = Robolectric.buildActivity(GuideAty.class, launch).setup().get();
		ViewGroup content = aty.findViewById(android.R.id.content);
		assertTrue(content.getChildCount() > 0);
		ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
		Intent next = shadowOf(aty).getNextStartedActivity();
		assertEquals(LoginAty.class.getName(), next.getComponent().getClassName());
		assertTrue(aty.isFinishing());
	}
}
