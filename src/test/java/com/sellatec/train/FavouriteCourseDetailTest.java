/*
 * Drives the favourite button of the course detail screen for a course that starts as a favourite.
 * The first click cancels it both on the server and in the local FavouriteManager. The second
 * click opens the folder picker; the picked row's result intent is handed back to the detail
 * screen with receiveResult. Afterwards the course must sit in the chosen folder on the server,
 * read with folderOf, and be marked locally.
 */
package com.sellatec.train;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.sellatec.Net;
import com.sellatec.bean.LearnBean;
import com.sellatec.db.FavouriteManager;
import com.sellatec.train.newactivity.ActivityForMoveTo;
import com.sellatec.util.SharedTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.sellatec.train.newactivity.FavouritesTest.folderOf;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The favourite button of the course detail: cancel, then favourite into a chosen folder. */
@RunWith(RobolectricTestRunner.class)
public class FavouriteCourseDetailTest {

	@Test
	public void cancelThenFavouriteIntoFolder() throws Exception {
		Net.login("zhangsan", "654321");
		LearnBean bean = new LearnBean();
		bean.trainingId = "2003";
		bean.title = "宽带新装流程";
		bean.from = "from_favourite";
		CourseDetailAty aty = Robolectric.buildActivity(CourseDetailAty.class, new Intent().putExtra("LearnBean", bean)).setup().get();
		// Waits until the loaded bean reports favourite, so the first click below is a cancel.
		Net.await(() -> aty.mlb != null && aty.mlb.favorite);
		FavouriteManager local = FavouriteManager.getInstance(aty);
		// Local favourites are keyed by course id and the logged-in user's id.
		String user = SharedTools.getString("userid", "");

		aty.findViewById(R.id.img_favourite).performClick();
		Net.await(() -> !aty.mlb.favorite);
		assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
		assertNull(folderOf("2003"));
		assertFalse(local.queryFavourite("2003", user));

		aty.findViewById(R.id.img_favourite).performClick();
		// When the course is not a favourite, the click starts the picker with isAddFavorite set.
		Intent pick = shadowOf(aty).getNextStartedActivity();
		assertTrue(pick.getBooleanExtra("isAddFavorite", false));
		ActivityForMoveTo moveTo = Robolectric.buildActivity(ActivityForMoveTo.class, pick).setup().get();
		ListView folders = moveTo.findViewById(R.id.moveto_list);
		// The logged-in user is expected to have two folders.
		Net.await(() -> folders.getAdapter().getCount() == 2);
		folders.performItemClick(null, 0, 0);
		assertTrue(moveTo.isFinishing());

		// Robolectric does not pass results between separately built activities, so the picker's
		// result intent is delivered to the detail screen by hand.
		shadowOf(aty).receiveResult(pick, Activity.RESULT_OK, shadowOf(moveTo).getResultIntent());
		Net.await(() -> aty.mlb.favorite);
		assertEquals("已添加收藏", ShadowToast.getTextOfLatestToast());
		// Folder row 0 must correspond to folder id 9002 on the server.
		assertEquals("9002", folderOf("2003"));
		assertTrue(local.queryFavourite("2003", user));
	}
}
