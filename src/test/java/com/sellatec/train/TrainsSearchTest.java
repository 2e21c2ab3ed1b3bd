/*
 * Drives the course search screen and the main search channel picker against the stub server,
 * reading row texts through helpers from TrainsHomeTest. Each test logs in first, then taps views
 * and polls with Net.await, because results arrive asynchronously.
 */
package com.sellatec.train;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sellatec.Net;
import com.sellatec.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.List;

import static com.sellatec.train.newfragment.TrainsHomeTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TrainsSearchTest {

	/**
	 * Every search test opens SearchAty with from set to from_mainSearch and runs it through
	 * setup, so its views exist before any click.
	 */
	static SearchAty search() {
		return Robolectric.buildActivity(SearchAty.class, new Intent().putExtra("from", "from_mainSearch")).setup().get();
	}

	@Test
	public void searchShowsMatchesByTimeAndHeat() throws Exception {
		Net.login("zhangsan", "654321");
		SearchAty aty = search();
		aty.findViewById(R.id.txt_search).performClick();
		// An empty input is rejected before any request, with only a toast as the result.
		assertEquals("搜索内容不能为空", ShadowToast.getTextOfLatestToast());

		((EditText) aty.findViewById(R.id.edit_input)).setText("流量");
		aty.findViewById(R.id.txt_search).performClick();
		ListView list = aty.findViewById(R.id.listView);
		Net.await(() -> texts(list, R.id.txt_title).size() == 2);
		assertEquals(List.of("【全国】流量包叠加规则", "【全国】4G流量套餐介绍"), texts(list, R.id.txt_title));
		// The result counter quotes the keyword and the match count, which is two here.
		assertEquals("\"流量\"共2个结果", ((TextView) aty.findViewById(R.id.txt_search_result)).getText().toString());

		aty.findViewById(R.id.search_group_by_hot).performClick();
		// Sorting by heat refetches the list, so the wait checks both the first title and that the
		// row count is back to two.
		Net.await(() -> texts(list, R.id.txt_title).get(0).endsWith("流量包叠加规则") && texts(list, R.id.txt_title).size() == 2);
		// Tapping a result row must start CourseDetailAty, which the next started intent shows.
		list.performItemClick(null, 2, 0);
		assertEquals(CourseDetailAty.class.getName(), shadowOf(aty).getNextStartedActivity().getComponent().getClassName());
	}

	/** Load-more asked for page 0 again, repeating its rows. */
	@Test
	public void loadMoreFetchesTheNextPage() throws Exception {
		Net.login("zhangsan", "654321");
		// Twelve courses are added so that the matches exceed the first page of ten that the wait
		// below expects.
		addCourses(12, "2017-04", "补充课程", "122");
		SearchAty aty = search();
		((EditText) aty.findViewById(R.id.edit_input)).setText("补充");
		aty.findViewById(R.id.txt_search).performClick();
		ListView list = aty.findViewById(R.id.listView);
		Net.await(() -> texts(list, R.id.txt_title).size() == 10);
		footer(list).performClick();
		Net.await(() -> texts(list, R.id.txt_title).size() > 10);
		// Twelve distinct titles across twelve rows show that the second page added the last two
		// courses instead of repeating the first page.
		assertEquals(12, new HashSet<>(texts(list, R.id.txt_title)).size());
		assertEquals(12, texts(list, R.id.txt_title).size());
	}

	/** The "all" row tapped without the type list crashed. */
	@Test
	public void mainSearchAllRowWithoutTheTypesStays() throws Exception {
		Net.login("zhangsan", "654321");
		// With no type data on the server, the screen must still be open after the tap on
		// linear_cource.
		StubServer.start().state().remove("trainTypes"); // the type list fails to load
		MainSearchAty aty = Robolectric.buildActivity(MainSearchAty.class).setup().get();
		aty.findViewById(R.id.linear_cource).performClick();
		assertFalse(aty.isFinishing());
	}

	@Test
	public void mainSearchPicksASubChannel() throws Exception {
		Net.login("zhangsan", "654321");
		MainSearchAty aty = Robolectric.buildActivity(MainSearchAty.class, new Intent().putExtra("from", "from_data")).setup().get();
		ListView left = aty.findViewById(R.id.lv_left), right = aty.findViewById(R.id.lv_right);
		// The left list holds three channels; tapping position 1 fills the right list with that
		// channel's two sub-channels.
		Net.await(() -> texts(left, R.id.txt_filter_name).size() == 3);
		left.performItemClick(null, 1, 0); // 营销技巧
		assertEquals(List.of("客户沟通", "门店陈列"), texts(right, R.id.txt_filter_name));
		right.performItemClick(null, 1, 0);
		Intent next = shadowOf(aty).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// The chosen sub-channel reaches MainActivity as trainingId 122.
		assertEquals("122", next.getStringExtra("trainingId"));
	}
}
