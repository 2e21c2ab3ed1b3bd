/*
 * Covers favourites: the folder list in ActivityForFavorite, one folder's contents in
 * ActivityForFavoriteList, and moving a course with ActivityForMoveTo. Rows are groups of an
 * ExpandableListView whose single child view is that row's action menu. Public static helpers read
 * group titles, tap menu entries and fill the folder-name dialog, so other tests can reuse them.
 * Each result is checked both on screen and in the courseFavourites entry of the stub server's
 * state.
 */
package com.sellatec.train.newactivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sellatec.Net;
import com.sellatec.bean.LearnBean;
import com.sellatec.stubserver.StubServer;
import com.sellatec.train.CourseDetailAty;
import com.sellatec.train.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Favourites as ActivityForFavorite (started by the host), its folders and the move screen. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

	/** zhangsan's favourites on the server. */
	public static JSONObject stored() {
		// Reads the live state map, so every call sees the latest server changes.
		return StubServer.start().state().getJSONObject("courseFavourites").getJSONObject("zhangsan");
	}

	/** The folder of a favourite course on the server, or null. */
	public static String folderOf(String trainingid) {
		// Scans the courses in order and returns the first match; null means the course is no
		// longer among the favourites.
		JSONArray courses = stored().getJSONArray("courses");
		for (int i = 0; i < courses.size(); i++)
			if (courses.getJSONObject(i).getString("trainingid").equals(trainingid))
				return courses.getJSONObject(i).getString("dirid");
		return null;
	}

	public static List<String> titles(ExpandableListView list) {
		// Builds each group view afresh from the adapter, so the titles follow the adapter's
		// current data even if the list has not been laid out again.
		List<String> t = new ArrayList<>();
		ExpandableListAdapter a = list.getExpandableListAdapter();
		for (int i = 0; i < a.getGroupCount(); i++)
			t.add(((TextView) a.getGroupView(i, false, null, list).findViewById(R.id.txt_group_name)).getText().toString());
		return t;
	}

	/** Taps an entry of a row's action menu (the row's one child). */
	public static void menu(ExpandableListView list, int group, int menuId) {
		// Builds child 0 of the group on demand and clicks the entry directly, so the group does
		// not need to be expanded.
		list.getExpandableListAdapter().getChildView(group, 0, true, null, list).findViewById(menuId).performClick();
	}

	public static void typeInDialog(String text) {
		// Acts on the most recently shown AlertDialog. That must be a folder-name dialog with
		// new_folder_input, otherwise findViewById returns null and setText throws.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) d.findViewById(R.id.new_folder_input)).setText(text);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** Renames the folder in a row twice, opens it and deletes it on the same screen: each step names it by its new name. */
	public static void renameTwiceOpenDelete(Activity screen, ExpandableListView list, int row) throws Exception {
		// The row count is taken first so that the delete check can expect exactly one row fewer.
		int rows = titles(list).size();
		for (String name : List.of("培训课件", "培训教材")) {
			menu(list, row, R.id.menu_rename);
			typeInDialog(name);
			// Each rename waits until the row shows the new name, so the second rename and the
			// open both act on the updated row.
			Net.await(() -> name.equals(titles(list).get(row)));
		}
		// Opening the row must pass the second name as folder_name, which shows the screen kept
		// the renamed value.
		list.performItemClick(null, row, row);
		assertEquals("培训教材", shadowOf(screen).getNextStartedActivity().getStringExtra("folder_name"));
		menu(list, row, R.id.menu_delete);
		Net.await(() -> titles(list).size() == rows - 1);
	}

	private ActivityForFavorite open() throws Exception {
		Net.login("zhangsan", "654321");
		ActivityForFavorite aty = Robolectric.buildActivity(ActivityForFavorite.class).setup().get();
		ExpandableListView list = aty.findViewById(R.id.favorite_list);
		Net.await(() -> list.getExpandableListAdapter().getGroupCount() == 3);
		return aty;
	}

	@Test
	public void foldersCreateRenameDelete() throws Exception {
		ActivityForFavorite aty = open();
		ExpandableListView list = aty.findViewById(R.id.favorite_list);
		// The start holds two folders and then one course outside any folder.
		assertEquals(List.of("业务知识", "营销技巧", "宽带新装流程"), titles(list));

		aty.findViewById(R.id.button_create_forder).performClick();
		typeInDialog("培训资料");
		Net.await(() -> titles(list).size() == 4);
		// A new folder is placed at the top of the list.
		assertEquals("培训资料", titles(list).get(0));

		// the second dialog reuses the layout of the first
		renameTwiceOpenDelete(aty, list, 0);
		// After one folder is created and then deleted, the server again holds the two original
		// folders.
		assertEquals(2, stored().getJSONArray("folders").size());

		// Deleting the first folder also removes its courses from the favourites, so course 2001
		// no longer has a folder entry.
		menu(list, 0, R.id.menu_delete);
		Net.await(() -> titles(list).size() == 2);
		assertEquals(List.of("营销技巧", "宽带新装流程"), titles(list));
		assertNull(folderOf("2001"));
		// Sorting by heat must keep the two remaining rows with the course last.
		aty.findViewById(R.id.button_group_by_hot).performClick();
		Net.await(() -> titles(list).size() == 2 && "宽带新装流程".equals(titles(list).get(1)));
	}

	@Test
	public void moveCourseIntoFolderThenOpenFolderAndCourse() throws Exception {
		ActivityForFavorite aty = open();
		ExpandableListView list = aty.findViewById(R.id.favorite_list);
		// Row 2 is course 2003, which sits outside any folder; its move entry starts the move
		// screen with that course id.
		menu(list, 2, R.id.menu_remove_to);
		Intent pick = shadowOf(aty).getNextStartedActivity();
		assertEquals("2003", pick.getStringExtra("currentTrainId"));

		ActivityForMoveTo moveTo = Robolectric.buildActivity(ActivityForMoveTo.class, pick).setup().get();
		ListView folders = moveTo.findViewById(R.id.moveto_list);
		// The move screen lists the two existing folders; moving with none chosen only shows a
		// toast.
		Net.await(() -> folders.getAdapter().getCount() == 2);
		moveTo.findViewById(R.id.button_move_to).performClick();
		assertEquals("请选择移动的目标文件夹", ShadowToast.getTextOfLatestToast());
		moveTo.findViewById(R.id.button_create_folder1).performClick();
		typeInDialog("新文件夹");
		// The new folder goes to the top, so position 2 now holds 营销技巧, whose id is 9001.
		Net.await(() -> folders.getAdapter().getCount() == 3);
		folders.performItemClick(null, 2, 2);
		assertEquals("(已选：营销技巧)", ((TextView) moveTo.findViewById(R.id.txt_current_dictionary)).getText().toString());
		moveTo.findViewById(R.id.button_move_to).performClick();
		Net.await(moveTo::isFinishing);
		assertEquals("9001", folderOf("2003"));

		// The move screen's result is handed to the host by hand. The host then shows a success
		// toast and reloads, listing the new folder and the two old ones, with no course left
		// outside a folder.
		shadowOf(aty).receiveResult(pick, Activity.RESULT_OK, shadowOf(moveTo).getResultIntent());
		assertEquals("课程移动成功！", ShadowToast.getTextOfLatestToast());
		Net.await(() -> List.of("新文件夹", "业务知识", "营销技巧").equals(titles(list)));

		// Position 2 is 营销技巧; it opens with its id, 9001, and its contents now include the moved
		// course.
		list.performItemClick(null, 2, 2);
		Intent folder = shadowOf(aty).getNextStartedActivity();
		assertEquals("9001", folder.getStringExtra("currentFolderId"));
		ActivityForFavoriteList contents = Robolectric.buildActivity(ActivityForFavoriteList.class, folder).setup().get();
		assertEquals("营销技巧", ((TextView) contents.findViewById(R.id.title_txt_favorite)).getText().toString());
		ExpandableListView rows = contents.findViewById(R.id.favorite_list);
		Net.await(() -> titles(rows).size() == 2);
		assertEquals(List.of("宽带新装流程", "客户沟通五步法"), titles(rows));

		// Row 1 is course 2004, which opens CourseDetailAty with a LearnBean marked
		// from_favourite.
		rows.performItemClick(null, 1, 1);
		Intent course = shadowOf(contents).getNextStartedActivity();
		assertEquals(CourseDetailAty.class.getName(), course.getComponent().getClassName());
		LearnBean bean = (LearnBean) course.getSerializableExtra("LearnBean");
		assertEquals("2004", bean.trainingId);
		assertEquals("from_favourite", bean.from);
	}

	@Test
	public void folderContentsSortAndUnfavourite() throws Exception {
		Net.login("zhangsan", "654321");
		// Folder 9002 holds courses 2002 and 2001 in that order; sorting by heat puts 2001 first.
		Intent intent = new Intent().putExtra("currentFolderId", "9002").putExtra("folder_name", "业务知识");
		ActivityForFavoriteList aty = Robolectric.buildActivity(ActivityForFavoriteList.class, intent).setup().get();
		ExpandableListView rows = aty.findViewById(R.id.favorite_list);
		Net.await(() -> titles(rows).size() == 2);
		assertEquals(List.of("流量包叠加规则", "4G流量套餐介绍"), titles(rows));
		aty.findViewById(R.id.button_group_by_hot).performClick();
		Net.await(() -> "4G流量套餐介绍".equals(titles(rows).get(0)));

		// Unfavouriting row 0, which is 2001 after the sort, removes only that course on the
		// server.
		menu(rows, 0, R.id.menu_unfavorite);
		Net.await(() -> titles(rows).size() == 1);
		assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
		assertNull(folderOf("2001"));
		assertEquals("9002", folderOf("2002"));
	}

	/** The unfavourite reply removed the row of the last menu tapped, not the unfavourited one. */
	@Test
	public void unfavouriteRemovesItsRowThoughAnotherRowsMenuIsTappedFirst() throws Exception {
		Net.login("zhangsan", "654321");
		ActivityForFavoriteList aty = Robolectric.buildActivity(ActivityForFavoriteList.class, new Intent().putExtra("currentFolderId", "9002")).setup().get();
		ExpandableListView rows = aty.findViewById(R.id.favorite_list);
		Net.await(() -> titles(rows).size() == 2);
		// The move tap on row 1 lands before the unfavourite reply, and that reply must still
		// remove row 0.
		menu(rows, 0, R.id.menu_unfavorite);
		menu(rows, 1, R.id.menu_remove_to); // before the reply arrives
		Net.await(() -> titles(rows).size() == 1);
		assertEquals(List.of("4G流量套餐介绍"), titles(rows));
	}

	@Test
	public void rootAsFolderContentsRenamesOpensAndDeletesFolder() throws Exception {
		Net.login("zhangsan", "654321");
		// currentFolderId 0 shows the top level: two folders and a course, so the shared rename,
		// open and delete helper also works here on row 1.
		ActivityForFavoriteList aty = Robolectric.buildActivity(ActivityForFavoriteList.class, new Intent().putExtra("currentFolderId", "0")).setup().get();
		ExpandableListView rows = aty.findViewById(R.id.favorite_list);
		Net.await(() -> titles(rows).size() == 3);
		renameTwiceOpenDelete(aty, rows, 1);
		assertEquals("培训教材", stored().getJSONArray("folders").getJSONObject(0).getString("title"));
	}

	@Test
	public void emptyOrTakenFolderName() throws Exception {
		ActivityForFavorite aty = open();
		ExpandableListView list = aty.findViewById(R.id.favorite_list);
		aty.findViewById(R.id.button_create_forder).performClick();
		// An empty name must not add a folder.
		typeInDialog("");
		aty.findViewById(R.id.button_create_forder).performClick();
		typeInDialog("营销技巧");
		// A name that is already taken ends in a message dialog without the input field, so the
		// wait polls until that dialog is the latest one.
		Net.await(() -> ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.new_folder_input) == null);
		assertEquals("文件夹“营销技巧”已存在", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Neither attempt changes the server's folders or the rows on screen.
		assertEquals(2, stored().getJSONArray("folders").size());
		assertEquals(3, titles(list).size());
	}
}
