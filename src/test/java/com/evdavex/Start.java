/*
 * Runs the app once by hand instead of testing it: it serves the API on port 8192, opens the
 * launcher activity the manifest names, lets background answers arrive, and prints every visible
 * text on its screen. Texts print in tree order, and an empty field shows its hint in brackets.
 */
package com.evdavex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evdavex.server.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command (README), not a test: starts the API server stand-in on 127.0.0.1:8192,
 * launches the manifest's launcher activity under Robolectric and prints the texts on its screen.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void run() throws Exception {
		ApiServer.start(8192);
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.evdavex.view");
		// The class is loaded by name from the launch intent, so the launcher can change without
		// editing this file.
		Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
		// Idling the main looper 30 times with 100 ms sleeps gives about 3 seconds for network
		// answers posted back to the main thread to be shown.
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		System.out.println("== " + activity.getClass().getSimpleName() + " ==");
		print(activity.getWindow().getDecorView());
	}

	private static void print(View v) {
		// A view that is GONE or INVISIBLE hides its whole subtree, so none of its children print.
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView) {
			TextView tv = (TextView) v;
			if (tv.getText().length() > 0) System.out.println(tv.getText());
			else if (tv.getHint() != null) System.out.println("[" + tv.getHint() + "]");
		}
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
	}
}
