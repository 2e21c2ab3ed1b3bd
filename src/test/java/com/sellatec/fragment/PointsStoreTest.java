/*
 * Checks the points page after a login: the totals StoreFragment shows, then the course and exam
 * lists opened from its two rows in StoreAty and EvaluateAty.
 */
package com.sellatec.fragment;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.sellatec.Net;
import com.sellatec.train.EvaluateAty;
import com.sellatec.train.MainActivity;
import com.sellatec.train.R;
import com.sellatec.train.StoreAty;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Points in the older sliding-menu UI: the points page, course points and exam points. */
@RunWith(RobolectricTestRunner.class)
public class PointsStoreTest {

	/**
	 * Reads the text of a TextView in a row or page view.
	 */
	private static String text(android.view.View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void pointsPageAndItsCourseAndExamDetails() throws Exception {
		Net.login("zhangsan", "654321");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// This menu row opens StoreFragment, looked up by its class name tag.
		main.findViewById(R.id.linear_service).performClick();
		ShadowLooper.idleMainLooper();
		StoreFragment store = (StoreFragment) main.getSupportFragmentManager().findFragmentByTag(StoreFragment.class.getName());
		// Only the total is awaited; the other figures are read directly after it, so they must
		// already be shown by then.
		Net.await(() -> "23".equals(text(store.getView(), R.id.txt_totalstore)));
		assertEquals("我浏览的课程：2个", text(store.getView(), R.id.txt_course_descri));
		assertEquals("10", text(store.getView(), R.id.txt_cstore));
		assertEquals("我的评测:1个", text(store.getView(), R.id.txt_check));
		assertEquals("10", text(store.getView(), R.id.txt_store));

		// Tapping the course row starts StoreAty, which is built here from that intent.
		store.getView().findViewById(R.id.rel_course).performClick();
		Intent courses = shadowOf(main).getNextStartedActivity();
		StoreAty storeAty = Robolectric.buildActivity(StoreAty.class, courses).setup().get();
		ListView list = storeAty.findViewById(R.id.store_course_list);
		// Both browsed courses must be listed.
		Net.await(() -> list.getAdapter().getCount() == 2);
		android.view.View first = list.getAdapter().getView(0, null, list);
		assertEquals("客户沟通五步法", text(first, R.id.txt_store_title));
		assertEquals("学习时间：2017-06-03 15:00:00", text(first, R.id.txt_store_time));
		assertEquals("+5分", text(first, R.id.txt_store_jifen));

		// Tapping the exam row starts EvaluateAty, built from the next started intent.
		store.getView().findViewById(R.id.rel_check).performClick();
		EvaluateAty evaluate = Robolectric.buildActivity(EvaluateAty.class, shadowOf(main).getNextStartedActivity()).setup().get();
		ListView exams = evaluate.findViewById(R.id.listview);
		// Waits for any adapter, then reads its first row.
		Net.await(() -> exams.getAdapter() != null);
		android.view.View row = exams.getAdapter().getView(0, null, exams);
		assertEquals("4G业务知识测试", text(row, R.id.txt_evaluate_title));
		assertEquals("+10积分", text(row, R.id.txt_evaluate_jifen));
	}
}
