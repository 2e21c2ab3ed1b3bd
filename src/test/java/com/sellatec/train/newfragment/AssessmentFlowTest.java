/*
 * Walks one exam from the assessment tab to the score screen against the stub server, and provides
 * list helpers that other tests use. tapRow, row and rowText add one to the index because the pull
 * header takes position 0. The test first resets the static filter and current type, which keep
 * their values between tests. It then passes the first-visit guide, opens the first exam, answers
 * it and submits with one question unanswered. Finally it checks the score screen, the stored
 * result and the reloaded list.
 */
package com.sellatec.train.newfragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sellatec.Net;
import com.sellatec.bean.ScoreBean;
import com.sellatec.stubserver.StubServer;
import com.sellatec.train.R;
import com.sellatec.train.ScoreAty;
import com.sellatec.train.newactivity.ActivityForExam;
import com.sellatec.train.newactivity.ActivityForExamGuide;
import com.sellatec.train.newactivity.ActivityForMain;
import com.sellatec.train.newbean.BeanForAssessment;
import com.sellatec.util.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AssessmentFlowTest {

	/** Taps list row i (0-based; the pull header is position 0). */
	public static void tapRow(ListView list, int i) {
		// A freshly built row stands in for the clicked view, and the position is also passed as
		// the item id.
		list.performItemClick(list.getAdapter().getView(i + 1, null, list), i + 1, i + 1);
	}

	public static BeanForAssessment row(ListView list, int i) {
		return (BeanForAssessment) list.getAdapter().getItem(i + 1);
	}

	public static String rowText(ListView list, int i, int id) {
		View v = list.getAdapter().getView(i + 1, null, list);
		return v.findViewById(id).getVisibility() == View.VISIBLE ? ((TextView) v.findViewById(id)).getText().toString() : "";
	}

	/** Taps the option whose text ends with title on the exam screen. */
	public static void pick(ActivityForExam exam, String title) {
		LinearLayout options = exam.findViewById(R.id.layout_exam_options);
		for (int i = 0; i < options.getChildCount(); i++) {
			// Options match by the end of their text. The first match is clicked, and an option
			// that is not found fails the test.
			if (((TextView) options.getChildAt(i)).getText().toString().endsWith(title)) {
				options.getChildAt(i).performClick();
				return;
			}
		}
		fail("no option " + title);
	}

	@Test
	public void fromStartTakeExamToScoreAndListRefreshes() throws Exception {
		Net.login("zhangsan", "654321");
		// Resets statics left by earlier tests so the assessment list opens on the exam tab with
		// no filter.
		Constant.filter_assessment = "";
		FragmentForAssessment.currentType = FragmentForAssessment.type_kaoshi;
		ActivityForMain main = Robolectric.buildActivity(ActivityForMain.class, new Intent().putExtra("user_type", "10")).setup().get();
		main.findViewById(R.id.tab_main_assessment).performClick();
		ShadowLooper.idleMainLooper();

		// first visit: the guide opens, its button returns a result that re-enables the tabs
		Intent guideIntent = shadowOf(main).getNextStartedActivityForResult().intent;
		// The guide was started for result. The plain getNextStartedActivity call consumes that
		// same start from the other queue, so later checks only see new starts.
		shadowOf(main).getNextStartedActivity();
		assertEquals(ActivityForExamGuide.class.getName(), guideIntent.getComponent().getClassName());
		// Until the guide's result comes back, the self-test sub-tab is disabled; delivering the
		// result enables it.
		assertFalse(main.findViewById(R.id.layout_accessment_sub_tab_zice).isEnabled());
		ActivityForExamGuide guide = Robolectric.buildActivity(ActivityForExamGuide.class, guideIntent).setup().get();
		guide.findViewById(R.id.button_ok).performClick();
		shadowOf(main).receiveResult(guideIntent, shadowOf(guide).getResultCode(), shadowOf(guide).getResultIntent());
		assertTrue(main.findViewById(R.id.layout_accessment_sub_tab_zice).isEnabled());

		ListView list = main.findViewById(R.id.assessments_list);
		// The list loads only after the guide's result has been delivered.
		Net.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5);
		assertEquals("营销基础知识考试", row(list, 0).title);
		assertEquals("未完成", rowText(list, 0, R.id.txt_assessment_status));
		assertEquals("已过期", rowText(list, 1, R.id.txt_assessment_status));
		assertEquals("100分", rowText(list, 1, R.id.txt_score));

		tapRow(list, 0);
		Net.await(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(ActivityForExam.class.getName(), started.getComponent().getClassName());
		ActivityForExam exam = Robolectric.buildActivity(ActivityForExam.class, started).setup().get();
		assertEquals("营销基础知识考试", ((TextView) exam.findViewById(R.id.txt_exam_title)).getText().toString());
		// The exam opens on question 1 of 4 with thirty minutes left.
		assertEquals("1/4", ((TextView) exam.findViewById(R.id.txt_exam_progress)).getText().toString());
		assertEquals("剩余 00:30:00", ((TextView) exam.findViewById(R.id.txt_exam_time)).getText().toString());

		pick(exam, "100Mbps"); // right
		exam.findViewById(R.id.button_exam_next).performClick();
		pick(exam, "推荐最贵套餐"); // wrong
		exam.findViewById(R.id.button_exam_next).performClick();
		pick(exam, "彩铃");
		pick(exam, "手机报");
		pick(exam, "语音通话");
		pick(exam, "来电显示");
		// Question 1 is answered right, question 2 wrong and question 3 right, and question 4 is
		// left blank. The confirm dialog therefore reports one unanswered question, and the score
		// screen shows 3 answered, 2 right and a score of 50.
		pick(exam, "语音通话"); // unticked: the answer is 彩铃, 手机报, 来电显示 (right)

		exam.findViewById(R.id.button_exam_submit).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("还有1题未作答，确定交卷吗？", shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		Net.await(() -> shadowOf(exam).peekNextStartedActivity() != null);
		Intent scoreIntent = shadowOf(exam).getNextStartedActivity();
		assertEquals(ScoreAty.class.getName(), scoreIntent.getComponent().getClassName());
		assertEquals(50, ((ScoreBean) scoreIntent.getSerializableExtra("score")).score);
		// Submitting starts the score screen with a ScoreBean in the score extra and finishes the
		// exam screen.
		assertTrue(exam.isFinishing());
		ScoreAty score = Robolectric.buildActivity(ScoreAty.class, scoreIntent).setup().get();
		assertEquals("得分:50分", ((TextView) score.findViewById(R.id.txt_score)).getText().toString());
		assertEquals("已答3题，答对2题", ((TextView) score.findViewById(R.id.txt_score_des)).getText().toString());

		// the finished exam is recorded and the list reloads (FinishPageEvent)
		assertEquals(50, StubServer.start().state().getJSONObject("examResults").getJSONObject("zhangsan")
				.getJSONObject("201").getIntValue("score"));
		// The stub stores the result under the account and exam id 201. The wait then needs the
		// first row to change to 已完成 while the count stays at five.
		Net.await(() -> list.getAdapter().getCount() == 5 && "已完成".equals(rowText(list, 0, R.id.txt_assessment_status)));
	}
}
