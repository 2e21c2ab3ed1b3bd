/*
 * Renders AdapterForGroupExam rows directly, with no screen, from beans built by bean. The first
 * test renders the same three rows under both values of FragmentForAssessment.currentType and
 * expects identical output each time. That shows the rows depend only on their own examineTypeId,
 * countdown and score. The second test passes the row built for an expired, scored exam back as
 * convertView, to check that a recycled row drops the old score.
 */
package com.sellatec.train.newadapter;

import android.view.View;
import android.widget.TextView;

import com.sellatec.train.R;
import com.sellatec.train.newbean.BeanForAssessment;
import com.sellatec.train.newfragment.FragmentForAssessment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class GroupExamAdapterTest {

	private static BeanForAssessment bean(String title, int examineTypeId, String countdown, String score) {
		BeanForAssessment b = new BeanForAssessment();
		b.examineId = title;
		b.title = title;
		b.examineTypeId = examineTypeId;
		b.countdown = countdown;
		b.score = score;
		b.timeStart = "2016-06-01 09:00:00";
		b.validTime = "2030-12-31 23:59:59";
		return b;
	}

	private static String text(View row, int id) {
		// A view that is not VISIBLE reads as an empty string, so a hidden field compares equal to
		// "".
		return row.findViewById(id).getVisibility() == View.VISIBLE ? ((TextView) row.findViewById(id)).getText().toString() : "";
	}

	/** A group's rows follow each test's own type, whichever tab the assessment screen shows. */
	@Test
	public void rowsFollowTheirOwnType() {
		ArrayList<BeanForAssessment> beans = new ArrayList<>();
		// Expected results: type 0 with score -1 reads 未完成; type 1 with countdown 0 and score 80
		// reads 已过期 and shows 80分; type 1 with countdown 1200 reads 未完成.
		beans.add(bean("组内自测", 0, "0", "-1"));
		beans.add(bean("组内考试", 1, "0", "80"));
		beans.add(bean("组内随堂考", 1, "1200", "-1"));
		AdapterForGroupExam adapter = new AdapterForGroupExam(RuntimeEnvironment.getApplication(), beans);
		for (int type : new int[] { FragmentForAssessment.type_kaoshi, FragmentForAssessment.type_zice }) {
			FragmentForAssessment.currentType = type;
			View self = adapter.getView(0, null, null), exam = adapter.getView(1, null, null), open = adapter.getView(2, null, null);
			assertEquals("组内自测", text(self, R.id.txt_title));
			assertEquals("2016/06/01 09:00-2030/12/31 23:59", text(self, R.id.txt_date));
			assertEquals("未完成", text(self, R.id.txt_assessment_status));
			assertEquals("已过期", text(exam, R.id.txt_assessment_status));
			assertEquals("80分", text(exam, R.id.txt_score));
			assertEquals("未完成", text(open, R.id.txt_assessment_status));
		}
	}

	/** A recycled row kept the score of the expired exam it showed before. */
	@Test
	public void recycledRowDropsTheOldScore() {
		ArrayList<BeanForAssessment> beans = new ArrayList<>();
		beans.add(bean("组内考试", 1, "0", "80"));
		beans.add(bean("组内自测", 0, "0", "50"));
		AdapterForGroupExam adapter = new AdapterForGroupExam(RuntimeEnvironment.getApplication(), beans);
		// The view built for row 0, the expired exam showing 80分, is reused for row 1, a type 0
		// test with score 50. It must read 已完成 and hide the score field.
		View row = adapter.getView(1, adapter.getView(0, null, null), null);
		assertEquals("已完成", text(row, R.id.txt_assessment_status));
		assertEquals("", text(row, R.id.txt_score));
	}
}
