/*
 * Checks push set-up through the Umeng SDK under Robolectric. startPush must register the device
 * and set the alias and tags, the message handler must post notifications, and the click handler
 * must open the course. The message helper keeps every other field fixed, so only the builder id
 * and the after_open action vary between cases. Notifications are read back from the shadow
 * NotificationManager in the order they were posted.
 */
package com.sellatec.util;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sellatec.Net;
import com.sellatec.bean.LearnBean;
import com.sellatec.train.CourseDetailAty;
import com.sellatec.train.R;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;
import com.umeng.message.entity.UMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushToolsUmengTest {

	/**
	 * builderId selects the notification style and afterOpen the click action under test; the
	 * trainingId extra is what the click must carry through to the course page.
	 */
	private UMessage message(int builderId, String afterOpen) {
		UMessage msg = new UMessage();
		msg.builder_id = builderId;
		msg.title = "新课程上线";
		msg.text = "宽带报装流程培训已发布";
		msg.ticker = "新课程";
		msg.after_open = afterOpen;
		msg.extra.put("trainingId", "T1002");
		return msg;
	}

	/** startPush registers, sets the alias and tags, shows a builder_id 1 message in notification_view, and a click opens its course. */
	@Test
	public void startPushRegistersAndShowsMessageThatOpensCourse() throws Exception {
		Net.login("wangwu", "888888");
		Application app = RuntimeEnvironment.getApplication();
		PushTools.startPush(app);
		PushAgent agent = PushAgent.getInstance(app);
		// Alias and tags arrive asynchronously, so the test polls until both are present instead
		// of asserting at once.
		Net.await(() -> "wangwu".equals(agent.getAlias("KAIXIN")) && agent.getTagManager().getTags().size() == 2);
		assertFalse(UmengRegistrar.getRegistrationId(app).isEmpty());
		// The comparison is of lists, so the order of the two tags matters as well as their
		// values.
		assertEquals(Arrays.asList("b-a", "qd01"), agent.getTagManager().getTags());

		// One message with builder id 1 and one with 0 are posted, so exactly two notifications
		// are expected, custom first.
		agent.getMessageHandler().handleMessage(app, message(1, "go_app"));
		agent.getMessageHandler().handleMessage(app, message(0, "go_app"));
		List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		assertEquals(2, shown.size());
		Notification custom = shown.get(0);
		assertEquals(R.layout.notification_view, custom.contentView.getLayoutId());
		// Applying the RemoteViews into a throwaway FrameLayout parent inflates it, so the filled
		// title and text views can be read.
		View view = custom.contentView.apply(app, new FrameLayout(app));
		assertEquals("新课程上线", ((TextView) view.findViewById(R.id.notification_title)).getText().toString());
		assertEquals("宽带报装流程培训已发布", ((TextView) view.findViewById(R.id.notification_text)).getText().toString());
		assertNull(shown.get(1).contentView); // other builder ids keep the default notification

		// All four after_open actions, including go_url and go_custom, are expected to lead to the
		// same course page.
		for (String afterOpen : new String[] {"go_app", "go_activity", "go_url", "go_custom"}) {
			agent.getNotificationClickHandler().handleMessage(app, message(1, afterOpen));
			// getNextStartedActivity removes the intent it returns, so each pass of the loop sees
			// only the intent from its own click.
			Intent next = shadowOf(app).getNextStartedActivity();
			assertEquals(CourseDetailAty.class.getName(), next.getComponent().getClassName());
			// The course travels as a Serializable LearnBean under the key "LearnBean". Its
			// trainingId comes from the message extra, and from is set to "from_data".
			LearnBean bean = (LearnBean) next.getSerializableExtra("LearnBean");
			assertEquals("T1002", bean.trainingId);
			assertEquals("from_data", bean.from);
		}
	}
}
