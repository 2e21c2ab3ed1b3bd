/*
 * Robolectric tests for the group content screen, driven by the intent from
 * GroupListTest.openGroup and by data from the shared StubServer. They check three things: a
 * training row starts the course page and clears the user's unread mark, an assessment row starts
 * the exam with its questions in a sticky ExamEvent, and a practice test leaves the assessment tab
 * selected after the screen pauses and resumes. Loading is asynchronous, so each test polls with
 * Net.await before it reads the list.
 */
package com.sellatec.train.newactivity;

import android.content.Intent;
import android.widget.ListAdapter;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sellatec.Net;
import com.sellatec.bean.LearnBean;
import com.sellatec.event.ExamEvent;
import com.sellatec.stubserver.StubServer;
import com.sellatec.train.CourseDetailAty;
import com.sellatec.train.R;
import com.sellatec.train.newview.XListView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static com.sellatec.train.newfragment.GroupListTest.openGroup;
import static com.sellatec.train.newfragment.GroupListTest.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GroupContentTest {

	@Test
	public void trainingRowOpensCourseAndReadClearsBadge() throws Exception {
		ActivityForGroupContent aty = Robolectric.buildActivity(ActivityForGroupContent.class, openGroup("zhangsan", "654321", 1)).setup().get();
		assertEquals("北京营销骨干群", text(aty.getWindow().getDecorView(), R.id.title_txt_group_name));
		XListView list = aty.findViewById(R.id.train_list);
		// The list reports two entries more than the trainings it holds: the first training sits
		// at position 1 and the second at position 2.
		Net.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2 + 2);
		assertEquals("流量包叠加规则", text(list.getAdapter().getView(2, null, list), R.id.txt_title));
		// Loading the group has already removed this user from the first group's unread map on the
		// stub server, which is how the badge is cleared.
		assertFalse(StubServer.start().state().getJSONArray("groups").getJSONObject(0).getJSONObject("unread").containsKey("zhangsan"));

		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		// getNextStartedActivity also consumes the intent, so the check after the bottom-button
		// click sees only the upload-description start.
		Intent course = shadowOf(aty).getNextStartedActivity();
		assertEquals(CourseDetailAty.class.getName(), course.getComponent().getClassName());
		LearnBean bean = (LearnBean) course.getSerializableExtra("LearnBean");
		assertEquals("2001", bean.trainingId);
		assertEquals("4G流量套餐介绍", bean.title);
		assertEquals("from_data", bean.from);
		assertEquals(2, course.getIntExtra("default_icon_id", -1));

		aty.findViewById(R.id.layout_bottom2).performClick();
		Intent desc = shadowOf(aty).getNextStartedActivity();
		assertEquals(ActivityForGroupUploadDesc.class.getName(), desc.getComponent().getClassName());
		// Building the started activity from the captured intent checks that its back button
		// finishes the page.
		ActivityForGroupUploadDesc page = Robolectric.buildActivity(ActivityForGroupUploadDesc.class, desc).setup().get();
		page.findViewById(R.id.button_back_upload_desc).performClick();
		assertTrue(page.isFinishing());
	}

	@Test
	public void testRowStartsTheExamWithItsQuestions() throws Exception {
		Intent open = openGroup("zhangsan", "654321", 1);
		ActivityForGroupContent aty = Robolectric.buildActivity(ActivityForGroupContent.class, open).setup().get();
		// Switching to the assessment tab fills assessment_list, which holds one exam plus the two
		// extra entries.
		aty.findViewById(R.id.layout_group_sub_tab_kaoshi).performClick();
		XListView list = aty.findViewById(R.id.assessment_list);
		Net.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1 + 2);
		ListAdapter a = list.getAdapter();
		assertEquals("营销基础知识考试", text(a.getView(1, null, list), R.id.txt_title));

		list.performItemClick(a.getView(1, null, list), 1, 1);
		// The exam screen does not start at once on the click, so the test waits until an intent
		// is queued.
		Net.await(() -> shadowOf(aty).peekNextStartedActivity() != null);
		assertEquals(ActivityForExam.class.getName(), shadowOf(aty).getNextStartedActivity().getComponent().getClassName());
		// The questions reach ActivityForExam as a sticky event rather than as intent extras. Exam
		// 201 arrives with four questions and the assessment type.
		ExamEvent event = EventBus.getDefault().getStickyEvent(ExamEvent.class);
		assertEquals("201", event.assessment.examineId);
		assertEquals(4, event.list.size());
		assertEquals(ActivityForGroupContent.type_kaoshi, event.type_ceshi);
	}

	/** A practice test opened from the assessment tab brought the screen back on the training tab. */
	@Test
	public void practiceTestKeepsTheAssessmentTabOnReturn() throws Exception {
		Intent open = openGroup("zhangsan", "654321", 1);
		// Setting examineTypeId to 0 on exam 201 in the stub state makes that row a practice test,
		// so the event below carries type_train.
		for (Object e : StubServer.start().state().getJSONArray("exams"))
			if ("201".equals(((JSONObject) e).getString("examineId")))
				((JSONObject) e).put("examineTypeId", 0);
		ActivityController<ActivityForGroupContent> screen = Robolectric.buildActivity(ActivityForGroupContent.class, open).setup();
		ActivityForGroupContent aty = screen.get();
		aty.findViewById(R.id.layout_group_sub_tab_kaoshi).performClick();
		XListView list = aty.findViewById(R.id.assessment_list);
		Net.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1 + 2);
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		Net.await(() -> shadowOf(aty).peekNextStartedActivity() != null);
		assertEquals(ActivityForGroupContent.type_train, EventBus.getDefault().getStickyEvent(ExamEvent.class).type_ceshi);
		// A pause and resume stands in for returning from the exam. The tab checked next must stay
		// on assessments.
		screen.pause().resume();
		assertTrue(aty.findViewById(R.id.layout_group_sub_tab_kaoshi).isSelected());
	}
}
