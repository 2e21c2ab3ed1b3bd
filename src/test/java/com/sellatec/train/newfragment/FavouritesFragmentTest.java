/*
 * Hosts FragmentForDownload in the main screen's tab area and checks the favourites fragment it
 * embeds, found by using the favourite tab's title string as the fragment tag. The test reuses
 * FavouritesTest helpers to type folder names, choose context-menu items, and rename then delete a
 * folder. After each change it compares the list titles with stored(), the server's saved folders
 * and courses.
 */
package com.sellatec.train.newfragment;

import android.content.Intent;
import android.widget.ExpandableListView;

import com.sellatec.Net;
import com.sellatec.train.R;
import com.sellatec.train.newactivity.ActivityForMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import static com.sellatec.train.newactivity.FavouritesTest.menu;
import static com.sellatec.train.newactivity.FavouritesTest.renameTwiceOpenDelete;
import static com.sellatec.train.newactivity.FavouritesTest.stored;
import static com.sellatec.train.newactivity.FavouritesTest.titles;
import static com.sellatec.train.newactivity.FavouritesTest.typeInDialog;
import static org.junit.Assert.*;

/** FragmentForFavorite where FragmentForDownload shows it: in the main screen's tab area. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesFragmentTest {

	@Test
	public void downloadHostShowsFavouritesThatCreateAndUnfavourite() throws Exception {
		Net.login("zhangsan", "654321");
		ActivityForMain main = Robolectric.buildActivity(ActivityForMain.class, new Intent().putExtra("user_type", "10")).setup().get();
		// commit is asynchronous; idling the main looper afterwards runs it and the nested
		// favourites fragment, so findFragmentByTag can find that fragment.
		main.getSupportFragmentManager().beginTransaction()
				.add(R.id.layout_for_main_tab_content, new FragmentForDownload()).commit();
		ShadowLooper.idleMainLooper();
		FragmentForFavorite favourites = (FragmentForFavorite) main.getSupportFragmentManager().findFragmentByTag(main.getString(R.string.txt_favorite_tab));
		ExpandableListView list = favourites.getView().findViewById(R.id.favorite_list);
		Net.await(() -> titles(list).size() == 3);
		assertEquals(List.of("业务知识", "营销技巧", "宽带新装流程"), titles(list));

		favourites.getView().findViewById(R.id.button_create_forder).performClick();
		typeInDialog("培训资料");
		// The new folder adds a fourth row; waiting for the count avoids reading the list before
		// the server replies.
		Net.await(() -> titles(list).size() == 4);
		// Unfavouriting the row at index 3 removes a course while the folder stays, which leaves
		// three rows with the new folder first, three stored folders and three stored courses.
		menu(list, 3, R.id.menu_unfavorite);
		Net.await(() -> titles(list).size() == 3);
		assertEquals(List.of("培训资料", "业务知识", "营销技巧"), titles(list));
		assertEquals(3, stored().getJSONArray("folders").size());
		assertEquals(3, stored().getJSONArray("courses").size());

		renameTwiceOpenDelete(main, list, 0);
		// The rename and delete steps act on row 0, the new folder, and deleting it leaves two
		// folders on the server.
		assertEquals(2, stored().getJSONArray("folders").size());
	}
}
