package com.evdavex;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.EditText;

import com.evdavex.biz.GybAllocation;
import com.evdavex.network.GybHttp;
import com.evdavex.server.ApiServer;
import com.evdavex.util.Util;
import com.evdavex.view.LogInActivity;
import com.evdavex.view.R;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.tsz.afinal.FinalDb;
import net.tsz.afinal.http.AjaxParams;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Base of the app's tests: the API server stand-in on 127.0.0.1:8192, waiting on the main looper, logging in. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	/** Seeded users (stubs/server/seed.json), all with password 123456; child 10 is in classes 2 and 1, child 11 has no parent and no birthday. */
	protected static final String PRINCIPAL = "13800000001", TEACHER = "13800000002", TEACHER2 = "13800000003",
			PARENT = "13900000004", PARENT2 = "13900000005", PARENT_OF_TWO = "13900000006";

	/**
	 * The message is copied because the looper recycles the original once handleMessage returns.
	 */
	protected final List<Message> got = new ArrayList<>();
	protected final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			got.add(Message.obtain(msg));
		}
	};

	/** Sends a request through GybHttp, as the screens do, and returns the message HttpData hands the screen's handler. */
	protected Message request(String method, AjaxParams params, boolean isBack, Bundle bundle) {
		// Index of the first new message, so a delivery from an earlier request is not taken for
		// this one.
		int before = got.size();
		GybHttp.httpRequest(method, params, handler, 5, isBack, bundle);
		waitFor(() -> got.size() > before);
		return got.get(before);
	}

	@Before
	public void startServer() {
		ApiServer.start(8192);
	}

	/** Runs the main looper until the condition holds; fails after 10 s. */
	protected static void waitFor(BooleanSupplier condition) {
		// 10 s wall-clock deadline. Idling the main looper delivers results posted by GybHttp
		// threads, and the 20 ms sleep lets those threads progress.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return;
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Waits for the next activity the given one starts and returns its Intent. */
	protected static Intent nextStarted(Activity activity) {
		// Peek only, so waiting doesn't consume the Intent. getNextStartedActivity then takes it.
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Logs out whoever is kept, as the app does, then logs in through the login form; returns the Intent it opens (TabHostActivity). */
	protected static Intent login(String phone) {
		return login(phone, "123456");
	}

	protected static Intent login(String phone, String pwd) {
		Context app = RuntimeEnvironment.getApplication();
		// Drops the kept login from both the database and the preferences, so a previous test's
		// user does not carry over.
		Util.dropLogin(FinalDb.create(app), app.getSharedPreferences(GybAllocation.SharedPreferences_NAME, Context.MODE_PRIVATE), true);
		LogInActivity activity = Robolectric.buildActivity(LogInActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.gyb_login_et_phoneNum)).setText(phone);
		((EditText) activity.findViewById(R.id.gyb_login_et_passWord)).setText(pwd);
		activity.loginClick(null);
		return nextStarted(activity);
	}
}
