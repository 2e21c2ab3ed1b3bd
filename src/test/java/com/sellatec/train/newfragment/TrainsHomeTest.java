/*
 * Tests the training home page inside the main screen, with helpers that other tests reuse. The
 * helpers find the home fragment by the train tab's title, read row texts from the list's wrapped
 * adapter so header and footer are skipped, seed the stub server with dated courses, and drive
 * drag gestures or virtual time. The tests cover the banner, channels and a once-a-day sign-in
 * dialog, paging and refresh, sorting by heat and filtering by type, repeated sort taps, and a
 * retry after the filter request fails offline.
 */
package com.sellatec.train.newfragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sellatec.Net;
import com.sellatec.bean.LearnBean;
import com.sellatec.stubserver.StubServer;
import com.sellatec.train.R;
import com.sellatec.train.newactivity.ActivityForMain;
import com.sellatec.train.newview.DialogForTrainFilter;
import com.sellatec.util.Constant;
import com.sellatec.view.MyCircleDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TrainsHomeTest {

	public static ActivityForMain main() {
		return Robolectric.buildActivity(ActivityForMain.class, new Intent().putExtra("user_type", "10")).setup().get();
	}

	public static View home(ActivityForMain aty) {
		// If no fragment carries the train tab's tag, this throws on getView.
		return aty.getSupportFragmentManager().findFragmentByTag(aty.getString(R.string.txt_main_tab_train)).getView();
	}

	/** The text of view id in each row of a list's own adapter. */
	public static List<String> texts(ListView lv, int id) {
		List<String> r = new ArrayList<>();
		ListAdapter a = lv.getAdapter();
		// Unwrapping drops the header and footer positions, so index 0 is always the first course.
		if (a instanceof HeaderViewListAdapter)
			a = ((HeaderViewListAdapter) a).getWrappedAdapter();
		for (int i = 0; a != null && i < a.getCount(); i++)
			r.add(((TextView) a.getView(i, null, lv).findViewById(id)).getText().toString());
		return r;
	}

	/**
	 * The search is depth-first in child order and may return the view itself; it returns null
	 * when nothing matches.
	 */
	static <T extends View> T first(View v, Class<T> cls) {
		if (cls.isInstance(v))
			return cls.cast(v);
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T t = first(((ViewGroup) v).getChildAt(i), cls);
			if (t != null)
				return t;
		}
		return null;
	}

	/** Adds n courses of the channel to the server, dated day 1..n of the month given (e.g. "2017-04"). */
	public static void addCourses(int n, String month, String title, String channel) {
		JSONArray courses = StubServer.start().state().getJSONArray("courses");
		for (int i = 1; i <= n; i++) {
			// The course at index 4 serves as a template, so every field not set below is copied
			// from it.
			JSONObject c = (JSONObject) courses.getJSONObject(4).clone();
			// For month "2017-04" and i = 3, the id is "2017043" and createtime is "2017-04-03
			// 08:00:00". accessCnt equals i, so later days count as hotter.
			c.put("trainingid", month.replace("-", "") + i);
			c.put("title", title + i);
			c.put("createtime", String.format("%s-%02d 08:00:00", month, i));
			c.put("accessCnt", i);
			c.put("trainingTypeId", channel);
			courses.add(c);
		}
	}

	/** Drags the list down by 400 pixels and lets go. */
	public static void pull(ListView lv) {
		// Scrolling far upward first puts the first row at the top, so the downward drag reaches
		// the list's pull handling instead of scrolling.
		lv.scrollListBy(-100000); // back to the top first
		long t = SystemClock.uptimeMillis();
		lv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// There are eleven moves in 40-pixel steps from y 10 to y 410.
		for (int y = 10; y <= 410; y += 40)
			lv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
		lv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 410, 0));
	}

	/** The load-more footer's text view. */
	public static TextView footer(ListView lv) {
		// The footer is the last position of the full adapter, and its first child carries the
		// load-more text.
		return (TextView) ((ViewGroup) lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv)).getChildAt(0);
	}

	static MyCircleDialog signDialog() {
		// Closed dialogs are returned too, because getShownDialogs keeps every dialog ever shown;
		// a later test resets that record before expecting null.
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d instanceof MyCircleDialog)
				return (MyCircleDialog) d;
		return null;
	}

	static void idle(int ms) {
		// This advances the main looper's virtual clock by ms, running the delayed tasks that fall
		// due.
		ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
	}

	@Test
	public void homeShowsBannerChannelsCoursesAndSignsInOncePerDay() throws Exception {
		Net.login("zhangsan", "654321");
		ActivityForMain aty = main();
		View home = home(aty);
		ListView list = home.findViewById(R.id.listview_for_train_list);
		ViewGroup grid = home.findViewById(R.id.train_classes_gridview);
		// All three arrive from separate replies, so one wait covers the six courses, the four
		// channel cells and the sign-in dialog.
		Net.await(() -> texts(list, R.id.txt_title).size() == 6 && grid.getChildCount() == 4 && signDialog() != null);
		assertEquals("【全国】门店陈列标准", texts(list, R.id.txt_title).get(1)); // newest first
		assertEquals("产品知识", ((TextView) grid.getChildAt(0).findViewById(R.id.channel_item)).getText().toString());
		assertEquals(View.VISIBLE, home.findViewById(R.id.icon_new_message).getVisibility());

		// banner: the three top courses, each page opening its own course
		ViewPager pager = first(home.findViewById(R.id.train_essence_show_banner), ViewPager.class);
		Set<String> opened = new HashSet<>();
		// Opened course ids go into a set, because the pager's child order need not follow the
		// banner order.
		for (int i = 0; i < pager.getChildCount(); i++) {
			pager.getChildAt(i).performClick();
			Intent next = shadowOf(aty).getNextStartedActivity();
			opened.add(((LearnBean) next.getSerializableExtra("LearnBean")).trainingId);
		}
		assertEquals(Set.of("2004", "2001", "2006"), opened);

		MyCircleDialog sign = signDialog();
		sign.findViewById(R.id.signInButton).performClick();
		JSONArray signins = StubServer.start().state().getJSONArray("signins");
		// the point shows, its animation runs out, then the dialog closes
		Net.await(() -> signins.size() == 1 && !sign.isShowing());
		// The dialog's point image was created from the point_1 drawable resource.
		assertEquals(R.drawable.point_1, shadowOf(((ImageView) sign.findViewById(R.id.show_point)).getDrawable()).getCreatedFromResId());

		// Clearing the dialog record keeps the first screen's closed dialog from counting. The 500
		// ms idle then gives the second screen time to show a sign-in dialog if it were going to.
		ShadowDialog.reset();
		ActivityForMain again = main();
		ListView list2 = home(again).findViewById(R.id.listview_for_train_list);
		Net.await(() -> texts(list2, R.id.txt_title).size() == 6);
		idle(500);
		assertNull(signDialog());
	}

	@Test
	public void homeListPagesRefreshesSortsByHeatAndFilters() throws Exception {
		Net.login("zhangsan", "654321");
		// With the six seeded courses there are 26 in total, and the first page shows only 20 of
		// them.
		addCourses(20, "2017-04", "补充课程", "122");
		View home = home(main());
		ListView list = home.findViewById(R.id.listview_for_train_list);
		Net.await(() -> texts(list, R.id.txt_title).size() == 20);
		footer(list).performClick();
		Net.await(() -> texts(list, R.id.txt_title).size() == 26);
		// The added course dated the 1st ends the second page as the last of all 26 rows.
		assertEquals("【全国】补充课程1", texts(list, R.id.txt_title).get(25));
		footer(list).performClick();
		// A third load finds nothing more, so the footer is hidden and the count stays at 26.
		Net.await(() -> footer(list).getVisibility() == View.GONE);
		assertEquals(26, texts(list, R.id.txt_title).size());

		addCourses(1, "2017-06", "新课程", "122");
		// The refresh reloads only the first page: the course from June comes first, and the list
		// drops back to 20 rows.
		pull(list);
		Net.await(() -> texts(list, R.id.txt_title).get(0).endsWith("新课程1"));
		assertEquals(20, texts(list, R.id.txt_title).size());

		// Sorting by heat puts the courses with the highest access counts first, so these two
		// seeded courses lead.
		home.findViewById(R.id.trains_group_by_hot).performClick();
		Net.await(() -> texts(list, R.id.txt_title).get(0).endsWith("客户沟通五步法"));
		assertTrue(texts(list, R.id.txt_title).get(1).endsWith("流量包叠加规则"));

		home.findViewById(R.id.trains_list_sorts_button).performClick();
		DialogForTrainFilter filter = (DialogForTrainFilter) ShadowDialog.getLatestDialog();
		ViewGroup groups = filter.findViewById(R.id.layout_content);
		// The filter groups fill in only after the dialog's own request returns, so the wait is
		// needed before the first group is read.
		Net.await(() -> groups.getChildCount() == 2);
		GridView types = groups.getChildAt(0).findViewById(R.id.filter_group);
		types.getAdapter().getView(0, null, types).findViewById(R.id.layout__for_filter_item).performClick(); // 视频
		filter.findViewById(R.id.button_finish).performClick();
		Net.await(() -> texts(list, R.id.txt_title).size() == 1);
		assertEquals("【全国】4G流量套餐介绍", texts(list, R.id.txt_title).get(0));
		// Choosing the type stores it in the shared static filter, and that filter left a single
		// course in the list.
		assertEquals("video", Constant.filter_mainpage);
	}

	/** Two sort taps in a row: the second page was added to the first, listing each course twice. */
	@Test
	public void twoQuickSortTapsListEachCourseOnce() throws Exception {
		Net.login("zhangsan", "654321");
		View home = home(main());
		ListView list = home.findViewById(R.id.listview_for_train_list);
		Net.await(() -> texts(list, R.id.txt_title).size() == 6);
		// Both taps are made before either reply arrives.
		home.findViewById(R.id.trains_group_by_hot).performClick();
		home.findViewById(R.id.trains_group_by_time).performClick();
		long until = System.currentTimeMillis() + 1500; // both pages arrive meanwhile
		Net.await(() -> System.currentTimeMillis() > until);
		// After the fixed wait, each of the six courses appears only once.
		assertEquals(6, texts(list, R.id.txt_title).size());
	}

	/** Offline, the filter dialog's request failed into a retry dialog that cast the dialog's context to an Activity. */
	@Test
	public void filterRetriesWhenOffline() throws Exception {
		Net.login("zhangsan", "654321");
		View home = home(main());
		ListView list = home.findViewById(R.id.listview_for_train_list);
		Net.await(() -> texts(list, R.id.txt_title).size() == 6);
		ConnectivityManager cm = (ConnectivityManager) home.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// The active network is cleared and the stub server stopped so the filter dialog's request
		// fails. Alert dialogs are reset so that the retry dialog becomes the latest one.
		shadowOf(cm).setActiveNetworkInfo(null);
		// The tickets are saved here and put back into the restarted server's state, so it keeps
		// the tickets the login left.
		JSONObject tickets = StubServer.start().state().getJSONObject("tickets");
		StubServer.stop();
		ShadowAlertDialog.reset();
		home.findViewById(R.id.trains_list_sorts_button).performClick();
		// The filter dialog is the last one shown, because the retry alert has not appeared yet at
		// this point.
		DialogForTrainFilter filter = (DialogForTrainFilter) ShadowDialog.getShownDialogs().get(ShadowDialog.getShownDialogs().size() - 1);
		Net.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog retry = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(home.getContext().getString(R.string.retryMes), shadowOf(retry).getMessage().toString());

		shadowOf(cm).setActiveNetworkInfo(online);
		StubServer.start().state().put("tickets", tickets);
		// With the network and server back, the retry's positive button repeats the request, and
		// the filter dialog then fills its two groups.
		retry.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ViewGroup groups = filter.findViewById(R.id.layout_content);
		Net.await(() -> groups.getChildCount() == 2);
	}
}
