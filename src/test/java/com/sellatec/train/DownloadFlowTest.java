/*
 * Tests attachment download and the offline list. newProcess resets static singletons by
 * reflection before each test. detail opens a course detail screen and waits for its loaded bean,
 * and download additionally presses the download button and waits for the completion toast. The
 * first test follows one file through download, opening via the file provider, the download list
 * row, the offline screen and deletion. The second opens an attachment before download and checks
 * that the download replaces the temporary copy.
 */
package com.sellatec.train;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sellatec.Net;
import com.sellatec.bean.LearnBean;
import com.sellatec.db.DownloadManager;
import com.sellatec.train.newactivity.ActivityForMain;
import com.sellatec.train.newfragment.FragmentForDownload;
import com.sellatec.util.SharedTools;
import com.sellatec.util.StorageUtils;
import org.robolectric.shadows.ShadowLooper;

import android.database.sqlite.SQLiteDatabase;

import androidx.core.content.FileProvider;

import com.sellatec.db.DBHelper;
import com.sellatec.db.ExtrasManager;
import com.sellatec.db.FavouriteManager;
import com.sellatec.db.MsgManager;
import com.sellatec.db.SwitchScreenManager;
import com.sellatec.db.LearnProgressManager;
import com.sellatec.db.OfflineManager;
import com.sellatec.download.ServiceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadFlowTest {

	/**
	 * The attachment whose state is checked; DownloadManager looks files up by this url.
	 */
	static final String PDF = "https://api.training.example/4g/files/plan-price.pdf";

	/**
	 * Each test is a new app process: the download singletons, the shared database handle and the
	 * FileProvider's roots of the last test's application are dropped (DownloadManager's own instance
	 * stays: its finalizer closes the handle).
	 */
	public static void newProcess() throws Exception {
		// Closes the previous application's shared database handle before the static field is
		// cleared, so it is not left open.
		SQLiteDatabase old = (SQLiteDatabase) field(DBHelper.class, "db").get(null);
		if (old != null)
			old.close();
		field(DBHelper.class, "db").set(null, null);
		// Each listed class keeps a static instance field; clearing it makes the next getInstance
		// build one for the new application.
		for (Class<?> c : new Class<?>[]{ServiceManager.class, OfflineManager.class, ExtrasManager.class,
				LearnProgressManager.class, FavouriteManager.class, MsgManager.class, SwitchScreenManager.class})
			field(c, "instance").set(null, null);
		// DownloadManager's static mDb is pointed at a DBHelper built for the current application,
		// not cleared.
		field(DownloadManager.class, "mDb").set(null, DBHelper.getInstance(RuntimeEnvironment.getApplication()));
		((Map<?, ?>) field(FileProvider.class, "sCache").get(null)).clear(); // roots of the last app's directories
	}

	/**
	 * Finds a declared field, private ones included, and opens it for access; an absent name
	 * throws NoSuchFieldException.
	 */
	private static Field field(Class<?> c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	@Before
	public void setUp() throws Exception {
		newProcess();
	}

	/**
	 * Builds the detail screen as if opened with the from_data origin and only the training id
	 * set; the wait ends once mlb is filled from the server.
	 */
	public static CourseDetailAty detail(String trainingId) throws Exception {
		LearnBean lb = new LearnBean();
		lb.trainingId = trainingId;
		lb.from = "from_data";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseDetailAty.class).putExtra("LearnBean", lb);
		CourseDetailAty aty = Robolectric.buildActivity(CourseDetailAty.class, intent).setup().get();
		Net.await(() -> aty.mlb != null);
		return aty;
	}

	/** Downloads every attachment of the course from its detail screen, as the download button does. */
	public static CourseDetailAty download(String trainingId) throws Exception {
		CourseDetailAty aty = detail(trainingId);
		aty.findViewById(R.id.img_download).performClick();
		Net.await(() -> "附件下载完成".equals(ShadowToast.getTextOfLatestToast()));
		return aty;
	}

	@Test
	public void attachmentDownloadsOpensListsAndDeletes() throws Exception {
		Net.login("zhangsan", "654321");
		CourseDetailAty aty = download("2001");
		assertEquals("100%", ((TextView) aty.findViewById(R.id.txt_progress)).getText().toString());
		DownloadManager dm = DownloadManager.getInstance(aty);
		// finishDownload returning true and the file existing at getFullPath together show the
		// download completed on disk.
		assertTrue(dm.finishDownload(PDF));
		File pdf = new File(dm.getFullPath(PDF));
		assertTrue(pdf.exists());

		ListView extras = aty.findViewById(R.id.lv_extras);
		// Position 1 of the attachment list is expected to be the pdf. It must be viewed as
		// application/pdf through a content uri under the download folder.
		extras.performItemClick(null, 1, 1);
		Net.await(() -> shadowOf(aty).peekNextStartedActivity() != null);
		Intent view = shadowOf(aty).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("application/pdf", view.getType());
		assertEquals("content://com.sellatec.train.fileProvider/external_files/download/plan-price.pdf", view.getData().toString());

		ActivityForMain main = Robolectric.buildActivity(ActivityForMain.class, new Intent().putExtra("user_type", "10")).setup().get();
		// The download fragment is added to the main screen's tab container and committed at once,
		// so its view exists for the clicks below.
		FragmentForDownload download = new FragmentForDownload();
		main.getSupportFragmentManager().beginTransaction().add(R.id.layout_for_main_tab_content, download, "download").commitNow();
		download.getView().findViewById(R.id.layout_download_tab).performClick();
		ShadowLooper.idleMainLooper();
		ListView list = main.findViewById(R.id.download_ok_listview);
		Net.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		// Row 0 is built from the adapter rather than taken from the list's children, which may
		// not be laid out.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("100%", ((TextView) row.findViewById(R.id.txt_progress)).getText().toString());
		list.performItemClick(row, 0, 0);
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(OfflineAty.class.getName(), open.getComponent().getClassName());
		assertEquals("2001", ((LearnBean) open.getSerializableExtra("LearnBean")).trainingId);

		TextView edit = download.getView().findViewById(R.id.button_edit_download);
		// Edit mode switches the button text to cancel. Select then delete must remove the file,
		// the row and the offline record, and restore the button text.
		edit.performClick();
		assertEquals("取消", edit.getText().toString());
		main.findViewById(R.id.txt_select).performClick();
		main.findViewById(R.id.txt_delete).performClick();
		Net.await(() -> "已删除".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(pdf.exists());
		assertEquals(0, list.getAdapter().getCount());
		assertEquals("编辑", edit.getText().toString());
		// The offline record is looked up by training id and the stored user id.
		assertFalse(OfflineManager.getInstance(main).queryOffline("2001", SharedTools.getString("userid", "")));
	}

	/** An attachment tapped before any download is fetched to the temporary folder and opened; the download replaces that copy. */
	@Test
	public void attachmentOpensBeforeDownload() throws Exception {
		Net.login("zhangsan", "654321");
		CourseDetailAty aty = detail("2001");
		((ListView) aty.findViewById(R.id.lv_extras)).performItemClick(null, 1, 1);
		Net.await(() -> shadowOf(aty).peekNextStartedActivity() != null);
		// Before any download, the tapped file is fetched into the tmp folder under the provider
		// root.
		assertEquals("content://com.sellatec.train.fileProvider/external_files/tmp/plan-price.pdf", shadowOf(aty).getNextStartedActivity().getData().toString());
		DownloadManager dm = DownloadManager.getInstance(aty);
		File tmp = new File(dm.getFullPath(PDF));
		assertTrue(tmp.exists());

		aty.findViewById(R.id.img_download).performClick();
		Net.await(() -> "附件下载完成".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(tmp.exists());
		// After download, the save path is the app file directory and the tmp copy is gone.
		assertEquals(StorageUtils.getFileDir(aty), dm.getSavePath(PDF));
		assertTrue(dm.finishDownload(PDF));
	}
}
