/*
 * Starts the main screen for a logged-in account and reads back the tags set on the push SDK's
 * PushManager. It expects the channel tag followed by the role-level tags, in exactly that order.
 */
package com.sellatec.train.newactivity;

import android.content.Intent;

import com.igexin.sdk.PushManager;
import com.igexin.sdk.Tag;
import com.sellatec.Net;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class PushGetuiTagsTest {

	/** The main screen gives Getui the channel tag and the role levels of the logged-in user. */
	@Test
	public void mainScreenSetsChannelAndRoleTags() throws Exception {
		Net.login("wangwu", "888888");
		Robolectric.buildActivity(ActivityForMain.class, new Intent().putExtra("user_type", "12")).setup();
		List<String> names = new ArrayList<>();
		// Only tag names are collected, so the comparison ignores every other field of each Tag.
		for (Tag t : PushManager.getInstance().getTags()) {
			names.add(t.getName());
		}
		assertEquals(Arrays.asList("qd01", "b", "b-a"), names);
	}
}
