/*
 * Tests the share community shown as MainActivity's centre fragment, the share viewer OfflineAty
 * and ShareUploadAty. openShares logs in, builds MainActivity and clicks the share menu row. Every
 * helper after it reads the share fragment's view, so openShares must run first. rows(n) waits
 * until the header-wrapped list holds exactly n shares and returns the inner adapter. tap and
 * tapShare click a row and take or build what it started, and pick switches lists through the
 * title popup. The stub server's state is read back to check uploads, deletes and injected drafts.
 */
package com.sellatec.train;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sellatec.Net;
import com.sellatec.bean.LearnBean;
import com.sellatec.bean.ShareBean;
import com.sellatec.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The share community: list, my shares, the share viewer (OfflineAty from_share) and the upload. */
@RunWith(RobolectricTestRunner.class)
public class LegacyShareTest {

	/**
	 * The controller is kept so tests can pause and resume MainActivity, which makes the share
	 * fragment reload its list.
	 */
	private ActivityController<MainActivity> host;
	private MainActivity aty;
	private View share;

	private void openShares() throws Exception {
		Net.login("zhangsan", "654321");
		host = Robolectric.buildActivity(MainActivity.class).setup();
		aty = host.get();
		aty.findViewById(R.id.linear_share).performClick();
		ShadowLooper.idleMainLooper();
		share = aty.mCurFragment.getView();
	}

	/**
	 * The condition holds only at exactly n rows, so a wait after a refresh ends once new rows
	 * replace the old ones. The returned adapter has no header, so title(rows(3), 2) and tap(3)
	 * name the same share.
	 */
	private ListAdapter rows(int n) throws Exception {
		ListView lv = share.findViewById(R.id.listView);
		Net.await(() -> lv.getAdapter() instanceof HeaderViewListAdapter
				&& ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount() == n);
		return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
	}

	/**
	 * position is a ListView position that counts the header row; getNextStartedActivity removes
	 * the Intent it returns, so each call consumes one start.
	 */
	private Intent tap(int position) {
		ListView lv = share.findViewById(R.id.listView);
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
		return shadowOf(aty).getNextStartedActivity();
	}

	/**
	 * Every share row must open OfflineAty marked from_share; the assert stops the test before
	 * building the wrong screen.
	 */
	private OfflineAty tapShare(int position) {
		Intent next = tap(position);
		LearnBean lb = (LearnBean) next.getSerializableExtra("LearnBean");
		assertEquals("from_share", lb.from);
		return Robolectric.buildActivity(OfflineAty.class, next).setup().get();
	}

	/**
	 * linear_tip opens a popup; item is the id of one of its views, such as txt_share or
	 * txt_myshare, and clicking it switches which list is shown.
	 */
	private void pick(int item) {
		share.findViewById(R.id.linear_tip).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
	}

	private static String title(ListAdapter a, int i) {
		return ((ShareBean) a.getItem(i)).title;
	}

	/** A picked file as the chooser's content provider describes it. */
	static class PickedFile extends BaseCursor {
		/**
		 * The path the cursor reports for every column; null makes the cursor report no path at
		 * all.
		 */
		final String path;

		PickedFile(String path) {
			this.path = path;
		}

		/**
		 * moveToFirst always reports a row and every column lookup maps to 0, so any query the
		 * screen makes reads path back from getString.
		 */
		@Override
		public boolean moveToFirst() {
			return true;
		}

		@Override
		public int getColumnIndexOrThrow(String column) {
			return 0;
		}

		@Override
		public int getColumnIndex(String column) {
			return 0;
		}

		@Override
		public String getString(int column) {
			return path;
		}

		@Override
		public void close() {
		}
	}

	@Test
	public void uploadSharesTheFileAndItAppearsInTheList() throws Exception {
		openShares();
		assertEquals("营业厅陈列照片", title(rows(3), 0));
		// img_upload records a start of ShareUploadAty, which is then built by hand from that
		// Intent.
		share.findViewById(R.id.img_upload).performClick();
		Intent next = shadowOf(aty).getNextStartedActivity();
		assertEquals(ShareUploadAty.class.getName(), next.getComponent().getClassName());
		ShareUploadAty up = Robolectric.buildActivity(ShareUploadAty.class, next).setup().get();

		up.findViewById(R.id.txt_add).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// btnCamera in the add popup starts a chooser for result; its Intent is kept so
		// receiveResult can answer that same request.
		pop.getContentView().findViewById(R.id.btnCamera).performClick(); // the file chooser
		Intent chooser = shadowOf(up).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());

		File file = File.createTempFile("promotion-notes", ".txt");
		Files.write(file.toPath(), "周末促销：提前备货，现场演示。".getBytes(StandardCharsets.UTF_8));
		Uri picked = Uri.parse("content://com.example.files/document/42");
		// A query on this Uri returns PickedFile, which points at the temp file, so the screen
		// resolves the pick to a real readable path.
		shadowOf(up.getContentResolver()).setCursor(picked, new PickedFile(file.getAbsolutePath()));
		shadowOf(up).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
		TextView add = up.findViewById(R.id.txt_add);
		// After a good pick the same txt_add view changes its text, and its next click uploads
		// instead of picking.
		assertEquals("上传", add.getText().toString());

		((EditText) up.findViewById(R.id.edit_content)).setText("周末促销心得");
		add.performClick();
		// The upload ends by finishing the screen. The server's first stored upload must then
		// match the temp file in name, size and bytes.
		Net.await(up::isFinishing);
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		JSONObject stored = StubServer.start().state().getJSONArray("uploads").getJSONObject(0);
		assertEquals(file.getName(), stored.getString("name"));
		assertEquals(file.length(), stored.getLongValue("size"));
		assertArrayEquals(Files.readAllBytes(file.toPath()), Files.readAllBytes(new File(stored.getString("path")).toPath()));

		// Pausing and resuming reruns the fragment's resume refresh; rows(4) expects the three
		// seeded shares plus the new one first, with type 7.
		host.pause().resume(); // back on the share list: its resume refreshes it
		ListAdapter a = rows(4); // the new share of a user already listed, once
		assertEquals("周末促销心得", title(a, 0));
		assertEquals(7, ((ShareBean) a.getItem(0)).type);
	}

	/** A provider that gives no file path crashed the upload screen. */
	@Test
	public void aPickedFileWithoutAPathAsksToPickAgain() throws Exception {
		// Built without logging in: only the pick handling is exercised and nothing is sent.
		ShareUploadAty up = Robolectric.buildActivity(ShareUploadAty.class).setup().get();
		up.findViewById(R.id.txt_add).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btnCamera).performClick();
		Intent chooser = shadowOf(up).getNextStartedActivityForResult().intent;
		Uri picked = Uri.parse("content://com.example.files/document/43");
		// PickedFile(null) yields a null path; the screen must toast and keep txt_add in its add
		// state rather than switch to uploading.
		shadowOf(up.getContentResolver()).setCursor(picked, new PickedFile(null));
		shadowOf(up).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
		assertEquals("获取失败请重新选择!", ShadowToast.getTextOfLatestToast());
		assertEquals("添加附件", ((TextView) up.findViewById(R.id.txt_add)).getText().toString());
	}

	@Test
	public void mySharesOpenInTheViewerAndOnlyOwnCanBeDeleted() throws Exception {
		openShares();
		rows(3);
		// Position 2 is the second listed share, owned by another user; delete is tried only after
		// the extras count shows the detail has loaded.
		OfflineAty other = tapShare(2); // lisi's
		TextView count = other.findViewById(R.id.tab_extrascount);
		Net.await(() -> "(1)".equals(count.getText().toString()));
		// Clearing earlier dialogs means the wait below ends only on the dialog the delete raises.
		ShadowAlertDialog.reset();
		other.findViewById(R.id.ll_delete).performClick();
		Net.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("只能删除自己的分享", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		pick(R.id.txt_myshare);
		assertEquals("门店促销经验", title(rows(1), 0));
		assertEquals("我的分享", ((TextView) share.findViewById(R.id.txt_title)).getText().toString());
		// In my shares the single row sits at position 1, after the header. Deleting it removes
		// shareId 6001 from the server's shares, which then holds 3 entries.
		OfflineAty mine = tapShare(1);
		Net.await(() -> "(1)".equals(((TextView) mine.findViewById(R.id.tab_extrascount)).getText().toString()));
		mine.findViewById(R.id.ll_delete).performClick();
		Net.await(() -> "已删除".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(StubServer.start().state().getJSONArray("shares").stream()
				.filter(s -> "6001".equals(((JSONObject) s).getString("shareId"))).findAny().orElse(null));
		assertEquals(3, StubServer.start().state().getJSONArray("shares").size());
	}

	@Test
	public void eachSwitchShowsThatListAndATapOpensTheRowShown() throws Exception {
		openShares();
		rows(3);
		pick(R.id.txt_myshare);
		rows(1);
		JSONArray shares = StubServer.start().state().getJSONArray("shares");
		// The first stored share is cloned before the changes, so the original entry keeps its id
		// and state; the later createTime orders the copy first.
		shares.add(((JSONObject) shares.getJSONObject(0).clone()).fluentPut("shareId", "6005").fluentPut("state", "0")
				.fluentPut("createTime", "2017-06-11 09:00:00")); // a draft of mine: only my shares list it
		host.pause().resume(); // my shares' resume refresh merges it in at the top
		rows(2);
		// On the public list the draft is absent: with 3 rows the user's own share is index 2 and
		// ListView position 3. In my shares the draft comes first, so that share becomes index 1
		// and position 2. Each tap must yield 6001, the row actually shown.
		pick(R.id.txt_share);
		assertEquals("门店促销经验", title(rows(3), 2));
		assertEquals("6001", ((LearnBean) tap(3).getSerializableExtra("LearnBean")).shareId);
		pick(R.id.txt_myshare);
		assertEquals("门店促销经验", title(rows(2), 1));
		assertEquals("6001", ((LearnBean) tap(2).getSerializableExtra("LearnBean")).shareId);
	}
}
