/*
 * Checks the in-app update end to end against the stub server. A newer version record is added to
 * the server state and the main activity is started. The update dialog is confirmed, and the test
 * waits for the install intent. It then checks that the package was written where the intent
 * points, that it starts with the zip signature, and that the process was killed afterwards.
 */
package com.sellatec.util;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Process;

import com.alibaba.fastjson.JSONObject;
import com.sellatec.Net;
import com.sellatec.stubserver.StubServer;
import com.sellatec.train.newactivity.ActivityForMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdateApkThreadTest {

	/**
	 * Scans every dialog Robolectric has recorded for an AlertDialog with the update title. It
	 * returns null while none is shown, which is the condition Net.await polls on.
	 */
	private static AlertDialog update() {
		for (android.app.Dialog d : ShadowDialog.getShownDialogs())
			if (d instanceof AlertDialog && "软件升级".equals(String.valueOf(shadowOf((AlertDialog) d).getTitle())))
				return (AlertDialog) d;
		return null;
	}

	/** A higher version from check_version: the update is downloaded whole and handed to the installer. */
	@Test
	public void higherVersionDownloadsAndInstalls() throws Exception {
		Net.login("zhangsan", "654321");
		// Cloning the first entry keeps its other fields, such as os, which the stub's
		// check_version filters on. With the higher versionCode of 55, the new entry is the one
		// the stub answers with.
		JSONObject v = (JSONObject) StubServer.start().state().getJSONArray("versions").getJSONObject(0).clone();
		v.put("versionCode", 55);
		v.put("versionName", "1.3.29");
		// The stub serves a /download/ file only when some URL in its state names it, so adding
		// this record is also what makes the package downloadable.
		v.put("appUrl", "https://api.training.example/4g/download/train-1.3.29.apk");
		StubServer.start().state().getJSONArray("versions").add(v);

		// The main activity is started with user_type "10"; the update check is expected to run
		// from here without further input.
		ActivityForMain main = Robolectric.buildActivity(ActivityForMain.class, new Intent().putExtra("user_type", "10")).setup().get();
		Net.await(() -> update() != null);
		update().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Net.await(() -> shadowOf(main).peekNextStartedActivity() != null);

		Intent install = shadowOf(main).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The file is expected under StorageUtils.getFileDir(main), named after the last segment
		// of appUrl.
		File apk = new File(StorageUtils.getFileDir(main), "train-1.3.29.apk");
		assertEquals(install.getData().getPath(), apk.getPath());
		// APK files are zip archives and begin with "PK"; this checks that the leading bytes the
		// stub writes for the type reached the saved file.
		assertEquals("PK", new String(java.nio.file.Files.readAllBytes(apk.toPath()), 0, 2, "ISO-8859-1"));
		// After handing the package to the installer, the app is expected to kill its own process.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
