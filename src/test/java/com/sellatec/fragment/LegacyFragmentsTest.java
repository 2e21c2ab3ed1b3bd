/*
 * Robolectric tests that drive MainActivity's centre fragments against StubServer. Each case logs
 * in through Net, opens a screen by clicking its menu row or calling switchCenter, and waits for
 * the list to fill. It then checks the rows shown and the course or exam that each tap opens.
 * Lists load asynchronously and reload on resume with a new adapter, so tests wait for an exact
 * row count with rows and let the looper run with settle before reading. Positions given to
 * performItemClick count the list header as position 0.
 */
package com.sellatec.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sellatec.Net;
import com.sellatec.bean.DataBean;
import com.sellatec.bean.FavouriteBean;
import com.sellatec.bean.LearnBean;
import com.sellatec.bean.PublicBean;
import com.sellatec.bean.ServiceBean;
import com.sellatec.db.MsgManager;
import com.sellatec.db.OfflineManager;
import com.sellatec.stubserver.StubServer;
import com.sellatec.train.AboutUsAty;
import com.sellatec.train.CourseDetailAty;
import com.sellatec.train.DownloadFlowTest;
import com.sellatec.train.LoginAty;
import com.sellatec.train.MainActivity;
import com.sellatec.train.PracticeLibAty;
import com.sellatec.train.R;
import com.sellatec.train.UpdatePwdAty;
import com.sellatec.train.newfragment.TrainsHomeTest;
import com.sellatec.train.newbean.BeanForAssessment;
import com.sellatec.util.SharedTools;
import com.sellatec.view.HorizontalListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The centre fragments of the older sliding-menu screen, each as its menu row (or switchCenter) shows it. */
@RunWith(RobolectricTestRunner.class)
public class LegacyFragmentsTest {

	/**
	 * Kept in a field so tapAndGetCourse can read the intents this activity starts.
	 */
	private MainActivity aty;

	/**
	 * Logs in, builds MainActivity through its full setup and clicks the menu row. It runs the
	 * main looper once so the fragment switch completes before the centre fragment's view is read.
	 */
	private View open(int menuRow) throws Exception {
		Net.login("zhangsan", "654321");
		aty = Robolectric.buildActivity(MainActivity.class).setup().get();
		aty.findViewById(menuRow).performClick();
		ShadowLooper.idleMainLooper();
		return aty.mCurFragment.getView();
	}

	/** The list's own adapter, once it has n rows. */
	private static ListAdapter rows(ListView lv, int n) throws Exception {
		// Waits until the ListView holds a HeaderViewListAdapter whose wrapped adapter has exactly
		// n rows; the header is not counted, so n is data rows only.
		Net.await(() -> lv.getAdapter() instanceof HeaderViewListAdapter
				&& ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount() == n);
		return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
	}

	/**
	 * Twenty looper runs with 25 ms sleeps give about 500 ms for background loads to post their
	 * results and for the resume reload to swap the adapter.
	 */
	private static void settle() throws Exception {
		for (int i = 0; i < 20; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(25);
		}
	}

	private LearnBean tapAndGetCourse(ListView lv, int position) {
		// Clicks the given position on the full adapter, header included. It then checks that
		// CourseDetailAty was started and returns the LearnBean carried in that intent.
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
		Intent next = shadowOf(aty).getNextStartedActivity();
		assertEquals(CourseDetailAty.class.getName(), next.getComponent().getClassName());
		return (LearnBean) next.getSerializableExtra("LearnBean");
	}

	@Test
	public void learnRowsFilterAndTapOpensTheShownCourse() throws Exception {
		View v = open(R.id.linear_learn);
		ListView lv = v.findViewById(R.id.listView);
		ListAdapter a = rows(lv, 3);
		settle(); // the resume's reload replaces the adapter too
		// Waits again because the reload's adapter is a new object and the earlier reference may
		// hold stale rows.
		a = rows(lv, 3);
		assertEquals("客户沟通五步法", ((LearnBean) a.getItem(0)).title); // last learnt first
		assertEquals(30, ((LearnBean) a.getItem(0)).progress);

		((EditText) v.findViewById(R.id.edit_data)).setText("宽带");
		// Typing in the search field must filter the list down to one row; the wait confirms the
		// filter ran before the tap.
		rows(lv, 1);
		LearnBean lb = tapAndGetCourse(lv, 1); // reads the filtered row, not the first of the full list
		assertEquals("2003", lb.trainingId);
		// Each screen tags the course it opens with its own from value: from_other here, from_data
		// for notices, from_offline, from_mytrain and from_favourite elsewhere.
		assertEquals("from_other", lb.from);
	}

	@Test
	public void noticesNewestFirstTapOpensTheirCourse() throws Exception {
		View v = open(R.id.linear_public);
		ListView lv = v.findViewById(R.id.listview);
		rows(lv, 3);
		// Position 1 is the first data row below the header; it must hold the newest notice.
		TextView title = lv.getAdapter().getView(1, null, lv).findViewById(R.id.txt_public_title);
		assertEquals("服务礼仪考核通知", title.getText().toString());
		// Tapping the second notice row must open course 2003, marked from_data.
		LearnBean lb = tapAndGetCourse(lv, 2);
		assertEquals("2003", lb.trainingId);
		assertEquals("宽带新装流程调整", lb.title);
		assertEquals("from_data", lb.from);
	}

	@Test
	public void noticesRefreshPutsOnlyTheNewNoticeOnTop() throws Exception {
		View v = open(R.id.linear_public);
		ListView lv = v.findViewById(R.id.listview);
		rows(lv, 3);
		// The state of StubServer is edited directly, adding a notice before the refresh.
		JSONArray notices = StubServer.start().state().getJSONArray("publicNotices");
		// The new notice is cloned from the first, so it refers to an already announced course.
		// Only the one new row may appear, on top, pushing the old top row to position 1.
		notices.add(((JSONObject) notices.getJSONObject(0).clone()).fluentPut("noticeid", "4004")
				.fluentPut("title", "4G套餐课程更新").fluentPut("createtime", "2017-06-10 09:00:00")); // its course is announced already
		// Refreshes through TrainsHomeTest.pull, then waits for the list to grow from three rows
		// to four.
		TrainsHomeTest.pull(lv);
		ListAdapter a = rows(lv, 4);
		assertEquals("4G套餐课程更新", ((PublicBean) a.getItem(0)).title);
		assertEquals("服务礼仪考核通知", ((PublicBean) a.getItem(1)).title);
	}

	@Test
	public void downloadsFilterAndTapOpensTheShownCourse() throws Exception {
		// Builds the activity itself instead of using open, because the offline rows must be
		// stored after login and newProcess but before the download screen reads them.
		Net.login("zhangsan", "654321");
		DownloadFlowTest.newProcess();
		for (String[] c : new String[][] { { "2001", "4G流量套餐介绍" }, { "2003", "宽带新装流程" } }) {
			LearnBean lb = new LearnBean();
			lb.trainingId = c[0];
			lb.title = c[1];
			lb.summary = "";
			lb.createtime = "2017-05-02 10:00:00";
			lb.updatetime = "2017-05-02 10:00:00";
			// Each row is stored under the userid that Net.login saved.
			OfflineManager.getInstance(RuntimeEnvironment.getApplication()).insertOffline(lb, SharedTools.getString("userid", ""));
		}
		aty = Robolectric.buildActivity(MainActivity.class).setup().get();
		aty.findViewById(R.id.linear_download).performClick();
		// Runs the looper so mCurFragment holds the download fragment before its view is read.
		ShadowLooper.idleMainLooper();
		View v = aty.mCurFragment.getView();
		ListView lv = v.findViewById(R.id.listView);
		rows(lv, 2);
		((EditText) v.findViewById(R.id.edit_data)).setText("流量");
		rows(lv, 1);
		lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1); // the first row, after the header
		LearnBean lb = (LearnBean) shadowOf(aty).getNextStartedActivity().getSerializableExtra("LearnBean");
		assertEquals("2001", lb.trainingId);
		assertEquals("from_offline", lb.from);
	}

	@Test
	public void settingsAvatarVersionAboutPasswordCacheAndLogout() throws Exception {
		View v = open(R.id.linear_set);
		HorizontalListView hlv = v.findViewById(R.id.horizontalListView1);
		// first visit: the first picture is marked, and so stored
		assertEquals(View.VISIBLE, hlv.getAdapter().getView(0, null, hlv).findViewById(R.id.img_sign).getVisibility());
		assertEquals(0, SharedTools.getInt("photoid", -1));

		// Clicking the picture at index 2 must switch the menu photo to photo4, store photoid 2
		// and move the mark to that picture.
		hlv.performItemClick(hlv.getAdapter().getView(2, null, hlv), 2, 2);
		assertEquals(R.drawable.photo4, aty.mf.getPhotoImageResource());
		assertEquals(2, SharedTools.getInt("photoid", -1));
		assertEquals(View.VISIBLE, hlv.getAdapter().getView(2, null, hlv).findViewById(R.id.img_sign).getVisibility());

		// newversion is cleared first, so the wait below can only pass once the version check
		// writes "0" back.
		SharedTools.setString("newversion", "");
		v.findViewById(R.id.rel_version).performClick();
		Net.await(() -> "0".equals(SharedTools.getString("newversion", null)));

		v.findViewById(R.id.rel_aboutus).performClick();
		assertEquals(AboutUsAty.class.getName(), shadowOf(aty).getNextStartedActivity().getComponent().getClassName());
		v.findViewById(R.id.rel_change_password).performClick();
		assertEquals(UpdatePwdAty.class.getName(), shadowOf(aty).getNextStartedActivity().getComponent().getClassName());
		// A file placed in the cache directory shows whether clearing the cache really deletes
		// files.
		File cached = new File(aty.getCacheDir(), "page.tmp");
		assertTrue(cached.createNewFile());
		v.findViewById(R.id.rel_clearbuffer).performClick();
		// Clearing asks for confirmation first; the positive button starts it, and idling the
		// looper lets it finish.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(cached.exists());
		v.findViewById(R.id.rel_logout).performClick();
		assertEquals(LoginAty.class.getName(), shadowOf(aty).getNextStartedActivity().getComponent().getClassName());
		assertTrue(aty.isFinishing());
		assertTrue(SharedTools.getBoolean("key_need_login", false)); // the next start asks for a login again
	}

	@Test
	public void dataPagesAndMyTrainingShowWhereverSwitchedTo() throws Exception {
		open(R.id.linear_data);
		// switchCenter is called directly, as a screen does when it is not reached through a menu
		// row.
		aty.switchCenter(MainFragment2.class);
		ShadowLooper.idleMainLooper();
		View v = aty.mCurFragment.getView();
		assertEquals("资料", ((TextView) v.findViewById(R.id.txt_title)).getText().toString());
		ViewPager pager = v.findViewById(R.id.viewpager);
		assertEquals(3, pager.getAdapter().getCount());
		v.findViewById(R.id.linear_active).performClick();
		// Tapping the third tab must select page 2 and turn its label white.
		assertEquals(2, pager.getCurrentItem());
		assertEquals(Color.WHITE, ((TextView) v.findViewById(R.id.txt_active)).getCurrentTextColor());
		assertTrue(((MainFragment2) aty.mCurFragment).getChildFragmentManager().getFragments().get(2) instanceof ActiveFragment);
		// 产品: every course; 业务: the business channels' courses; 活动: the courses the notices announce
		String[][] pages = { { "6", "服务礼仪规范" }, { "3", "门店陈列标准" }, { "3", "服务礼仪规范" } };
		// For each page, waits for its expected row count (6, 3 and 3) and checks the first title.
		for (int i = 0; i < 3; i++) {
			ListView lv = ((MainFragment2) aty.mCurFragment).getChildFragmentManager().getFragments().get(i).getView().findViewById(R.id.listView);
			ListAdapter a = rows(lv, Integer.parseInt(pages[i][0]));
			assertEquals(pages[i][1], ((DataBean) a.getItem(0)).title);
		}
		ListView active = ((MainFragment2) aty.mCurFragment).getChildFragmentManager().getFragments().get(2).getView().findViewById(R.id.listView);
		// Position 2 on the activity list is its second course, which must be 2003.
		assertEquals("2003", tapAndGetCourse(active, 2).trainingId);

		aty.switchCenter(MyTrainFragment.class);
		ShadowLooper.idleMainLooper();
		v = aty.mCurFragment.getView();
		assertEquals("我的培训", ((TextView) v.findViewById(R.id.txt_title)).getText().toString());
		ListAdapter mine = rows(v.findViewById(R.id.listView), 3); // learnt courses, last learnt first
		assertEquals("客户沟通五步法", ((DataBean) mine.getItem(0)).title);
		// The second learnt course, at position 2, must open course 2001 marked from_mytrain.
		LearnBean lb = tapAndGetCourse(v.findViewById(R.id.listView), 2);
		assertEquals("2001", lb.trainingId);
		assertEquals("from_mytrain", lb.from);
	}

	@Test
	public void examListsOfCheckFragmentOpenPracticeLib() throws Exception {
		View v = open(R.id.linear_check);
		ViewPager pager = v.findViewById(R.id.viewpage);
		// Index 0 is unused so that titles line up with page numbers 1 and 2.
		String[] titles = { null, "营销基础知识考试", "实操考核：开户流程" };
		for (int page = 1; page <= 2; page++) {
			// bar_course selects page 1 and bar_operation page 2; the child fragment at the same
			// index holds the list.
			v.findViewById(page == 1 ? R.id.bar_course : R.id.bar_operation).performClick();
			assertEquals(page, pager.getCurrentItem());
			ListView lv = ((CheckFragment) aty.mCurFragment).getChildFragmentManager().getFragments().get(page).getView().findViewById(R.id.listView);
			// Only waits for a non-empty list because the exact count is not checked here; settle
			// then covers the resume reload.
			Net.await(() -> lv.getAdapter() instanceof HeaderViewListAdapter && !((HeaderViewListAdapter) lv.getAdapter()).isEmpty());
			settle(); // the resume's reload too
			// Item 1 on the header adapter is the first exam row.
			BeanForAssessment first = (BeanForAssessment) lv.getAdapter().getItem(1);
			assertEquals(titles[page], first.title);
			lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
			Intent next = shadowOf(aty).getNextStartedActivity();
			assertEquals(PracticeLibAty.class.getName(), next.getComponent().getClassName());
			BeanForAssessment sent = (BeanForAssessment) next.getSerializableExtra("checkbean");
			assertEquals(first.examineId, sent.examineId);
			// The sent checktype equals the page number, so page 1 sends 1 and page 2 sends 2.
			assertEquals(page, sent.checktype);
		}
	}

	@Test
	public void favouriteRowsTapOpensTheCourse() throws Exception {
		View v = open(R.id.linear_favour);
		ListView lv = v.findViewById(R.id.listView);
		Net.await(() -> lv.getAdapter() instanceof HeaderViewListAdapter && !((HeaderViewListAdapter) lv.getAdapter()).isEmpty());
		settle(); // the resume's reload replaces the adapter too
		ListAdapter a = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
		assertEquals(4, a.getCount()); // every favourite course, those in folders too, and no folder rows
		// Wrapped item 1 is the same course as full-list position 2, because the header shifts
		// positions by one.
		FavouriteBean fb = (FavouriteBean) a.getItem(1);
		LearnBean lb = tapAndGetCourse(lv, 2);
		assertEquals(fb.trainingid, lb.trainingId);
		assertEquals(fb.title, lb.title);
		assertEquals("from_favourite", lb.from);
	}

	@Test
	public void serviceChatSendsPollsForTheAnswerAndKeepsHistory() throws Exception {
		open(R.id.linear_data);
		aty.switchCenter(ServiceFragment.class);
		ShadowLooper.idleMainLooper();
		View v = aty.mCurFragment.getView();
		ListView lv = v.findViewById(R.id.listview);
		assertEquals(1, lv.getAdapter().getCount()); // the greeting

		((EditText) v.findViewById(R.id.edit_text)).setText("忘记密码怎么办");
		v.findViewById(R.id.btn_snd).performClick();
		// The question appears in the list at once, before the server has replied.
		ServiceBean mine = (ServiceBean) lv.getAdapter().getItem(1);
		assertEquals("忘记密码怎么办", mine.content);
		Net.await(() -> mine.isSended);
		Net.await(() -> lv.getAdapter().getCount() == 3); // the answer, by the 5 s poll
		ServiceBean answer = (ServiceBean) lv.getAdapter().getItem(2);
		assertTrue(answer.flag);
		assertTrue(answer.content.startsWith("忘记密码可在登录页"));

		// Local history must hold the question and the answer under the saved userid, and
		// StubServer must have received the question text.
		ArrayList<ServiceBean> history = MsgManager.getInstance(aty).getMsgList(SharedTools.getString("userid", "-1"));
		assertEquals(2, history.size());
		assertEquals("忘记密码怎么办", StubServer.start().state().getJSONArray("serviceIssues").getJSONObject(0).getString("content"));
	}
}
