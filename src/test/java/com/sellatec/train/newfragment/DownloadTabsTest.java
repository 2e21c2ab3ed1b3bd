/*
 * Builds one completed and one partly downloaded course, then checks both tabs of
 * FragmentForDownload2 hosted in the main screen. Course 2001 downloads fully. Course 2004 loses
 * one document on the stub server, so its download ends with a 404 toast while its PPT finishes.
 * rows unwraps the header adapter so counts cover only real rows. title reads through the full
 * adapter, so position 1 there is the first real row. The test then opens the finished course,
 * checks the in-progress row, and deletes it in edit mode.
 */
package com.sellatec.train.newfragment;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.sellatec.Net;
import com.sellatec.bean.LearnBean;
import com.sellatec.db.DownloadManager;
import com.sellatec.stubserver.StubServer;
import com.sellatec.train.CourseDetailAty;
import com.sellatec.train.DownloadFlowTest;
import com.sellatec.train.OfflineAty;
import com.sellatec.train.R;
import com.sellatec.train.newactivity.ActivityForMain;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadTabsTest {

	/**
	 * This is the URL of course 2004's document that does finish; it is used both to wait for
	 * completion and to find the file on disk.
	 */
	static final String PPT = "https://api.training.example/4g/files/five-steps.ppt";

	/** The finished and in-progress tabs of FragmentForDownload2, hosted by the main screen. */
	@Before
	public void setUp() throws Exception {
		DownloadFlowTest.newProcess();
	}

	@Test
	public void finishedAndInProgressTabs() throws Exception {
		Net.login("zhangsan", "654321");
		DownloadFlowTest.download("2001");
		CourseDetailAty detail = DownloadFlowTest.detail("2004");
		// Index 3 of the server's courses is the course opened as 2004; changing its document list
		// in place alters what the server returns to the following download.
		JSONArray docs = StubServer.start().state().getJSONArray("courses").getJSONObject(3).getJSONArray("docList");
		docs.remove(1); // the audio file is missing on the server
		detail.findViewById(R.id.img_download).performClick();
		// Both conditions are needed: the failed file keeps the course in progress, and the
		// finished PPT gives the deletion step a file to remove.
		Net.await(() -> ShadowToast.showedToast("下载失败(404)") && DownloadManager.getInstance(detail).finishDownload(PPT));

		ActivityForMain main = Robolectric.buildActivity(ActivityForMain.class, new Intent().putExtra("user_type", "10")).setup().get();
		FragmentForDownload2 page = new FragmentForDownload2();
		// commitNow runs the transaction at once, so getView is not null on the next line.
		main.getSupportFragmentManager().beginTransaction().add(R.id.layout_for_main_tab_content, page, "download2").commitNow();
		ListView list = page.getView().findViewById(R.id.download_manager_listview);
		Net.await(() -> list.getAdapter() != null && rows(list).getCount() == 1);
		assertEquals("4G流量套餐介绍", title(list, 1));

		// Position 1 is used because the full adapter puts a header at 0; the click starts
		// OfflineAty carrying the finished course's LearnBean.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(OfflineAty.class.getName(), open.getComponent().getClassName());
		assertEquals("2001", ((LearnBean) open.getSerializableExtra("LearnBean")).trainingId);

		page.getView().findViewById(R.id.layout_download_sub_tab_nok).performClick();
		// Idling lets the tab switch's posted work refill the list before the counts are read.
		ShadowLooper.idleMainLooper();
		assertEquals(1, rows(list).getCount());
		assertEquals("客户沟通五步法", title(list, 1));
		assertEquals("50%", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.txt_progress)).getText().toString());

		File ppt = new File(DownloadManager.getInstance(main).getFullPath(PPT));
		// The first click enters edit mode, and the page then selects and deletes every row, which
		// also removes the PPT from disk and restores the button's edit label.
		page.getView().findViewById(R.id.button_delete_download).performClick();
		page.selectedAll();
		page.deleteSeletedDownload();
		Net.await(() -> "已删除".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, rows(list).getCount());
		assertFalse(ppt.exists());
		assertEquals("编辑", ((TextView) page.getView().findViewById(R.id.button_delete_download)).getText().toString());
	}

	private static ListAdapter rows(ListView list) {
		// This cast assumes the list adapter is a HeaderViewListAdapter and throws
		// ClassCastException otherwise.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private static String title(ListView list, int position) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.txt_title)).getText().toString();
	}
}
