// The program's start: brings the backend replacement up and runs the launcher under Robolectric.
package com.sellatec.stubserver;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.sellatec.train.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Run with {@code mvn -B test -Dtest=StartTour} (add {@code -Dstart.user=zhangsan -Dstart.password=654321}
 * to log in): launches the manifest's launcher intent and prints each screen it reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTour {

	@Test
	public void start() throws Exception {
		StubServer.start();
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.sellatec.train");
		for (int screen = 0; intent != null && screen < 5; screen++) {
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			Activity aty = Robolectric.buildActivity(cls, intent).setup().get();
			ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
			List<String> texts = new ArrayList<>();
			collect(aty.getWindow().getDecorView(), texts);
			System.out.println("[screen] " + cls.getSimpleName() + " " + texts);
			String user = System.getProperty("start.user");
			if (aty instanceof com.sellatec.train.LoginAty && user != null) {
				((EditText) aty.findViewById(R.id.edit_username)).setText(user);
				((EditText) aty.findViewById(R.id.edit_password)).setText(System.getProperty("start.password", ""));
				aty.findViewById(R.id.btn_login).performClick();
				System.out.println("[login] " + user);
			}
			intent = null;
			for (int i = 0; i < 250 && intent == null; i++) {
				ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
				Thread.sleep(20);
				intent = shadowOf(aty).getNextStartedActivity();
			}
		}
	}

	private static void collect(View v, List<String> texts) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			texts.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), texts);
			}
		}
	}
}
