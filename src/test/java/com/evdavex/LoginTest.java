/*
 * Covers the login screen, the tab host and logging out, driving activities under Robolectric
 * against the API server the shared test base talks to. The login() helper returns the intent that
 * LogInActivity started, and later steps reuse it as the tab host's start intent. The first test
 * refuses an empty form and a wrong password, logs in, and then restarts the app with the user
 * bean cleared, so only what login stored can bring the user back. The other tests read the tab
 * layout for teachers and parents, feed badge counts by broadcast, and check which preferences
 * survive a logout and an expired token.
 */
package com.evdavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.evdavex.biz.GybAllocation;
import com.evdavex.biz.GybData;
import com.evdavex.service.GybService;
import com.evdavex.util.Util;
import com.evdavex.view.AddressListActivity;
import com.evdavex.view.AddressListClassActivity;
import com.evdavex.view.ClassEventActivity;
import com.evdavex.view.LogInActivity;
import com.evdavex.view.MessageActivity;
import com.evdavex.view.MoreActivity;
import com.evdavex.view.R;
import com.evdavex.view.TabHostActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTest {

	/**
	 * Finds the tab by its tag "tab" + index, so it relies on the tab host tagging tabs tab0 to
	 * tab3, and returns the class of the activity that tab's content intent opens.
	 */
	private static String tabClass(TabHostActivity tabs, int index) {
		TabHost.TabSpec spec = shadowOf(tabs.getTabHost()).getSpecByTag("tab" + index);
		return shadowOf(spec).getContentAsIntent().getComponent().getClassName();
	}

	@Test
	public void loginRefusesBadFormThenOpensTabsAndIsKept() {
		// With both fields empty the form is refused locally, and the toast asks for the phone
		// number.
		LogInActivity activity = Robolectric.buildActivity(LogInActivity.class).setup().get();
		activity.loginClick(null);
		assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
		((EditText) activity.findViewById(R.id.gyb_login_et_phoneNum)).setText(TEACHER);
		((EditText) activity.findViewById(R.id.gyb_login_et_passWord)).setText("wrong-password");
		activity.loginClick(null);
		// The wrong password gets its refusal from the server, so the toast comes later and is
		// polled for instead of read at once.
		waitFor(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));

		Intent tabs = login(TEACHER);
		assertEquals(TabHostActivity.class.getName(), tabs.getComponent().getClassName());
		assertEquals(TEACHER, GybData.getInstance().getUserBean().getPhone());

		// a new start with the kept login goes straight to the tabs
		GybData.getInstance().setUserBean(null);
		LogInActivity again = Robolectric.buildActivity(LogInActivity.class).setup().get();
		// LogInActivity starts the tab host during its own setup, without any click.
		assertEquals(TabHostActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
		assertEquals(TEACHER, GybData.getInstance().getUserBean().getPhone());
	}

	@Test
	public void tabsFollowTheUserTypeAndShowBadges() {
		TabHostActivity tabs = Robolectric.buildActivity(TabHostActivity.class, login(TEACHER)).setup().get();
		assertEquals(MessageActivity.class.getName(), tabClass(tabs, 0));
		assertEquals(ClassEventActivity.class.getName(), tabClass(tabs, 1));
		assertEquals(AddressListClassActivity.class.getName(), tabClass(tabs, 2));
		assertEquals(MoreActivity.class.getName(), tabClass(tabs, 3));
		// Opening the tab host also starts GybService.
		assertEquals(GybService.class.getName(), shadowOf(tabs).getNextStartedService().getComponent().getClassName());

		// For these extras the message badge reads 3 and the class-event badge reads 9.
		tabs.sendBroadcast(new Intent(GybAllocation.Receiver_msg_count_intent).putExtra("msgCount", 3)
				.putExtra("classeventCount", 8).putExtra("voteCount", 4));
		// The broadcast is handled on the main looper, so waitFor runs before any badge text is
		// read.
		waitFor(() -> true);
		assertEquals("3", ((TextView) tabs.findViewById(R.id.gyb_tabhost_msg_tv_count)).getText().toString());
		assertEquals("9", ((TextView) tabs.findViewById(R.id.gyb_tabhost_classevent_tv_count)).getText().toString());
		// A count broadcast with no extras hides the whole message badge layout.
		tabs.sendBroadcast(new Intent(GybAllocation.Receiver_msg_count_intent));
		waitFor(() -> true);
		assertEquals(View.GONE, tabs.findViewById(R.id.gyb_tabhost_msg_layout).getVisibility());

		TabHostActivity parentTabs = Robolectric.buildActivity(TabHostActivity.class, login(PARENT)).setup().get();
		// A parent's third tab opens AddressListActivity, where a teacher's opens
		// AddressListClassActivity.
		assertEquals(AddressListActivity.class.getName(), tabClass(parentTabs, 2));
	}

	@Test
	public void logOutAndExpiredTokenDropTheLogin() {
		login(TEACHER);
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		// A logout clears the service flag, stops GybService and returns to the login screen.
		more.changeIDClick(null);
		assertFalse(GybAllocation.isServiceStart);
		assertEquals(GybService.class.getName(), shadowOf(more).getNextStoppedService().getComponent().getClassName());
		assertEquals(LogInActivity.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
		SharedPreferences pf = RuntimeEnvironment.getApplication().getSharedPreferences(GybAllocation.SharedPreferences_NAME, Context.MODE_PRIVATE);
		// After logout SF_IsLogin stays true, but the token is kept as an empty string. With a
		// default of null, reading "" shows the key is still there and was emptied.
		assertTrue(pf.getBoolean(GybAllocation.SF_IsLogin, false));
		assertEquals("", pf.getString(GybAllocation.SF_Token, null));

		login(TEACHER);
		// An encrypted token that the server does not know makes the first request from
		// MessageActivity come back as expired.
		GybData.getInstance().setToken(Util.encryption("expired"));
		MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
		assertEquals(LogInActivity.class.getName(), nextStarted(messages).getComponent().getClassName());
		assertTrue(pf.getBoolean(GybAllocation.SF_IsLogin, false));
	}
}
