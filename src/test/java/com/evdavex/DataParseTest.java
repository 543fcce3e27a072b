/*
 * Checks how DataParse and Util turn server data into beans and values. The server data covers
 * login, chat-list and vote-list replies fetched from the local API server, plus hand-written chat
 * JSON. The other checks cover versions, phone numbers and the photo scan's cursor handling. ask
 * sends real requests with the logged-in token through GybHttp, so each result comes from
 * HttpData's parsing into GybData.
 */
package com.evdavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;

import com.evdavex.bean.AllocationBean;
import com.evdavex.bean.MessageListBean_2;
import com.evdavex.bean.MessageListInfoBean;
import com.evdavex.bean.MessageListUserInfoBean;
import com.evdavex.bean.UserBean;
import com.evdavex.bean.VoteBean_2;
import com.evdavex.bean.VoteBeanv2;
import com.evdavex.bean.VoteItemBean;
import com.evdavex.biz.DataParse;
import com.evdavex.biz.GybAllocation;
import com.evdavex.biz.GybData;
import com.evdavex.util.Util;

import java.util.HashMap;

import net.tsz.afinal.http.AjaxParams;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class DataParseTest extends AppTest {

	/** The device's media store, keeping the cursor it last gave. */
	public static class Media extends ClassEventTest.Media {
		/**
		 * Static so that the test can reach the cursor the provider instance returned.
		 */
		static Cursor given;
		@Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			return given = super.query(u, p, s, a, o);
		}
	}

	/** Posts with the logged-in user's token through GybHttp → HttpData; returns the message the handler gets. */
	private Message ask(String method, String... fields) {
		AjaxParams params = new AjaxParams();
		// The stored token is deciphered before sending.
		params.put("token", Util.deciphering(GybData.getInstance().getToken()));
		// fields are key and value pairs: "start", "0", "count", "10" sends start=0 and count=10;
		// an odd count throws.
		for (int i = 0; i < fields.length; i += 2) params.put(fields[i], fields[i + 1]);
		// isBack is true, so a failed request still delivers a message, what -2, instead of
		// stalling the wait.
		return request(method, params, true, new Bundle());
	}

	@Test
	public void loginGivesAParentsKidsAndATeachersClasses() {
		login(PARENT_OF_TWO);
		UserBean parent = GybData.getInstance().getUserBean();
		assertEquals(6, parent.getUser_id());
		assertEquals(2, parent.getKids().size());
		assertEquals(9, parent.getKids().get(0).getUser_id());
		assertEquals("赵小贝", parent.getKids().get(1).getUsername());
		assertTrue(parent.getClassBeans().isEmpty());

		login(TEACHER2);
		UserBean teacher = GybData.getInstance().getUserBean();
		assertEquals(1, teacher.getClassBeans().size());
		assertEquals(2, teacher.getClassBeans().get(0).getClass_id());
		assertEquals("小二班", teacher.getClassBeans().get(0).getClassname());
		assertTrue(teacher.getKids().isEmpty());
	}

	@Test
	public void chatListGivesThreadsWithTheirUsers() {
		login(TEACHER2);
		String text = "tnet " + System.nanoTime();
		// thread_id 0 starts a new thread; the reply's arg1 is then used as that thread's key.
		Message sent = ask("chat/send", "thread_id", "0", "content", text, "msg_type", "1", "thread_type", "1", "p1_id", "6", "p2_id", "10");
		assertEquals(3, sent.what);

		login(PARENT_OF_TWO);
		// Logged in as the parent in the thread, whose chat list should hold it.
		assertEquals(1, ask("chat/list").what);
		MessageListInfoBean thread = GybData.getInstance().getMessageListBean().getMessageListInfoBeans().get(sent.arg1);
		assertEquals(1, thread.getThread_type());
		assertEquals(3, thread.getP0_id());
		assertEquals(6, thread.getP1_id());
		assertEquals(10, thread.getP2_id());
		assertEquals(text, thread.getNewmessage());
		// At least one, because earlier runs may leave more unread messages.
		assertTrue(thread.getUnread() >= 1);
		HashMap<String, MessageListUserInfoBean> users = thread.getMessageListUserInfoBeans();
		// Users are keyed by the role field: p0_id, p1_id and p2_id.
		assertEquals("张老师", users.get("p0_id").getUsername());
		assertEquals("赵妈妈", users.get("p1_id").getUsername());
		assertEquals("赵小贝", users.get("p2_id").getUsername());
	}

	@Test
	public void surveySubvotesShareTheLastVoteid() {
		login(PARENT_OF_TWO);
		assertEquals(3, ask("chat/votelistv2", "start", "0", "count", "10").what);
		VoteBeanv2 single = null, survey = null;
		// Votes are picked by content rather than by position.
		for (VoteBeanv2 v : GybData.getInstance().getVotev2Beans()) {
			if (v.getContent().equals("家长满意度调查")) survey = v;
			else if (v.getSubvotes().get(0).getContent().equals("本周孩子最喜欢的活动？")) single = v;
		}
		assertFalse(single.isMore());
		assertEquals(1, single.getDataId());
		// A survey is one entry with several subvotes and isMore set.
		assertTrue(survey.isMore());
		assertEquals(3, survey.getDataId());
		assertEquals(2, survey.getSubvotes().size());
		// The first subvote keeps its own voteid, while the survey and each of its subvotes carry
		// the last one, 3, as dataId.
		assertEquals(2, survey.getSubvotes().get(0).getVoteid());
		for (VoteBean_2 sub : survey.getSubvotes()) {
			assertEquals(3, sub.getDataId());
			assertEquals(3, sub.getVoteItemBeans().size());
			// Each option carries its own subvote's voteid, not the shared dataId.
			for (VoteItemBean item : sub.getVoteItemBeans()) assertEquals(sub.getVoteid(), item.getVoteid());
		}
	}

	@Test
	public void chatListWithoutMessagesOrTheirUsersGivesEmptyOnes() {
		// feeds without messages gives an empty thread list rather than failing.
		MessageListBean_2 none = DataParse.parseMessageList("{\"feeds\":{\"unread\":0}}");
		assertTrue(none.getMessageListInfoBeans().isEmpty());
		// A thread without user entries gets an empty user map; threads are keyed by their numeric
		// id.
		MessageListBean_2 one = DataParse.parseMessageList("{\"feeds\":{\"messages\":{\"7\":{\"thread_id\":7}}}}");
		assertTrue(one.getMessageListInfoBeans().get(7).getMessageListUserInfoBeans().isEmpty());
	}

	@Test
	public void versionsCompareByNumberPerPart() {
		// The static allocation is swapped here and restored in finally, so later tests keep the
		// server's allocation.
		AllocationBean kept = GybAllocation.allocation;
		GybAllocation.allocation = new AllocationBean("{\"sys\":{\"new_version_android\":\"1.1\",\"required_min_version_android\":\"1.0.0-rc1\"}}");
		try {
			Context app = RuntimeEnvironment.getApplication();
			assertTrue(Util.checkVersion(app)); // 1.0.0 is older than 1.1
			assertFalse(Util.checkMinVersion(app));
		} finally {
			GybAllocation.allocation = kept;
		}
	}

	@Test
	public void mobileNumbersOfNewerPrefixesAreValid() {
		// The number is the assertion message, naming the prefix that failed.
		for (String phone : new String[] { "14712345678", "17012345678", "18112345678" }) assertTrue(phone, Util.isMobileNO(phone));
		assertFalse(Util.isMobileNO("12012345678"));
	}

	@Test
	public void photoScanClosesItsCursor() {
		Robolectric.buildContentProvider(Media.class).create("media");
		// The return value is unused; only the cursor's state matters.
		Util.getPhotos(RuntimeEnvironment.getApplication());
		assertTrue(Media.given.isClosed());
	}
}
