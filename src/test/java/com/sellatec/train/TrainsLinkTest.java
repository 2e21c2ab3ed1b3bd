/*
 * Checks that the link screen shows the title from its intent and, once a user is logged in,
 * appends a bond issued by the stub server to the loadUrl extra before loading it in its WebView.
 */
package com.sellatec.train;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.sellatec.Net;
import com.sellatec.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TrainsLinkTest {

	/** The bond reply was never parsed, so the page never loaded. */
	@Test
	public void linkPageLoadsWithTheUsersBond() throws Exception {
		Net.login("zhangsan", "654321");
		Intent intent = new Intent().putExtra("title", "积分商城").putExtra("loadUrl", "https://api.training.example/4g/mall?bond=");
		LinkAty aty = Robolectric.buildActivity(LinkAty.class, intent).setup().get();
		assertEquals("积分商城", ((TextView) aty.findViewById(R.id.txt_title)).getText().toString());
		WebView web = aty.findViewById(R.id.webview);
		// The URL is loaded only after the bond reply arrives, so the test polls until the shadow
		// WebView records a load.
		Net.await(() -> shadowOf(web).getLastLoadedUrl() != null);
		JSONObject bonds = StubServer.start().state().getJSONObject("bonds");
		// Exactly one bond must exist, so the key read next is the one the screen used; it must
		// map to the logged-in user.
		assertEquals(1, bonds.size());
		String bond = bonds.keySet().iterator().next();
		assertEquals("zhangsan", bonds.getString(bond));
		assertEquals("https://api.training.example/4g/mall?bond=" + bond, shadowOf(web).getLastLoadedUrl());
	}
}
