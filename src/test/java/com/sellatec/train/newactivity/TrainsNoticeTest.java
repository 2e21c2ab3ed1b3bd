/*
 * Opens the notices list from the home screen's message button and checks the notice order and the
 * icon of the second notice. It then opens each notice in turn. Each open must pass the notice
 * page's URL to the show screen, which loads it in its WebView, and must add a read record to the
 * stub's noticeReads. After all three are read, the new-notice badge must be gone from the notice
 * row and from a freshly built home screen.
 */
package com.sellatec.train.newactivity;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.sellatec.Net;
import com.sellatec.stubserver.StubServer;
import com.sellatec.train.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static com.sellatec.train.newfragment.TrainsHomeTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TrainsNoticeTest {

	@Test
	public void noticesOpenAndClearTheBadge() throws Exception {
		Net.login("zhangsan", "654321");
		ActivityForMain main = main();
		home(main).findViewById(R.id.button_message).performClick();
		ActivityForMessage aty = Robolectric.buildActivity(ActivityForMessage.class, shadowOf(main).getNextStartedActivity()).setup().get();
		ListView list = aty.findViewById(R.id.messages_list);
		Net.await(() -> texts(list, R.id.message_title).size() == 3);
		assertEquals(List.of("流量套餐资费调整说明", "北京分公司门店陈列考核通知", "五月培训计划发布"), texts(list, R.id.message_title));
		View second = list.getAdapter().getView(2, null, list);
		assertEquals(R.drawable.icon_messageshengfen, shadowOf(((ImageView) second.findViewById(R.id.message_icon)).getDrawable()).getCreatedFromResId());

		JSONArray reads = StubServer.start().state().getJSONArray("noticeReads");
		for (int i = 1; i <= 3; i++) {
			// Clicked positions start at 1, which the test treats as the first notice. Position i
			// must open the page numbered 4 - i, so position 1 opens page 3.
			list.performItemClick(null, i, 0);
			Intent show = shadowOf(aty).getNextStartedActivity();
			assertEquals("https://api.training.example/4g/notices/" + (4 - i) + ".html", show.getStringExtra("message_url"));
			ActivityForMessageShow page = Robolectric.buildActivity(ActivityForMessageShow.class, show).setup().get();
			assertEquals(show.getStringExtra("message_url"), shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
			int n = i;
			// The read record is written after the page opens; n copies i because the lambda needs
			// an effectively final value.
			Net.await(() -> reads.size() == n);
		}
		assertEquals(View.GONE, list.getAdapter().getView(1, null, list).findViewById(R.id.message_new).getVisibility());

		View home = home(main());
		Net.await(() -> home.findViewById(R.id.icon_new_message).getVisibility() == View.GONE);
	}
}
