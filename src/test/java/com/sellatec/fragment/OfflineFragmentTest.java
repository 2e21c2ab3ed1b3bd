/*
 * Tests the older UI's download list. openWithTwoCourses logs in, downloads two courses, switches
 * MainActivity to OfflineFragment and waits for both rows. The tests then search, open a course
 * and its picture attachment through the FileProvider, and tick and delete rows in edit mode,
 * checking the files on disk and the rows left.
 */
package com.sellatec.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sellatec.Net;
import com.sellatec.adapter.OfflineAdapter;
import com.sellatec.bean.FavouriteBean;
import com.sellatec.bean.LearnBean;
import com.sellatec.db.DownloadManager;
import com.sellatec.train.DownloadFlowTest;
import com.sellatec.train.MainActivity;
import com.sellatec.train.OfflineAty;
import com.sellatec.train.R;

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
public class OfflineFragmentTest {

	/**
	 * Attachment urls whose local files are checked after a deletion: the pdf belongs to the
	 * deleted course, the png to the one kept.
	 */
	static final String PDF = "https://api.training.example/4g/files/plan-price.pdf";
	static final String PNG = "https://api.training.example/4g/files/stack-rules.png";

	/** The older UI's download list: search, a row opens its course (a picture opens through the FileProvider), delete. */
	@Before
	public void setUp() throws Exception {
		DownloadFlowTest.newProcess();
	}

	/** Logs in, downloads two courses and opens the download list on them. */
	static OfflineFragment openWithTwoCourses() throws Exception {
		Net.login("zhangsan", "654321");
		DownloadFlowTest.download("2001");
		DownloadFlowTest.download("2002");

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.switchCenter(OfflineFragment.class);
		ShadowLooper.idleMainLooper();
		// The fragment is looked up by its class name used as the fragment tag.
		OfflineFragment page = (OfflineFragment) main.getSupportFragmentManager().findFragmentByTag(OfflineFragment.class.getName());
		ListView list = page.getView().findViewById(R.id.listView);
		// The null check comes first because rows() casts the adapter without checking it.
		Net.await(() -> list.getAdapter() != null && rows(list).getCount() == 2);
		return page;
	}

	@Test
	public void offlineListOpensAndDeletes() throws Exception {
		OfflineFragment page = openWithTwoCourses();
		MainActivity main = (MainActivity) page.getActivity();
		ListView list = page.getView().findViewById(R.id.listView);

		EditText search = page.getView().findViewById(R.id.edit_data);
		search.setText("套餐");
		ShadowLooper.idleMainLooper();
		assertEquals(1, rows(list).getCount());
		// Position 1 is the first row under the header, the course matching the search.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
		assertEquals("2001", ((LearnBean) shadowOf(main).getNextStartedActivity().getSerializableExtra("LearnBean")).trainingId);

		search.setText("");
		ShadowLooper.idleMainLooper();
		// With the search cleared, position 2 is the second course, 2002.
		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 0);
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals("2002", ((LearnBean) open.getSerializableExtra("LearnBean")).trainingId);
		// OfflineAty is built from the very intent the list started.
		OfflineAty aty = Robolectric.buildActivity(OfflineAty.class, open).setup().get();
		// Waits until the extras tab shows a count of one attachment.
		Net.await(() -> "(1)".equals(((TextView) aty.findViewById(R.id.tab_extrascount)).getText().toString()));
		((ListView) aty.findViewById(R.id.lv_extras)).performItemClick(null, 0, 0);
		Net.await(() -> shadowOf(aty).peekNextStartedActivity() != null);
		Intent picture = shadowOf(aty).getNextStartedActivity();
		assertEquals("image/*", picture.getType());
		// The picture is opened through a content uri from the FileProvider, not a plain file
		// path.
		assertEquals("content://com.sellatec.train.fileProvider/external_files/download/stack-rules.png", picture.getData().toString());

		// The pdf's local path is taken before deletion so its removal can be checked afterwards.
		File pdf = new File(DownloadManager.getInstance(main).getFullPath(PDF));
		View edit = page.getView().findViewById(R.id.btn_edit);
		// The first click enters edit mode; a second click with nothing ticked must show the toast
		// asking to choose rows and leave both rows.
		edit.performClick();
		edit.performClick(); // the rows opened above are not ticked
		Net.await(() -> "请选择删除项".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2, rows(list).getCount());
		// In edit mode, tapping position 1 ticks course 2001.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0); // in edit mode a tap ticks the row
		// With a row ticked, the edit button deletes it.
		edit.performClick();
		Net.await(() -> "已删除".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, rows(list).getCount());
		// Deleting 2001 removes its pdf, while 2002's png stays on disk.
		assertFalse(pdf.exists());
		assertTrue(new File(DownloadManager.getInstance(main).getFullPath(PNG)).exists());
	}

	/** A tick stays with its course while a search narrows the list, and a deleted course stays gone. */
	@Test
	public void searchKeepsTicksAndDeletions() throws Exception {
		View page = openWithTwoCourses().getView();
		ListView list = page.findViewById(R.id.listView);
		EditText search = page.findViewById(R.id.edit_data);
		// Enters edit mode before ticking.
		page.findViewById(R.id.btn_edit).performClick();
		// The first row is course 2001.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0); // ticks 2001
		search.setText("叠加");
		Net.await(() -> rows(list).getCount() == 1);
		// The single row left by the search is 2002, and it is unticked, so the tick stayed with
		// 2001 and did not move to the row now in that position.
		assertFalse(((OfflineAdapter.HolderView) list.getAdapter().getView(1, null, list).getTag()).cb_sel.isChecked());
		search.setText("");
		Net.await(() -> rows(list).getCount() == 2);
		// The second edit click deletes the still-ticked 2001.
		page.findViewById(R.id.btn_edit).performClick();
		Net.await(() -> "已删除".equals(ShadowToast.getTextOfLatestToast()));
		search.setText("流量");
		ShadowLooper.idleMainLooper();
		assertEquals(1, rows(list).getCount());
		// Only 2002 matches the new search, so the deleted course stays gone.
		assertEquals("2002", ((FavouriteBean) rows(list).getItem(0)).trainingid);
	}

	/**
	 * Unwraps the header adapter; the cast fails if the list has no adapter or an unwrapped one.
	 */
	private static ListAdapter rows(ListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}
}
