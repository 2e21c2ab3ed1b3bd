/*
 * Robolectric tests of the course detail screen reached from ActivityForMain's home list. They
 * cover attachments, comments, praise, opening attachments by type, the cover icon and video
 * playback. open waits for the home list's six courses, clicks a row, builds CourseDetailAty from
 * the intent the main screen started, and waits for the title. course finds a course record in the
 * state of StubServer, so tests can check or edit what the server holds. Playback uses
 * ShadowMediaPlayer with registered durations and a create listener that collects every player
 * made.
 */
package com.sellatec.train;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sellatec.Net;
import com.sellatec.stubserver.StubServer;
import com.sellatec.train.newactivity.ActivityForMain;
import com.sellatec.train.newactivity.ActivityForTrainsList;
import com.sellatec.train.newactivity.ActivityForShowPicture;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static com.sellatec.train.newfragment.TrainsHomeTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TrainsCourseDetailTest {

	@Before
	public void setUp() throws Exception {
		DownloadFlowTest.newProcess(); // a video opened in one case is read in the next one's database too
	}

	/**
	 * Linear search of the courses array by trainingid; returns null when nothing matches.
	 */
	static JSONObject course(String id) {
		for (Object o : StubServer.start().state().getJSONArray("courses"))
			if (id.equals(((JSONObject) o).getString("trainingid")))
				return (JSONObject) o;
		return null;
	}

	/** Opens the course in the home list's row (0 = newest) and waits for its detail. */
	static CourseDetailAty open(ActivityForMain main, int row, String title) throws Exception {
		ListView list = home(main).findViewById(R.id.listview_for_train_list);
		// Six course titles means the home list has loaded.
		Net.await(() -> texts(list, R.id.txt_title).size() == 6);
		// Clicks position row + 2, so row 0, the newest course, is position 2 of the list.
		list.performItemClick(null, row + 2, 0);
		// The detail activity is built from the exact intent the main screen started.
		CourseDetailAty aty = Robolectric.buildActivity(CourseDetailAty.class, shadowOf(main).getNextStartedActivity()).setup().get();
		Net.await(() -> title.equals(((TextView) aty.findViewById(R.id.txt_title)).getText().toString()));
		return aty;
	}

	@Test
	public void detailShowsCourseAttachmentsCommentsAndPraises() throws Exception {
		Net.login("zhangsan", "654321");
		ActivityForMain main = main();
		CourseDetailAty aty = open(main, 5, "4G流量套餐介绍");
		assertEquals("(2)", ((TextView) aty.findViewById(R.id.tab_extrascount)).getText().toString());
		assertEquals(List.of("套餐讲解视频", "资费表"), texts(aty.findViewById(R.id.lv_extras), R.id.txt_title));
		assertEquals(List.of("资费表很实用", "讲得很清楚，受益匪浅"), texts(aty.findViewById(R.id.lv_comment), R.id.txt_content));

		aty.findViewById(R.id.img_addzan).performClick();
		// One praise must raise the server's praiseCnt for course 2001 to 13 and show the success
		// toast.
		Net.await(() -> course("2001").getIntValue("praiseCnt") == 13 && "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
		Intent detail = aty.getIntent();
		// Back returns RESULT_OK with dianzan_count 1. Handing that result to the main screen must
		// update the row's count to 13.
		aty.onBackPressed();
		assertEquals(Activity.RESULT_OK, shadowOf(aty).getResultCode());
		assertEquals(1, shadowOf(aty).getResultIntent().getIntExtra("dianzan_count", 0));
		shadowOf(main).receiveResult(detail, Activity.RESULT_OK, shadowOf(aty).getResultIntent());
		ListView list = home(main).findViewById(R.id.listview_for_train_list);
		assertEquals("13", texts(list, R.id.txt_zan_count).get(5));

		// a second visit knows the course is praised already
		CourseDetailAty again = open(main, 5, "4G流量套餐介绍");
		again.findViewById(R.id.img_addzan).performClick();
		// The second visit's praise sends nothing, so the server count stays at 13.
		assertEquals(13, course("2001").getIntValue("praiseCnt"));
	}

	/** The comment tab refreshed an adapter that still held the old comments. */
	@Test
	public void postedCommentShowsInTheList() throws Exception {
		Net.login("zhangsan", "654321");
		CourseDetailAty aty = open(main(), 5, "4G流量套餐介绍");
		aty.findViewById(R.id.img_addcomment).performClick();
		Intent toComment = shadowOf(aty).getNextStartedActivity();
		CommentAty comment = Robolectric.buildActivity(CommentAty.class, toComment).setup().get();
		((EditText) comment.findViewById(R.id.edit_content)).setText("很有帮助");
		comment.findViewById(R.id.btn_send).performClick();
		// CommentAty returns result code 20; the detail screen receives that result and must then
		// show the new comment.
		assertEquals(20, shadowOf(comment).getResultCode());
		shadowOf(aty).receiveResult(toComment, 20, shadowOf(comment).getResultIntent());
		ListView comments = aty.findViewById(R.id.lv_comment);
		Net.await(() -> texts(comments, R.id.txt_content).size() == 3);
		// The new comment must come first, above the two existing ones.
		assertEquals("很有帮助", texts(comments, R.id.txt_content).get(0));
	}

	@Test
	public void attachmentsOpenByTypeAndRecordLearning() throws Exception {
		Net.login("zhangsan", "654321");
		ActivityForMain main = main();
		CourseDetailAty aty = open(main, 5, "4G流量套餐介绍");
		ListView extras = aty.findViewById(R.id.lv_extras);
		extras.performItemClick(null, 0, 0); // video
		Net.await(() -> aty.findViewById(R.id.fl_video).getVisibility() == View.VISIBLE);
		// Playing the video must record one learning entry on the server, with progress 50.
		Net.await(() -> StubServer.start().state().getJSONArray("learnRecords").size() == 1);
		assertEquals(50, StubServer.start().state().getJSONArray("learnRecords").getJSONObject(0).getIntValue("progress"));

		CourseDetailAty picture = open(main, 4, "流量包叠加规则");
		// The attachment tab is selected before its first attachment, a picture, is clicked.
		picture.findViewById(R.id.tab_extras).performClick();
		((ListView) picture.findViewById(R.id.lv_extras)).performItemClick(null, 0, 0);
		Net.await(() -> shadowOf(picture).peekNextStartedActivity() != null);
		Intent show = shadowOf(picture).getNextStartedActivity();
		assertEquals(ActivityForShowPicture.class.getName(), show.getComponent().getClassName());
		assertEquals("https://api.training.example/4g/files/stack-rules.png", show.getStringExtra("picture_url"));
		ImageView shown = Robolectric.buildActivity(ActivityForShowPicture.class, show).setup().get().findViewById(R.id.img_show);
		Net.await(() -> shown.getDrawable() instanceof BitmapDrawable); // fetched by the image loader

		CourseDetailAty audio = open(main, 2, "客户沟通五步法");
		((ListView) audio.findViewById(R.id.lv_extras)).performItemClick(null, 1, 0);
		Net.await(() -> shadowOf(audio).peekNextStartedActivity() != null);
		Intent listen = shadowOf(audio).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, listen.getAction());
		assertEquals("audio/*", listen.getType());
	}

	/** The detail screen's cover showed the icon of the row two (home) or one (channel) further down. */
	@Test
	public void detailCoverMatchesTheRowIcon() throws Exception {
		Net.login("zhangsan", "654321");
		ActivityForMain main = main();
		ListView list = home(main).findViewById(R.id.listview_for_train_list);
		// Row 0 is at adapter position 2, so the cover of its detail must use that row's icon.
		CourseDetailAty aty = open(main, 0, "服务礼仪规范");
		View row = list.getAdapter().getView(2, null, list);
		assertEquals(R.drawable.example1, shadowOf(row.findViewById(R.id.img_photo).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.example1, shadowOf(((ImageView) aty.findViewById(R.id.img_video)).getDrawable()).getCreatedFromResId());

		GridView grid = home(main).findViewById(R.id.train_classes_gridview);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		ActivityForTrainsList channel = Robolectric.buildActivity(ActivityForTrainsList.class, shadowOf(main).getNextStartedActivity()).setup().get();
		ListView rows = channel.findViewById(R.id.listview_for_train_channel_list);
		Net.await(() -> texts(rows, R.id.txt_title).size() == 2);
		rows.performItemClick(null, 1, 0);
		// The channel list passes the row's icon in default_icon_id; tapping position 1 must send
		// 1.
		assertEquals(1, shadowOf(channel).getNextStartedActivity().getIntExtra("default_icon_id", -1));
	}

	/** A video that played to its end kept the pause button and could not be replayed from the start. */
	@Test
	public void finishedVideoCanBePlayedAgain() throws Exception {
		String url = "https://api.training.example/4g/files/plan-intro.mp4";
		// Registers a 1000 ms duration with no preparation delay for this url, so the clip ends
		// after one simulated second.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(1000, 0));
		List<MediaPlayer> players = new ArrayList<>();
		// Collects each MediaPlayer created, so the test can inspect the one the screen plays.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		Net.login("zhangsan", "654321");
		CourseDetailAty aty = open(main(), 5, "4G流量套餐介绍");
		((ListView) aty.findViewById(R.id.lv_extras)).performItemClick(null, 0, 0); // video
		Net.await(() -> !players.isEmpty() && players.get(0).isPlaying());
		View play = aty.findViewById(R.id.img_play);
		assertEquals(R.drawable.play_pause, shadowOf(play.getBackground()).getCreatedFromResId());
		// Advancing the looper 1.5 s runs the 1 s clip past its end.
		ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
		assertFalse(players.get(0).isPlaying());
		assertEquals(R.drawable.play_play, shadowOf(play.getBackground()).getCreatedFromResId());

		play.performClick();
		Net.await(() -> players.get(0).isPlaying());
		// Replay must start near the beginning, under 500 ms, rather than at the end position.
		assertTrue(players.get(0).getCurrentPosition() < 500);
	}

	/** With one video paused part-way, opening another video of the course resumed the first. */
	@Test
	public void anotherVideoPlaysInsteadOfThePausedOne() throws Exception {
		String first = "https://api.training.example/4g/files/plan-intro.mp4", second = "https://api.training.example/4g/files/plan-more.mp4";
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(first), new ShadowMediaPlayer.MediaInfo(10000, 0));
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(second), new ShadowMediaPlayer.MediaInfo(10000, 0));
		List<MediaPlayer> players = new ArrayList<>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		Net.login("zhangsan", "654321");
		JSONArray docs = course("2001").getJSONArray("docList");
		// Adds a second video attachment, cloned from the first with a new docId and url; it
		// appears at list position 2.
		docs.add(((JSONObject) docs.getJSONObject(0).clone()).fluentPut("docId", "3003").fluentPut("url", second));
		CourseDetailAty aty = open(main(), 5, "4G流量套餐介绍");
		ListView extras = aty.findViewById(R.id.lv_extras);
		extras.performItemClick(null, 0, 0);
		Net.await(() -> !players.isEmpty() && players.get(0).isPlaying());
		// Plays for half a second before pausing, so a resumed first video would sit near 500 ms.
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		aty.findViewById(R.id.img_play).performClick(); // pause
		extras.performItemClick(null, 2, 0);
		Net.await(() -> players.get(0).isPlaying());
		// The same player must now hold the second url and start near its beginning, proving it
		// did not resume the first.
		assertEquals(DataSource.toDataSource(second), shadowOf(players.get(0)).getDataSource());
		assertTrue(players.get(0).getCurrentPosition() < 500);
	}
}
