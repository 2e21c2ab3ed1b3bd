/*
 * Checks the personal-centre tab of the main screen. openTab logs in, builds the main screen, taps
 * the tab and finds the fragment by the tab's title string; it also stores the activity in the
 * main field so that next() can read which activity each tap started. The tests need points and
 * profile to load first; then each row opens its screen, cache cleaning shows a progress dialog
 * that closes with a toast, and a successful password change sends the user back to login.
 */
package com.sellatec.train.newfragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.TextView;

import com.sellatec.Net;
import com.sellatec.train.LoginAty;
import com.sellatec.train.R;
import com.sellatec.train.UpdatePwdAty;
import com.sellatec.train.newactivity.ActivityForIntegral;
import com.sellatec.train.newactivity.ActivityForMain;
import com.sellatec.train.newactivity.ActivityForPersonalMessageUpdate;
import com.sellatec.train.newactivity.ActivityForVersionAbout;
import com.sellatec.util.SharedTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The personal-centre tab of the main screen, from the login on. */
@RunWith(RobolectricTestRunner.class)
public class PersonalCentreTest {

	/**
	 * This is set only by openTab, so next() works only after openTab has run.
	 */
	private ActivityForMain main;

	private FragmentForPersonalCenter openTab() throws Exception {
		Net.login("zhangsan", "654321");
		main = Robolectric.buildActivity(ActivityForMain.class, new Intent().putExtra("user_type", "10")).setup().get();
		main.findViewById(R.id.tab_main_pccenter).performClick();
		ShadowLooper.idleMainLooper();
		return (FragmentForPersonalCenter) main.getSupportFragmentManager().findFragmentByTag(main.getString(R.string.txt_main_tab_pcCenter));
	}

	private String next() {
		// Each call takes the next started intent off the shadow's queue; if nothing was started,
		// the null intent throws here.
		return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void pointsProfileRowsAndCleanCache() throws Exception {
		FragmentForPersonalCenter pc = openTab();
		TextView points = pc.getView().findViewById(R.id.txt_integral_show);
		Net.await(() -> "23分".equals(points.getText().toString()));
		// The profile reply stores the nickname and organisation. The name view is checked only
		// after a direct onResume call that follows storing them.
		Net.await(() -> "张三".equals(SharedTools.getString("nickname", "")));
		assertEquals("北京分公司市场部", SharedTools.getString("orgDnName", ""));
		pc.onResume();
		assertEquals("张三", ((TextView) pc.getView().findViewById(R.id.personal_name)).getText().toString());

		pc.getView().findViewById(R.id.personal_integral_layout).performClick();
		assertEquals(ActivityForIntegral.class.getName(), next());
		pc.getView().findViewById(R.id.personal_message_layout).performClick();
		assertEquals(ActivityForPersonalMessageUpdate.class.getName(), next());
		pc.getView().findViewById(R.id.personal_verson_update_layout).performClick();
		assertEquals(ActivityForVersionAbout.class.getName(), next());
		// A started intent does not run its activity under Robolectric, so the about screen is
		// built directly to read its version text.
		ActivityForVersionAbout about = Robolectric.buildActivity(ActivityForVersionAbout.class).setup().get();
		assertEquals("版本号: V1.3.28", ((TextView) about.findViewById(R.id.txt_app_version)).getText().toString());

		pc.getView().findViewById(R.id.personal_verson_clean).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		Net.await(() -> "缓存已清除……".equals(ShadowToast.getTextOfLatestToast()));
		// The progress dialog is closed by the time the cleared-cache toast appears.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void changedPasswordLogsOut() throws Exception {
		FragmentForPersonalCenter pc = openTab();
		pc.getView().findViewById(R.id.personal_password_update_layout).performClick();
		Intent pwd = shadowOf(main).getNextStartedActivity();
		assertEquals(UpdatePwdAty.class.getName(), pwd.getComponent().getClassName());
		// This delivers RESULT_OK for the password screen's request, as if the change succeeded.
		shadowOf(main).receiveResult(pwd, Activity.RESULT_OK, new Intent());
		assertEquals(LoginAty.class.getName(), next());
		assertTrue(SharedTools.getBoolean("key_need_login", false));
		// The result starts the login screen, sets the need-login flag and finishes the main
		// screen.
		assertTrue(main.isFinishing());
	}
}
