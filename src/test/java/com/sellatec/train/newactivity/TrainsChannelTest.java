/*
 * Tests the course channel screens reached from the home grid and from the all-channels list.
 * fromHome opens the home screen, waits for the grid's four cells, clicks one and returns the
 * intent that click starts. channel builds the course list from such an intent and waits for a
 * given row count. highlighted collects the sub-channel cells drawn in green, the selection
 * marker. The tests chain these to check that the highlighted sub-channel and the listed courses
 * agree through filtering, switching, load-more and pull-to-refresh.
 */
package com.sellatec.train.newactivity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.sellatec.Net;
import com.sellatec.train.R;
import com.sellatec.train.newview.DialogForTrainFilter;
import com.sellatec.util.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static com.sellatec.train.newfragment.TrainsHomeTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TrainsChannelTest {

	/** The sub-channel cells shown in green. */
	static String highlighted(GridView grid) {
		StringBuilder r = new StringBuilder();
		for (int i = 0; i < grid.getChildCount(); i++) {
			TextView t = grid.getChildAt(i).findViewById(R.id.sub_channel_item);
			// Colour is the only selection signal checked. The names of all green cells are joined
			// together, so two selected cells would read as one combined string.
			if (t.getCurrentTextColor() == grid.getContext().getColor(R.color.green))
				r.append(t.getText());
		}
		return r.toString();
	}

	/** Opens the home screen's channel grid cell at position and returns the screen it starts. */
	static Intent fromHome(int cell) throws Exception {
		ActivityForMain main = main();
		GridView grid = home(main).findViewById(R.id.train_classes_gridview);
		// The grid is filled after setup and needs its four child views before getChildAt(cell)
		// returns a view.
		Net.await(() -> grid.getChildCount() == 4);
		grid.performItemClick(grid.getChildAt(cell), cell, 0);
		return shadowOf(main).getNextStartedActivity();
	}

	static ActivityForTrainsList channel(Intent intent, int rows) throws Exception {
		ActivityForTrainsList aty = Robolectric.buildActivity(ActivityForTrainsList.class, intent).setup().get();
		ListView list = aty.findViewById(R.id.listview_for_train_channel_list);
		Net.await(() -> texts(list, R.id.txt_title).size() == rows);
		return aty;
	}

	@Test
	public void allChannelsOpenASubChannelList() throws Exception {
		Net.login("zhangsan", "654321");
		Intent more = fromHome(3);
		ActivityForAllTrainChannel all = Robolectric.buildActivity(ActivityForAllTrainChannel.class, more).setup().get();
		ListView rows = all.findViewById(R.id.listview_for_train_channel_list);
		assertEquals(List.of("产品知识", "营销技巧", "服务规范"), texts(rows, R.id.txt_channel_name));
		View row = rows.getAdapter().getView(1, null, rows); // after the list's header
		GridView sons = row.findViewById(R.id.grid_view_for_sub_channels);
		// The row is built detached from any window, so its sub-channel grid is measured and laid
		// out by hand to create the child views that performItemClick needs.
		sons.measure(0, 0);
		sons.layout(0, 0, 480, 200);
		sons.performItemClick(sons.getChildAt(1), 1, 0); // 宽带业务

		ActivityForTrainsList aty = channel(shadowOf(all).getNextStartedActivity(), 1);
		ListView list = aty.findViewById(R.id.listview_for_train_channel_list);
		GridView grid = aty.findViewById(R.id.sub_channel_gridview);
		assertEquals("产品知识", ((TextView) aty.findViewById(R.id.txt_title_train_list)).getText().toString());
		// The list opens under the parent channel's title, with the clicked sub-channel
		// highlighted and only that sub-channel's course listed.
		assertEquals("宽带业务", highlighted(grid));
		assertEquals("【全国】宽带新装流程", texts(list, R.id.txt_title).get(0));

		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Net.await(() -> texts(list, R.id.txt_title).size() == 2);
		assertEquals("流量套餐", highlighted(grid));
		assertEquals(List.of("【全国】流量包叠加规则", "【全国】4G流量套餐介绍"), texts(list, R.id.txt_title));

		aty.findViewById(R.id.trains_list_sorts_button).performClick();
		DialogForTrainFilter filter = (DialogForTrainFilter) ShadowDialog.getLatestDialog();
		ViewGroup groups = filter.findViewById(R.id.layout_content);
		Net.await(() -> groups.getChildCount() == 2);
		// The filter dialog's first group is the content type, and option 2 (图片) must leave one
		// course listed and set Constant.filter_trainlistpage to picture.
		GridView types = groups.getChildAt(0).findViewById(R.id.filter_group);
		types.getAdapter().getView(2, null, types).findViewById(R.id.layout__for_filter_item).performClick(); // 图片
		filter.findViewById(R.id.button_finish).performClick();
		Net.await(() -> texts(list, R.id.txt_title).size() == 1);
		assertEquals("【全国】流量包叠加规则", texts(list, R.id.txt_title).get(0));
		assertEquals("picture", Constant.filter_trainlistpage);
	}

	/** The home grid highlighted the first sub-channel but listed its parent's courses. */
	@Test
	public void homeChannelListsTheHighlightedSubChannel() throws Exception {
		Net.login("zhangsan", "654321");
		ActivityForTrainsList aty = channel(fromHome(0), 2);
		assertEquals("流量套餐", highlighted(aty.findViewById(R.id.sub_channel_gridview)));
		assertFalse(texts(aty.findViewById(R.id.listview_for_train_channel_list), R.id.txt_title).contains("【全国】宽带新装流程"));
	}

	/** A channel switch after load-more appended to the old rows; a refresh dropped courses of a known author. */
	@Test
	public void channelSwitchReplacesRowsAndRefreshAddsNewCourses() throws Exception {
		Net.login("zhangsan", "654321");
		// With the extra courses, the first page loads ten rows and shows a load-more footer.
		// Clicking the footer loads the rest until the footer is hidden.
		addCourses(8, "2017-04", "补充课程", "111");
		ActivityForTrainsList aty = channel(fromHome(0), 10);
		ListView list = aty.findViewById(R.id.listview_for_train_channel_list);
		GridView grid = aty.findViewById(R.id.sub_channel_gridview);
		footer(list).performClick();
		Net.await(() -> footer(list).getVisibility() == View.GONE);

		// Switching to cell 1 after load-more must replace the loaded rows, not add to them,
		// leaving just the broadband course.
		grid.performItemClick(grid.getChildAt(1), 1, 0);
		Net.await(() -> texts(list, R.id.txt_title).get(0).endsWith("宽带新装流程"));
		assertEquals(1, texts(list, R.id.txt_title).size());

		// A course added after loading must be listed first after a pull refresh, ahead of the
		// existing row.
		addCourses(1, "2017-06", "新课程", "112");
		pull(list);
		Net.await(() -> texts(list, R.id.txt_title).size() > 1);
		assertEquals(List.of("【全国】新课程1", "【全国】宽带新装流程"), texts(list, R.id.txt_title));
	}
}
