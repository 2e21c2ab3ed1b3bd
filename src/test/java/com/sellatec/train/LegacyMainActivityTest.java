/*
 * Exercises MainActivity, the sliding-menu screen. The menu key and the centre fragment's own menu
 * button both toggle mSlidingMenu. A menu row swaps the centre fragment, and the back key brings
 * MainFragment back. start() logs in and builds the activity. key() sends a key down and then
 * drains the main looper, so menu and fragment changes posted by the handler have run before any
 * assert. The course-list test starts with a trainingId extra and resets the static
 * MainActivity.trainingtypeid in finally, so the value it leaves does not carry into other tests.
 */
package com.sellatec.train;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.sellatec.Net;
import com.sellatec.bean.DataBean;
import com.sellatec.bean.LearnBean;
import com.sellatec.fragment.MainFragment;
import com.sellatec.fragment.ShareFragment;
import com.sellatec.util.SharedTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The older sliding-menu main screen, started by the host after a login. */
@RunWith(RobolectricTestRunner.class)
public class LegacyMainActivityTest {

	private MainActivity start() throws Exception {
		Net.login("zhangsan", "654321");
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * Returns whether onKeyDown consumed the key; the looper is idled after the call so assertions
	 * see the settled menu and fragment state.
	 */
	private static boolean key(MainActivity aty, int code) {
		boolean handled = aty.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
		ShadowLooper.idleMainLooper();
		return handled;
	}

	@Test
	public void menuKeyTogglesMenuAndOpenReachesMenuFragment() throws Exception {
		MainActivity aty = start();
		assertTrue(aty.mCurFragment instanceof MainFragment);
		assertFalse(aty.mSlidingMenu.isMenuShowing());
		// The menu pane is the activity's mf fragment; its img_new badge is kept to check what
		// opening the menu does to it.
		assertSame(aty.mf, aty.getSupportFragmentManager().findFragmentById(R.id.menu));
		View badge = aty.mf.getView().findViewById(R.id.img_new);

		// newversion is set before each opening: "1" must leave the badge VISIBLE and "0" must
		// leave it GONE, which proves the open path reads the value each time.
		SharedTools.setString("newversion", "1");
		key(aty, KeyEvent.KEYCODE_MENU);
		assertTrue(aty.mSlidingMenu.isMenuShowing());
		assertEquals(View.VISIBLE, badge.getVisibility()); // onOpen went on to MenuFragment
		key(aty, KeyEvent.KEYCODE_MENU);
		assertFalse(aty.mSlidingMenu.isMenuShowing());

		SharedTools.setString("newversion", "0");
		// Opening through the centre's button must reach the same refresh as the menu key, shown
		// by the badge following the newly stored "0".
		aty.mCurFragment.getView().findViewById(R.id.img_menu).performClick(); // the centre's own menu button
		assertTrue(aty.mSlidingMenu.isMenuShowing());
		assertEquals(View.GONE, badge.getVisibility());
	}

	@Test
	public void menuRowSwitchesCentreAndBackReturnsToMainFragment() throws Exception {
		MainActivity aty = start();
		// toggle() opens the menu first so the share row is clicked as a user would; the switch is
		// expected to close the menu again.
		aty.toggle();
		aty.findViewById(R.id.linear_share).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(aty.mCurFragment instanceof ShareFragment);
		assertTrue(aty.mCurFragment.isVisible());
		assertFalse(aty.mSlidingMenu.isMenuShowing()); // switching closes the menu
		// MainFragment is found by its class-name tag and is hidden, not removed, which is why
		// back can show the very same instance.
		MainFragment main = (MainFragment) aty.getSupportFragmentManager().findFragmentByTag(MainFragment.class.getName());
		assertTrue(main.isHidden());
		// The menu marks the current centre: the share row's marker becomes VISIBLE while the data
		// row's marker is INVISIBLE.
		assertTrue(aty.mf.getView().findViewById(R.id.img_share).getVisibility() == View.VISIBLE);
		assertEquals(View.INVISIBLE, aty.mf.getView().findViewById(R.id.img_data).getVisibility());

		// Back from a centre other than MainFragment is consumed and swaps the fragments back,
		// hiding the share fragment by its tag.
		assertTrue(key(aty, KeyEvent.KEYCODE_BACK));
		assertSame(main, aty.mCurFragment); // the same instance, shown again
		assertTrue(main.isVisible());
		assertTrue(aty.getSupportFragmentManager().findFragmentByTag(ShareFragment.class.getName()).isHidden());

		// on MainFragment one press only warns; a second press would end the process
		assertTrue(key(aty, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一下返回键可退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(aty.isFinishing());
	}

	@Test
	public void mainFragmentListsTheCoursesOfItsTypeAndARowOpensItsCourse() throws Exception {
		Net.login("zhangsan", "654321");
		try {
			MainActivity aty = Robolectric.buildActivity(MainActivity.class,
					new Intent().putExtra("trainingId", "11")).setup().get(); // 产品知识 and the channels under it
			ListView lv = aty.mCurFragment.getView().findViewById(R.id.listView);
			// The list has a header, so its adapter is a HeaderViewListAdapter; the wrapped count
			// of 3 excludes the header, and positions are shifted by one, so getItem(1) is the
			// first course.
			Net.await(() -> lv.getAdapter() instanceof HeaderViewListAdapter
					&& ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount() == 3);
			assertEquals("宽带新装流程", ((DataBean) lv.getAdapter().getItem(1)).title); // newest first
			// Position 2 is the second course; its tap starts CourseDetailAty with a LearnBean
			// whose trainingId is "2002" and whose from is "from_data".
			lv.performItemClick(lv.getAdapter().getView(2, null, lv), 2, 2);
			Intent next = shadowOf(aty).getNextStartedActivity();
			assertEquals(CourseDetailAty.class.getName(), next.getComponent().getClassName());
			LearnBean lb = (LearnBean) next.getSerializableExtra("LearnBean");
			assertEquals("2002", lb.trainingId);
			assertEquals("from_data", lb.from);
		} finally {
			MainActivity.trainingtypeid = "1";
		}
	}

	@Test
	public void mainFragmentSearchEntries() throws Exception {
		MainActivity aty = start();
		View main = aty.mCurFragment.getView();
		// The edit_data field and the txt_search view open different screens, SearchAty and
		// MainSearchAty, and each gets a different from extra.
		main.findViewById(R.id.edit_data).performClick();
		Intent next = shadowOf(aty).getNextStartedActivity();
		assertEquals(SearchAty.class.getName(), next.getComponent().getClassName());
		assertEquals("from_mainSearch", next.getStringExtra("from"));
		main.findViewById(R.id.txt_search).performClick();
		next = shadowOf(aty).getNextStartedActivity();
		assertEquals(MainSearchAty.class.getName(), next.getComponent().getClassName());
		assertEquals("from_data", next.getStringExtra("from"));
	}
}
