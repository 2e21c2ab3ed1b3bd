/*
 * Robolectric tests of the local download storage: attachment rows written through ExtrasManager
 * and a course detail with its files written through DBHelper. Each case first calls
 * DownloadFlowTest.newProcess, then writes and reads back through the same manager or helper.
 */
package com.sellatec.db;

import com.sellatec.bean.DetailBean;
import com.sellatec.bean.DetailDocBean;
import com.sellatec.bean.DetailExtrasBean;
import com.sellatec.train.DownloadFlowTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class DownloadTablesTest {

	@Before
	public void setUp() throws Exception {
		DownloadFlowTest.newProcess();
	}

	/**
	 * Builds an attachment for course 2001 whose fields are all fixed except the url, so rows
	 * differ only by url.
	 */
	private static DetailExtrasBean doc(String url) {
		DetailExtrasBean deb = new DetailExtrasBean();
		deb.trainingId = "2001";
		deb.title = "资费表";
		deb.type = 5;
		deb.url = url;
		return deb;
	}

	/** Tapping download again stores each attachment once, with or without a ticket in its url. */
	@Test
	public void attachmentRowsStoredOnce() {
		ExtrasManager em = ExtrasManager.getInstance(RuntimeEnvironment.getApplication());
		// Two passes insert the same three attachments. The third url's ticket parameter differs
		// between passes (T0, then T1), so that file counts once only if the ticket part is
		// ignored.
		for (int i = 0; i < 2; i++) {
			em.insertExtras(doc("https://api.training.example/4g/files/plan-intro.mp4"), "1001");
			em.insertExtras(doc("https://api.training.example/4g/files/plan-price.pdf"), "1001");
			em.insertExtras(doc("https://api.training.example/4g/files/plan.doc?id=1&ticket=T" + i), "1001");
		}
		// Six inserts of three distinct files must leave exactly 3 rows for course 2001 under key
		// 1001.
		assertEquals(3, em.getDownList("2001", "1001").size());
	}

	/** A course's detail is kept with its files and read back by course and title. */
	@Test
	public void courseDetailStoredWithItsFiles() {
		DetailBean bean = new DetailBean();
		bean.trainingid = "2001";
		bean.title = "4G流量套餐介绍";
		bean.summary = "套餐讲解";
		DetailDocBean file = new DetailDocBean();
		file.trainingid = "2001";
		file.url = "https://api.training.example/4g/files/plan-intro.mp4";
		bean.doclist.add(file);
		DBHelper helper = new DBHelper(RuntimeEnvironment.getApplication());
		// The detail and its single file are written through the helper, then read back by course
		// id and title.
		helper.insertDownDetial(bean);
		DetailBean read = helper.getDownDetail("2001", "4G流量套餐介绍");
		assertEquals("套餐讲解", read.summary);
		assertEquals(file.url, read.doclist.get(0).url);
	}
}
