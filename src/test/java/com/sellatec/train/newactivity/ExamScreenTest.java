/*
 * Exercises the exam screens reached from the assessment tab of ActivityForMain: the question
 * menu, saving a draft per question, the countdown that submits at zero, a video shown before an
 * exam, and read-only review of finished or expired assessments. openRow starts the host, waits
 * for its five-row list and returns the intent its tap produced. Each test then builds the target
 * activity from that intent by hand, because Robolectric only records started activities. Server
 * effects are checked in the stub server's state map.
 */
package com.sellatec.train.newactivity;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.sellatec.Net;
import com.sellatec.bean.ScoreBean;
import com.sellatec.stubserver.StubServer;
import com.sellatec.common.videoplayer.VideoPlayerActivity;
import com.sellatec.train.R;
import com.sellatec.train.ScoreAty;
import com.sellatec.train.newbean.BeanForExamMenuItem;
import com.sellatec.train.newfragment.AssessmentFlowTest;
import com.sellatec.train.newfragment.FragmentForAssessment;
import com.sellatec.util.Constant;
import com.sellatec.util.SharedTools;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExamScreenTest {

	@Before
	public void loggedIn() throws Exception {
		Net.login("zhangsan", "654321");
		SharedTools.setBoolean("key_first_kaoshi", false);
		Constant.filter_assessment = "";
		FragmentForAssessment.currentType = FragmentForAssessment.type_kaoshi;
	}

	/** Opens exam row i of the assessment tab; returns the screen that the tap started. */
	private Intent openRow(int i) throws Exception {
		ActivityForMain main = Robolectric.buildActivity(ActivityForMain.class, new Intent().putExtra("user_type", "10")).setup().get();
		main.findViewById(R.id.tab_main_assessment).performClick();
		// The tab switch posts work to the main looper; idling it lets the fragment attach its
		// list before the wait.
		ShadowLooper.idleMainLooper();
		ListView list = main.findViewById(R.id.assessments_list);
		// All five rows must be bound before tapping, so that row indexes match the server's list.
		Net.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5);
		AssessmentFlowTest.tapRow(list, i);
		// The tap may fetch data before starting a screen, so the started activity is polled for
		// instead of read at once.
		Net.await(() -> shadowOf(main).peekNextStartedActivity() != null);
		return shadowOf(main).getNextStartedActivity();
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void menuJumpsToTheChosenQuestion() throws Exception {
		ActivityForExam exam = Robolectric.buildActivity(ActivityForExam.class, openRow(0)).setup().get();
		// Answering question 1 marks it as done, which the menu then reflects.
		AssessmentFlowTest.pick(exam, "100Mbps");
		exam.findViewById(R.id.button_exam_menu).performClick();
		Intent menuIntent = shadowOf(exam).getNextStartedActivityForResult().intent;
		// The menu is opened for a result, with current_status 2 and one item per question: four,
		// the first answered and the second not.
		assertEquals(2, menuIntent.getIntExtra("current_status", -1));
		@SuppressWarnings("unchecked")
		ArrayList<BeanForExamMenuItem> items = (ArrayList<BeanForExamMenuItem>) menuIntent.getSerializableExtra("menu_list");
		assertEquals(4, items.size());
		assertEquals(BeanForExamMenuItem.hasDo, items.get(0).examStatus);
		assertEquals(BeanForExamMenuItem.unDo, items.get(1).examStatus);

		ActivityForExamMenu menu = Robolectric.buildActivity(ActivityForExamMenu.class, menuIntent).setup().get();
		GridView grid = menu.findViewById(R.id.menu_exam_gridview);
		assertEquals(4, grid.getAdapter().getCount());
		// Tapping cell 2 makes the menu finish with result code 101; the test hands that result to
		// the exam by hand.
		grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 0);
		assertEquals(101, shadowOf(menu).getResultCode());
		shadowOf(exam).receiveResult(menuIntent, 101, shadowOf(menu).getResultIntent());
		// Zero-based cell 2 becomes progress 3/4 and a multiple-choice question numbered 3.
		assertEquals("3/4", text(exam, R.id.txt_exam_progress));
		assertTrue(text(exam, R.id.txt_exam_question).startsWith("[多选题] 3."));
	}

	/** Leaving an answered question saves it on the server (examine_commitSingle) before any submit. */
	@Test
	public void movingOnSavesTheAnswer() throws Exception {
		ActivityForExam exam = Robolectric.buildActivity(ActivityForExam.class, openRow(0)).setup().get();
		AssessmentFlowTest.pick(exam, "100Mbps");
		// Next moves from 1/4 to 2/4 and saves question 1's answer as a draft.
		exam.findViewById(R.id.button_exam_next).performClick();
		assertEquals("2/4", text(exam, R.id.txt_exam_progress));
		Net.await(() -> StubServer.start().state().containsKey("examDrafts"));
		// Drafts are keyed by user/examineId and then by question id, and hold the chosen option
		// ids. Nothing has been submitted, so examResults has no entry for exam 201.
		assertEquals("[\"20111\"]", StubServer.start().state().getJSONObject("examDrafts").getJSONObject("zhangsan/201")
				.getJSONArray("2011").toJSONString());
		assertNull(StubServer.start().state().getJSONObject("examResults").getJSONObject("zhangsan").get("201"));
	}

	@Test
	public void countdownEndsAtZeroAndSubmits() throws Exception {
		ActivityForExam exam = Robolectric.buildActivity(ActivityForExam.class, openRow(0)).setup().get();
		AssessmentFlowTest.pick(exam, "100Mbps");
		// Advancing the clock 31 minutes runs the countdown out; the display must stop at
		// 00:00:00, and the exam submits by itself and opens ScoreAty with a score of 25.
		ShadowLooper.idleMainLooper(31, TimeUnit.MINUTES);
		assertEquals("00:00:00", text(exam, R.id.txt_exam_time));
		Net.await(() -> shadowOf(exam).peekNextStartedActivity() != null);
		Intent score = shadowOf(exam).getNextStartedActivity();
		assertEquals(ScoreAty.class.getName(), score.getComponent().getClassName());
		assertEquals(25, ((ScoreBean) score.getSerializableExtra("score")).score);
		// Five more seconds must not move the timer below zero.
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		assertEquals("00:00:00", text(exam, R.id.txt_exam_time));
	}

	@Test
	public void videoBeforeTheExamThenTheExam() throws Exception {
		// Row 2 is an exam with a video first: the row opens VideoPlayerActivity, and its submit
		// button starts ActivityForExam, here with two questions.
		Intent video = openRow(2);
		assertEquals(VideoPlayerActivity.class.getName(), video.getComponent().getClassName());
		VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, video).setup().get();
		player.findViewById(R.id.button_submit).performClick();
		Intent next = shadowOf(player).getNextStartedActivity();
		assertEquals(ActivityForExam.class.getName(), next.getComponent().getClassName());
		ActivityForExam exam = Robolectric.buildActivity(ActivityForExam.class, next).setup().get();
		assertEquals("新产品视频考核", text(exam, R.id.txt_exam_title));
		assertEquals("1/2", text(exam, R.id.txt_exam_progress));
	}

	@Test
	public void assessmentListShowsItsStatusAndOpensReadOnly() throws Exception {
		// type_ceshi 0 with type_ok opens the finished list of three rows; row 1 shows its title
		// and a score of 50分.
		Intent intent = new Intent().putExtra("type_ceshi", 0).putExtra("type_checkstyle", ActivityForAssessmentList.type_ok)
				.putExtra("assessment_title", "已完成");
		ActivityForAssessmentList aty = Robolectric.buildActivity(ActivityForAssessmentList.class, intent).setup().get();
		ListView list = aty.findViewById(R.id.assessments_list);
		Net.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("【广东】服务规范自测", ((TextView) row.findViewById(R.id.txt_title)).getText().toString());
		assertEquals("50分", ((TextView) row.findViewById(R.id.txt_score)).getText().toString());

		// Opening a finished assessment starts the exam for a result with is_enable false. The
		// exam is then read-only: the submit button is gone and the correct answer is shown.
		list.performItemClick(row, 1, 1);
		Net.await(() -> shadowOf(aty).peekNextStartedActivity() != null);
		Intent examIntent = shadowOf(aty).getNextStartedActivityForResult().intent;
		assertFalse(examIntent.getBooleanExtra("is_enable", true));
		assertEquals("205", examIntent.getStringExtra("examineId"));
		ActivityForExam exam = Robolectric.buildActivity(ActivityForExam.class, examIntent).setup().get();
		assertEquals(View.GONE, exam.findViewById(R.id.button_exam_submit).getVisibility());
		assertEquals("正确答案：A", text(exam, R.id.txt_exam_answer));
		// Picking an option in review mode must leave the second option view without the √ mark.
		AssessmentFlowTest.pick(exam, "继续忙自己的事");
		assertFalse(text(exam, R.id.txt_exam_question).isEmpty());
		assertFalse(((TextView) ((android.widget.LinearLayout) exam.findViewById(R.id.layout_exam_options)).getChildAt(1))
				.getText().toString().startsWith("√"));

		// the expired-exam list
		Intent timeout = new Intent().putExtra("type_ceshi", 1).putExtra("type_checkstyle", ActivityForAssessmentList.type_timeout);
		// type_ceshi 1 with type_timeout lists the expired assessments, also three rows.
		ActivityForAssessmentList expired = Robolectric.buildActivity(ActivityForAssessmentList.class, timeout).setup().get();
		ListView list2 = expired.findViewById(R.id.assessments_list);
		Net.await(() -> list2.getAdapter() != null && list2.getAdapter().getCount() == 3);
		assertEquals("【全国】2016年上半年业务考试", ((TextView) list2.getAdapter().getView(1, null, list2).findViewById(R.id.txt_title)).getText().toString());
	}
}
