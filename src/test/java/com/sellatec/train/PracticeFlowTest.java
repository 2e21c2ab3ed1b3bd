/*
 * Tests PracticeLibAty, the practice screen, and its countdown. bean() builds the extra a practice
 * list row passes, and open() starts the screen with it. question() maps a question index to a
 * list position. The first test loads both pages, answers all twelve questions, submits and checks
 * the score on the server and in ScoreAty. The second registers a receiver for
 * COUNTDOWN_CHANGED_ACTION to record each tick. It then replays the last tick through
 * CountdownReceiver to two different screens.
 */
package com.sellatec.train;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sellatec.Net;
import com.sellatec.bean.ScoreBean;
import com.sellatec.service.CountdownReceiver;
import com.sellatec.stubserver.StubServer;
import com.sellatec.train.newbean.BeanForAssessment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PracticeFlowTest {

	/** The bean a practice list row gives (as BaseCheckFragment passes it). */
	private static BeanForAssessment bean(String examineId, String countdown) {
		BeanForAssessment bean = new BeanForAssessment();
		bean.examineId = examineId;
		bean.title = "4G业务练习题库";
		bean.countdown = countdown;
		return bean;
	}

	private static ActivityController<PracticeLibAty> open(BeanForAssessment bean) {
		Intent intent = new Intent().putExtra("checkbean", bean);
		return Robolectric.buildActivity(PracticeLibAty.class, intent).setup();
	}

	/**
	 * One row precedes the questions, so question 0 is list position 1 and question 11 is position
	 * 12.
	 */
	private static View question(ListView list, int i) {
		return list.getAdapter().getView(i + 1, null, list);
	}

	private static String time(PracticeLibAty aty) {
		return ((TextView) aty.findViewById(R.id.txt_time)).getText().toString();
	}

	@Test
	public void answerAllPagesSubmitAndSeeScore() throws Exception {
		Net.login("zhangsan", "654321");
		PracticeLibAty aty = open(bean("101", "3600")).get();
		ListView list = aty.findViewById(R.id.lv_testlib);
		// 12 rows on the first page: one leading row, ten questions and the more footer at
		// position 11. After loading more there are 14: one leading row, twelve questions and the
		// footer.
		Net.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 12);

		// the second page comes with "查看更多"; the submit button is on the last question
		View footer = list.getAdapter().getView(11, null, list);
		((android.view.ViewGroup) footer).getChildAt(0).performClick();
		Net.await(() -> list.getAdapter().getCount() == 14);
		for (int i = 0; i < 12; i++)
			question(list, i); // the rows are shown in order as the list scrolls
		assertEquals("12. 销户前必须结清?", ((TextView) question(list, 11).findViewById(R.id.txt_quest)).getText().toString());
		assertEquals(View.VISIBLE, question(list, 11).findViewById(R.id.btn_submit).getVisibility());

		// Question 1 gets a wrong answer and the other eleven get right ones, so the result is 11
		// of 12 correct with wrong list ["1"] and a score of 110, or 10 per correct answer.
		question(list, 0).findViewById(R.id.txt_imgB).performClick(); // wrong
		for (int i = 1; i < 11; i++) // right: D for question 2, B for question 4, else A
			question(list, i).findViewById(i == 1 ? R.id.txt_imgD : i == 3 ? R.id.txt_imgB : R.id.txt_imgA).performClick();
		View last = question(list, 11);
		last.findViewById(R.id.txt_imgB).performClick();
		last.findViewById(R.id.txt_imgB).performClick(); // unticked: the question is unanswered again
		assertEquals("", ((TextView) question(list, 11).findViewById(R.id.txt_imgB)).getText().toString());
		// Submitting with question 12 unanswered is refused with a toast and starts nothing.
		last.findViewById(R.id.btn_submit).performClick();
		assertEquals("有未完成题目,请完成后再提交", ShadowToast.getTextOfLatestToast());

		last.findViewById(R.id.txt_imgA).performClick();
		last.findViewById(R.id.btn_submit).performClick();
		Net.await(() -> shadowOf(aty).peekNextStartedActivity() != null);
		Intent intent = shadowOf(aty).getNextStartedActivity();
		assertEquals(ScoreAty.class.getName(), intent.getComponent().getClassName());
		ScoreBean score = (ScoreBean) intent.getSerializableExtra("score");
		// score.wrong is the assert message, so a wrong score shows which questions were marked
		// wrong.
		assertEquals(score.wrong.toString(), 110, score.score);
		assertEquals(List.of("1"), score.wrong);
		assertTrue(aty.isFinishing());
		// The server keeps the result under the user name and examineId 101.
		assertEquals(110, StubServer.start().state().getJSONObject("examResults").getJSONObject("zhangsan")
				.getJSONObject("101").getIntValue("score"));

		// ScoreAty is built from the same Intent and shows the bean title, the answered and
		// correct counts and one grid cell per question.
		ScoreAty scoreAty = Robolectric.buildActivity(ScoreAty.class, intent).setup().get();
		assertEquals("4G业务练习题库", ((TextView) scoreAty.findViewById(R.id.txt_quest)).getText().toString());
		assertEquals("已答12题，答对11题", ((TextView) scoreAty.findViewById(R.id.txt_score_des)).getText().toString());
		assertEquals(12, ((android.widget.GridView) scoreAty.findViewById(R.id.gridview)).getAdapter().getCount());
	}

	@Test
	public void countdownStartsAtTheExamsTimeAndStopsAtZero() throws Exception {
		Net.login("zhangsan", "654321");
		List<String> times = new ArrayList<>();
		Intent[] lastTick = new Intent[1];
		RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				times.add(intent.getStringExtra("time"));
				// A copy of the last tick is kept so it can be replayed to other screens after the
				// countdown ends.
				lastTick[0] = new Intent(intent);
			}
		}, new IntentFilter(PracticeLibAty.COUNTDOWN_CHANGED_ACTION));
		// countdown "2" gives three ticks, at 2, 1 and 0 seconds, each formatted as hours, minutes
		// and seconds.
		ActivityController<PracticeLibAty> c = open(bean("101", "2"));
		Net.await(() -> times.contains("00:00:00"));
		// After zero the test waits 2.5 s more, so the exact list check also proves no further
		// tick arrives.
		long until = System.currentTimeMillis() + 2500;
		Net.await(() -> System.currentTimeMillis() > until);
		assertEquals(List.of("00:00:02", "00:00:01", "00:00:00"), times);

		// on a device the receiver gets the registering screen as its context
		new CountdownReceiver().onReceive(c.get(), lastTick[0]);
		// Replaying the tick to the practice screen sets its txt_time to zero.
		assertEquals("00:00:00", time(c.get()));
		c.destroy();
		// With the practice screen destroyed, the same tick sent to an AnswerAty sets that
		// screen's time, and its finish button closes it.
		AnswerAty answer = Robolectric.buildActivity(AnswerAty.class).setup().get();
		new CountdownReceiver().onReceive(answer, lastTick[0]);
		assertEquals("00:00:00", ((TextView) answer.findViewById(R.id.txt_time)).getText().toString());
		answer.findViewById(R.id.btn_finish).performClick();
		assertTrue(answer.isFinishing());
	}
}
