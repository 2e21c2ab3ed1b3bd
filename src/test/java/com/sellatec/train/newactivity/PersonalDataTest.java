/*
 * Checks the personal-centre screens against the stub server. One test reads today's points, signs
 * in through the daily sign-in dialog, then resumes the points screen to see the score rise by one
 * with only the sign-in task marked done. The other edits the profile and has an invalid phone
 * number rejected locally. It then confirms the change both in the stub's users array and in
 * SharedTools, and starts a new main screen to see the stored values come back from the server.
 */
package com.sellatec.train.newactivity;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.sellatec.Net;
import com.sellatec.stubserver.StubServer;
import com.sellatec.train.R;
import com.sellatec.util.SharedTools;
import com.sellatec.view.MyCircleDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The personal-centre screens: daily tasks and points, editing the personal data. */
@RunWith(RobolectricTestRunner.class)
public class PersonalDataTest {

	/**
	 * Reads the current text of the view with this id on the given activity; the id must name a
	 * TextView.
	 */
	private static String text(android.app.Activity aty, int id) {
		return ((TextView) aty.findViewById(id)).getText().toString();
	}

	@Test
	public void dailyTasksShowTodaysPoints() throws Exception {
		Net.login("zhangsan", "654321");
		ActivityController<ActivityForIntegral> c = Robolectric.buildActivity(ActivityForIntegral.class).setup();
		ActivityForIntegral aty = c.get();
		// Points load after setup; this account starts the test at 23分.
		Net.await(() -> "23分".equals(text(aty, R.id.txt_current_core_show)));
		assertEquals("未完成", text(aty, R.id.txt_sign_result));

		MyCircleDialog sign = new MyCircleDialog(aty); // the trains tab's daily sign-in
		sign.show();
		sign.findViewById(R.id.signInButton).performClick();
		Net.await(() -> !sign.isShowing());
		// Pausing and resuming makes the points screen reload. It shows 24分 after the sign-in,
		// while the read, exam and praise tasks stay 未完成.
		c.pause().resume();
		Net.await(() -> "24分".equals(text(aty, R.id.txt_current_core_show)));
		assertEquals("已完成", text(aty, R.id.txt_sign_result));
		assertEquals("未完成", text(aty, R.id.txt_read_result));
		assertEquals("未完成", text(aty, R.id.txt_exam_result));
		assertEquals("未完成", text(aty, R.id.txt_praise_result));
	}

	@Test
	public void editedDataIsStoredAndReturnedByUserDetail() throws Exception {
		Net.login("zhangsan", "654321");
		ActivityForMain main = Robolectric.buildActivity(ActivityForMain.class, new Intent().putExtra("user_type", "10")).setup().get();
		main.findViewById(R.id.tab_main_pccenter).performClick();
		ShadowLooper.idleMainLooper();
		// Opening the personal-centre tab fetches the user detail, and the mobile value appearing
		// in SharedTools shows that the response has been stored.
		Net.await(() -> "13800000001".equals(SharedTools.getString("mobile", "")));
		main.findViewById(R.id.personal_message_layout).performClick();
		Intent edit = shadowOf(main).getNextStartedActivity();
		ActivityForPersonalMessageUpdate aty = Robolectric.buildActivity(ActivityForPersonalMessageUpdate.class, edit).setup().get();
		assertEquals("张三", text(aty, R.id.edit_name));
		assertEquals("北京", text(aty, R.id.txt_shengfen));
		((EditText) aty.findViewById(R.id.edit_name)).setText("张晓三");
		((EditText) aty.findViewById(R.id.edit_phone)).setText("15412345678");
		aty.findViewById(R.id.button_submit).performClick();
		// 15412345678 is rejected with a toast before anything is sent, while 15912345678 is
		// accepted below.
		assertEquals("请输入正确电话号码", ShadowToast.getTextOfLatestToast());

		((EditText) aty.findViewById(R.id.edit_phone)).setText("15912345678");
		aty.findViewById(R.id.button_submit).performClick();
		Net.await(aty::isFinishing);
		// Index 0 of the stub's users array is the logged-in account. Its nickName and mobile, and
		// the nickname kept in SharedTools, must all reflect the edit.
		JSONObject user = StubServer.start().state().getJSONArray("users").getJSONObject(0);
		assertEquals("张晓三", user.getString("nickName"));
		assertEquals("15912345678", user.getString("mobile"));
		assertEquals("张晓三", SharedTools.getString("nickname", ""));

		// the next user_detail (a new start of the personal centre) brings the stored values
		SharedTools.setString("mobile", "");
		main = Robolectric.buildActivity(ActivityForMain.class, new Intent().putExtra("user_type", "10")).setup().get();
		main.findViewById(R.id.tab_main_pccenter).performClick();
		ShadowLooper.idleMainLooper();
		Net.await(() -> "15912345678".equals(SharedTools.getString("mobile", "")));
		assertEquals("张晓三", ((TextView) main.findViewById(R.id.personal_name)).getText().toString());
	}
}
