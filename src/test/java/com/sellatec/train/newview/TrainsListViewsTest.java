/*
 * Exercises two list views under Robolectric: the pull-to-refresh header of the messages list and
 * the channel grid on the home screen. Each test logs in first and builds the screen. It then
 * polls with Net.await until the expected rows have loaded before touching or asserting anything.
 * The pull, home and main helpers come from the static import of TrainsHomeTest.
 */
package com.sellatec.train.newview;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.sellatec.Net;
import com.sellatec.train.R;
import com.sellatec.train.newactivity.ActivityForMessage;
import com.sellatec.util.SharedTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.sellatec.train.newfragment.TrainsHomeTest.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class TrainsListViewsTest {

	@Test
	public void pullHeaderShowsLoadingThenLastUpdateTime() throws Exception {
		Net.login("zhangsan", "654321");
		// setup() takes the activity through create, start and resume, so its views exist before
		// they are looked up.
		ActivityForMessage aty = Robolectric.buildActivity(ActivityForMessage.class).setup().get();
		ListView list = aty.findViewById(R.id.messages_list);
		Net.await(() -> texts(list, R.id.message_title).size() == 3);
		// The cast only works while the header is laid out as the list's first child.
		XListViewHeader header = (XListViewHeader) list.getChildAt(0);
		TextView hint = header.findViewById(R.id.xlistview_header_hint_textview);
		pull(list);
		// The hint is checked right after the pull, with no wait, so it must already show the
		// loading text.
		assertEquals(aty.getString(R.string.xlistview_header_hint_loading), hint.getText().toString());
		// The pull is expected to store its time under "endTime"; the default of 0 is what the
		// positive check rules out.
		long refreshed = SharedTools.getLong("endTime", 0);
		assertTrue(refreshed > 0);
		Net.await(() -> aty.getString(R.string.xlistview_header_hint_normal).equals(hint.getText().toString()));
		// The time label must show the same stored value, formatted by the header's own
		// dateToStrLong, so the label and the stored preference cannot drift apart.
		assertEquals(header.dateToStrLong(refreshed), ((TextView) header.findViewById(R.id.xlistview_header_time)).getText().toString());
		// Still three rows after the refresh, so a refresh must not append duplicates.
		assertEquals(3, texts(list, R.id.message_title).size());
	}

	@Test
	public void channelCellsShowSizedIcons() throws Exception {
		Net.login("zhangsan", "654321");
		GridView grid = home(main()).findViewById(R.id.train_classes_gridview);
		Net.await(() -> grid.getChildCount() == 4);
		// getCompoundDrawables returns left, top, right and bottom, so index 1 is the icon drawn
		// above the text.
		Drawable icon = ((TextView) grid.getChildAt(0).findViewById(R.id.channel_item)).getCompoundDrawables()[1];
		// A compound drawable set without bounds has empty bounds and draws nothing, so this
		// checks that the icon was given its own intrinsic size.
		assertEquals(icon.getIntrinsicWidth(), icon.getBounds().width());
		assertTrue(icon.getBounds().height() > 0);
		assertEquals(View.VISIBLE, grid.getChildAt(3).getVisibility());
		assertTrue(grid.getMeasuredHeight() >= grid.getChildAt(3).getBottom()); // no inner scrolling
	}
}
