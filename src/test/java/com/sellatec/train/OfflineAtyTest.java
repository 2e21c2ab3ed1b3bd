/*
 * Tests OfflineAty showing a course downloaded earlier. setUp calls DownloadFlowTest.newProcess()
 * before each test. The test first downloads course 2001 from its detail screen while the PDF
 * entry is missing on the server, so only the video finishes. It then opens OfflineAty
 * from_offline, plays the local video, fetches and opens the PDF on a tap, and deletes everything.
 * MP4 and PDF are the two attachment URLs and serve as DownloadManager keys.
 */
package com.sellatec.train;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sellatec.Net;
import com.sellatec.bean.LearnBean;
import com.sellatec.db.DownloadManager;
import com.sellatec.db.OfflineManager;
import com.sellatec.stubserver.StubServer;
import com.sellatec.util.SharedTools;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OfflineAtyTest {

	static final String MP4 = "https://api.training.example/4g/files/plan-intro.mp4";
	static final String PDF = "https://api.training.example/4g/files/plan-price.pdf";

	/** A file the server lacks fails with its message and stays unfinished; the viewer fetches it on a tap. */
	@Before
	public void setUp() throws Exception {
		DownloadFlowTest.newProcess();
	}

	@Test
	public void offlineCourseFromLocalTables() throws Exception {
		Net.login("zhangsan", "654321");
		CourseDetailAty detail = DownloadFlowTest.detail("2001");
		JSONArray docs = StubServer.start().state().getJSONArray("courses").getJSONObject(0).getJSONArray("docList");
		// Removing the second docList entry makes the server fail that file with a 404; it is put
		// back afterwards so the viewer can fetch it later.
		JSONObject pdfDoc = (JSONObject) docs.remove(1);
		detail.findViewById(R.id.img_download).performClick();
		Net.await(() -> ShadowToast.showedToast("下载失败(404)"));
		DownloadManager dm = DownloadManager.getInstance(detail);
		// finishDownload tells the two apart: the video completes while the PDF stays unfinished.
		Net.await(() -> dm.finishDownload(MP4));
		assertFalse(dm.finishDownload(PDF));
		docs.add(pdfDoc);

		LearnBean lb = new LearnBean();
		lb.trainingId = "2001";
		lb.title = "4G流量套餐介绍";
		lb.from = "from_offline";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OfflineAty.class).putExtra("LearnBean", lb);
		OfflineAty aty = Robolectric.buildActivity(OfflineAty.class, intent).setup().get();
		// (2) counts both attachments, the unfinished one included.
		Net.await(() -> "(2)".equals(((TextView) aty.findViewById(R.id.tab_extrascount)).getText().toString()));
		ListView extras = aty.findViewById(R.id.lv_extras);
		Throwable[] crash = new Throwable[1];
		// The default handler records any exception thrown on another thread while course 2002
		// downloads; it is cleared right after so it does not outlive this step.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> crash[0] = e);
		DownloadFlowTest.download("2002"); // another course's download finishing opens nothing here
		Thread.setDefaultUncaughtExceptionHandler(null);
		assertNull(crash[0]);
		assertNull(shadowOf(aty).peekNextStartedActivity());

		MediaPlayer[] player = new MediaPlayer[1];
		// The create listener captures the player the screen makes. Media info of 1000 ms is
		// registered for the local file path, which must be the data source rather than the URL.
		ShadowMediaPlayer.setCreateListener((p, shadow) -> player[0] = p);
		String video = dm.getFullPath(MP4);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(1000, 0));
		extras.performItemClick(null, 0, 0);
		Net.await(() -> player[0] != null);
		assertEquals(DataSource.toDataSource(video), shadowOf(player[0]).getDataSource());
		assertEquals(View.VISIBLE, aty.findViewById(R.id.fl_video).getVisibility());

		// Row 1 is the PDF: the tap downloads it, then starts a viewer Intent with the
		// file-provider Uri and PDF type; the progress dialog is closed by then.
		extras.performItemClick(null, 1, 1);
		Net.await(() -> shadowOf(aty).peekNextStartedActivity() != null);
		assertTrue(new File(dm.getFullPath(PDF)).exists());
		Intent view = shadowOf(aty).getNextStartedActivity();
		assertEquals("application/pdf", view.getType());
		assertEquals("content://com.sellatec.train.fileProvider/external_files/download/plan-price.pdf", view.getData().toString());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// Delete removes the local video and the PDF entry, and OfflineManager no longer lists
		// course 2001 for this user.
		aty.findViewById(R.id.ll_delete).performClick();
		Net.await(() -> "已删除".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(new File(video).exists());
		assertFalse(dm.exist(PDF));
		assertFalse(OfflineManager.getInstance(aty).queryOffline("2001", SharedTools.getString("userid", "")));
	}
}
