/*
 * Checks how GybHttp and HttpData report answers to a Handler through the codes in Message.what. A
 * refused login gives -1 with the server's message, and an expired token gives -129 in both what
 * and arg1. An error with no message field still arrives as -1. When the API URL is pointed at a
 * closed port, only the request made with isBack true delivers -2, carrying its Bundle as obj. A
 * body that is not JSON also hands that Bundle back.
 */
package com.evdavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.os.Bundle;
import android.os.Message;

import com.evdavex.bean.AllocationBean;
import com.evdavex.biz.GybAllocation;
import com.evdavex.network.GybHttp;
import com.evdavex.network.HttpData;

import net.tsz.afinal.http.AjaxParams;

import org.junit.Test;

public class NetworkTest extends AppTest {

	/**
	 * Fields come in name and value pairs, and no fields means null params. An odd count throws
	 * ArrayIndexOutOfBoundsException on the last name.
	 */
	private Message ask(String method, boolean isBack, Bundle bundle, String... fields) {
		AjaxParams params = fields.length == 0 ? null : new AjaxParams();
		for (int i = 0; i < fields.length; i += 2) params.put(fields[i], fields[i + 1]);
		return request(method, params, isBack, bundle);
	}

	@Test
	public void refusalsAndFailuresReachTheHandlerByCode() throws Exception {
		login(TEACHER2);
		Message refused = ask("user/login", true, null, "phone", TEACHER2, "pwd", "wrong-password");
		assertEquals(-1, refused.what);
		assertEquals("手机号或密码错误", refused.obj);

		Message expired = ask("chat/list", true, null, "token", "unknown");
		assertEquals(-129, expired.what);
		assertEquals(-129, expired.arg1);
		assertEquals("登陆已过期,请重新登陆", expired.obj);

		int before = got.size();
		HttpData.getInstance().setData("chat/list", "{\"error\":-1}", handler, null); // no message field
		waitFor(() -> got.size() > before);
		assertEquals(-1, got.get(before).what);

		// The real allocation is kept and restored in finally, so that later tests reach the API
		// server again.
		AllocationBean kept = GybAllocation.allocation;
		// Port 1 on the local host has no listener, so each request there fails to connect.
		GybAllocation.allocation = new AllocationBean("{\"sys\":{\"url_api\":\"http://127.0.0.1:1/\"}}");
		try {
			Bundle quiet = new Bundle(), back = new Bundle();
			GybHttp.httpRequest("chat/list", new AjaxParams(), handler, 5, false, quiet);
			Message failed = ask("chat/list", true, back);
			assertEquals(-2, failed.what);
			assertSame(back, failed.obj);
			// The sleep gives the quiet request time to fail before the -2 messages are counted. A
			// count of 1 means only the isBack request reported its failure.
			Thread.sleep(300);
			waitFor(() -> true);
			assertEquals(1, got.stream().filter(m -> m.what == -2).count());

			GybAllocation.allocation = new AllocationBean("{\"sys\":{\"url_api\":\"http://127.0.0.1:8192/files/\"}}");
			assertSame(back, ask("gyb.apk", true, back).obj); // a body that is no json
		} finally {
			GybAllocation.allocation = kept;
		}
	}
}
