/*
 * Drives the main screen's assessment tab against the stub server and checks which rows each
 * sub-tab lists. Setup resets the static filter and FragmentForAssessment's static current type,
 * because statics outlive an activity and would carry state from one test into the next. titles
 * and rows read the list through AssessmentFlowTest.row and poll with Net.await until the rows
 * match. The single test depends on its step order: the filter chosen on the exam tab still
 * applies after switching tabs, after a pull refresh, and up to the point where a new main screen
 * is built.
 */
package com.sellatec.train.newfragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sellatec.Net;
import com.sellatec.train.R;
import com.sellatec.train.newactivity.ActivityForMain;
import com.sellatec.util.Constant;
import com.sellatec.util.SharedTools;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class AssessmentListTest {

	@Before
	public void seenGuide() throws Exception {
		Net.login("zhangsan", "654321");
		SharedTools.setBoolean("key_first_kaoshi", false);
		Constant.filter_assessment = "";
		// The test later leaves the self-test type selected, so without this reset the next test
		// would start on that tab.
		FragmentForAssessment.currentType = FragmentForAssessment.type_kaoshi;
	}

	private ActivityForMain assessmentTab() {
		// The main looper is idled after the tap so the posted fragment work runs and the list
		// view exists before it is looked up.
		ActivityForMain main = Robolectric.buildActivity(ActivityForMain.class, new Intent().putExtra("user_type", "10")).setup().get();
		main.findViewById(R.id.tab_main_assessment).performClick();
		ShadowLooper.idleMainLooper();
		return main;
	}

	static List<String> titles(ListView list) {
		List<String> titles = new ArrayList<>();
		// This reads adapter count minus two rows, so an adapter of 5 gives titles for indices 0
		// to 2. A null adapter gives an empty list, which means rows(list) with no expected titles
		// also matches a list that has not loaded yet.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount() - 2; i++)
			titles.add(AssessmentFlowTest.row(list, i).title);
		return titles;
	}

	/** Waits until the list shows these rows. */
	static void rows(ListView list, String... expected) throws Exception {
		// Net.await fails with an AssertionError on time-out. Catching it and asserting again
		// replaces that failure with one that shows the expected titles beside the actual ones.
		try {
			Net.await(() -> titles(list).equals(List.of(expected)));
		} catch (AssertionError e) {
			assertEquals(List.of(expected), titles(list));
		}
	}

	private static void touch(View v, int action, float y) {
		// Down time and event time are both the current uptime, and x is fixed at 10, so only y
		// moves the finger.
		MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10, y, 0);
		e.setLocation(10, y);
		v.onTouchEvent(e);
	}

	static void pullToRefresh(ListView list) {
		// The finger goes down near the top and drags 590 pixels downward in two moves before it
		// lifts, which is far enough to start the list's pull refresh.
		touch(list, MotionEvent.ACTION_DOWN, 10);
		touch(list, MotionEvent.ACTION_MOVE, 300);
		touch(list, MotionEvent.ACTION_MOVE, 600);
		touch(list, MotionEvent.ACTION_UP, 600);
	}

	private static void tab(ActivityForMain main, int id) {
		main.findViewById(id).performClick();
	}

	@Test
	public void tabsFilterAndRefreshShowOnlyThatTabsRows() throws Exception {
		ActivityForMain main = assessmentTab();
		ListView list = main.findViewById(R.id.assessments_list);
		rows(list, "营销基础知识考试", "2016年上半年业务考试", "新产品视频考核");

		// The self-test tab swaps in its own three rows and changes the header title in the same
		// list view.
		tab(main, R.id.layout_accessment_sub_tab_zice);
		rows(list, "业务知识自测", "服务规范自测", "培训满意度问卷");
		assertEquals("自测", ((TextView) main.findViewById(R.id.assessment_title)).getText().toString());
		// Index 1 is the second row, so this checks the completed status and score of the middle
		// self-test.
		assertEquals("已完成", AssessmentFlowTest.rowText(list, 1, R.id.txt_assessment_status));
		assertEquals("50分", AssessmentFlowTest.rowText(list, 1, R.id.txt_score));

		// the filter on the exam tab offers 已过期 too; 已完成 leaves no exam
		tab(main, R.id.layout_accessment_sub_tab_kaoshi);
		rows(list, "营销基础知识考试", "2016年上半年业务考试", "新产品视频考核");
		main.findViewById(R.id.button_for_assessment_list_filter).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The dialog's content layout holds one filter group per child. Child 0 holds the status
		// grid, whose three options are the exam tab's set.
		GridView grid = ((LinearLayout) dialog.findViewById(R.id.layout_content)).getChildAt(0).findViewById(R.id.filter_group);
		assertEquals(3, grid.getAdapter().getCount());
		View done = grid.getAdapter().getView(1, null, grid);
		assertEquals("已完成", ((TextView) done.findViewById(R.id.txt_for_filter)).getText().toString());
		// Picking the second option and pressing finish stores "2" as the shared filter and
		// empties the exam list.
		done.findViewById(R.id.layout__for_filter_item).performClick();
		dialog.findViewById(R.id.button_finish).performClick();
		rows(list);
		assertEquals("2", Constant.filter_assessment);

		// after a pull-refresh on 自测, the exam tab shows its own (empty) rows
		tab(main, R.id.layout_accessment_sub_tab_zice);
		// The same filter stays active on the self-test tab and leaves only one of its three rows.
		rows(list, "服务规范自测");
		pullToRefresh(list);
		long until = System.currentTimeMillis() + 1500; // the refreshed page arrives meanwhile
		// The expected rows are the same before and after the refresh, so a fixed 1.5-second wait
		// stands in for a condition that could not tell the two apart.
		Net.await(() -> System.currentTimeMillis() > until);
		rows(list, "服务规范自测");
		tab(main, R.id.layout_accessment_sub_tab_kaoshi);
		rows(list);

		// a new main screen opens the exam tab, whichever tab was picked before
		tab(main, R.id.layout_accessment_sub_tab_zice);
		rows(list, "服务规范自测");
		// Only the filter is cleared; the static current type still holds self-test from the tap
		// just before.
		Constant.filter_assessment = "";
		ActivityForMain again = assessmentTab();
		ListView list2 = again.findViewById(R.id.assessments_list);
		rows(list2, "营销基础知识考试", "2016年上半年业务考试", "新产品视频考核");
		// The exam sub-tab is selected even though the last tap chose self-test.
		assertTrue(again.findViewById(R.id.layout_accessment_sub_tab_kaoshi).isSelected());
	}
}
