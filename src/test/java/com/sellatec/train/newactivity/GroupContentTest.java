package com.sellatec.train.newactivity;

import android.content.Intent;
import android.widget.ListAdapter;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sellatec.Net;
import com.sellatec.bean.LearnBean;
import com.sellatec.bean.QuestionBean;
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

import java.util.ArrayList;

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
		Net.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2 + 2);
		assertEquals("流量包叠加规则", text(list.getAdapter().getView(2, null, list), R.id.txt_title));
		assertFalse(StubServer.start().state().getJSONArray("groups").getJSONObject(0).getJSONObject("unread").containsKey("zhangsan"));

		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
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
		ActivityForGroupUploadDesc page = Robolectric.buildActivity(ActivityForGroupUploadDesc.class, desc).setup().get();
		page.findViewById(R.id.button_back_upload_desc).performClick();
		assertTrue(page.isFinishing());
	}

	@Test
	public void testRowStartsTheExamWithItsQuestions() throws Exception {
		Intent open = openGroup("zhangsan", "654321", 1);
		JSONObject state = StubServer.start().state();
		if (state.getJSONArray("exams") == null)
			state.put("exams", new JSONArray());
		if (findExam(state, "4001") == null)
			state.getJSONArray("exams").add(JSONObject.parseObject("{\"examineId\":\"4001\",\"examineTypeId\":1,\"title\":\"流量套餐随堂考\",\"count\":2,"
					+ "\"fileUrl\":\"\",\"timeStart\":\"2017-05-06 09:00:00\",\"validTime\":\"2017-06-06 09:00:00\",\"countdown\":\"3600\"}"));
		String title = findExam(state, "4001").getString("title");

		ActivityForGroupContent aty = Robolectric.buildActivity(ActivityForGroupContent.class, open).setup().get();
		aty.findViewById(R.id.layout_group_sub_tab_kaoshi).performClick();
		XListView list = aty.findViewById(R.id.assessment_list);
		Net.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1 + 2);
		ListAdapter a = list.getAdapter();
		assertEquals(title, text(a.getView(1, null, list), R.id.txt_title));

		list.performItemClick(a.getView(1, null, list), 1, 1);
		ArrayList<QuestionBean> questions = new ArrayList<>();
		aty.handler.sendMessage(aty.handler.obtainMessage(R.string.examine_question_list, 1, 0, questions)); // the reply of the exam issue's route
		Net.await(() -> shadowOf(aty).peekNextStartedActivity() != null);
		assertEquals(ActivityForExam.class.getName(), shadowOf(aty).getNextStartedActivity().getComponent().getClassName());
		ExamEvent event = EventBus.getDefault().getStickyEvent(ExamEvent.class);
		assertEquals("4001", event.assessment.examineId);
		assertEquals(ActivityForGroupContent.type_kaoshi, event.type_ceshi);
	}

	private static JSONObject findExam(JSONObject state, String id) {
		for (Object o : state.getJSONArray("exams"))
			if (id.equals(((JSONObject) o).getString("examineId")))
				return (JSONObject) o;
		return null;
	}
}
