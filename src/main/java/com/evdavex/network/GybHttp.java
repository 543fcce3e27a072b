/*
 * Sends a POST on a new thread and hands the response text to HttpData on the main thread, or
 * reports a failure to the caller's handler. post builds the URL from the configured API base. It
 * chooses multipart/form-data when any parameter is a File and a URL-encoded form otherwise, then
 * reads the whole reply as UTF-8. copy moves the bytes for both the file upload and the response
 * download.
 */
package com.evdavex.network;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.evdavex.biz.GybAllocation;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * 网络请求：在子线程POST参数（有文件时为multipart），结果在主线程交给HttpData处理
 */
public class GybHttp {

	// timeout：秒；isBack：失败时是否通知handler（what = -2，obj = bundle）
	public static void httpRequest(final String method, final AjaxParams params, final Handler handler,
			final int timeout, final boolean isBack, final Bundle bundle) {
		new Thread() {
			@Override
			public void run() {
				try {
					// Seconds become milliseconds for both the connect and the read timeout, e.g.
					// 5 gives 5000 ms each.
					final String body = post(method, params, timeout * 1000);
					// 返回内容不是json时与网络失败一样处理
					new JSONObject(body);
					// setData runs on the main looper so it can touch the UI; the caller's handler
					// is reached from there.
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							HttpData.getInstance().setData(method, body, handler, bundle);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					// Network errors, HTTP error statuses and non-JSON replies all end here;
					// without isBack or a handler the failure is only printed.
					if (handler != null && isBack) {
						Message msg = new Message();
						msg.what = -2;
						msg.obj = bundle;
						handler.sendMessage(msg);
					}
				}
			}
		}.start();
	}

	private static String post(String method, AjaxParams params, int timeout) throws IOException {
		// The base URL from the server-sent allocation wins; when it is absent or empty,
		// SERVERPATH is used, and method is appended as is.
		String base = GybAllocation.allocation == null ? null : GybAllocation.allocation.getUrl_api();
		if (TextUtils.isEmpty(base)) {
			base = GybAllocation.SERVERPATH;
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(base + method).openConnection();
		conn.setConnectTimeout(timeout);
		conn.setReadTimeout(timeout);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		boolean multipart = false;
		if (params != null) {
			for (Object value : params.getParams().values()) {
				// A single File among the values switches the whole body to multipart.
				multipart |= value instanceof File;
			}
		}
		String boundary = "----GybBoundary" + System.currentTimeMillis();
		conn.setRequestProperty("Content-Type", multipart ? "multipart/form-data; boundary=" + boundary
				: "application/x-www-form-urlencoded; charset=UTF-8");
		try {
			OutputStream out = conn.getOutputStream();
			StringBuilder form = new StringBuilder();
			if (params != null) {
				for (Map.Entry<String, Object> entry : params.getParams().entrySet()) {
					String key = entry.getKey();
					Object value = entry.getValue();
					// In form mode each value is cast to String, so a value of another type
					// throws, and httpRequest reports that as a failure.
					if (!multipart) {
						form.append(form.length() > 0 ? "&" : "").append(URLEncoder.encode(key, "UTF-8")).append('=')
								.append(URLEncoder.encode((String) value, "UTF-8"));
					} else if (value instanceof File) {
						out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + key
								+ "\"; filename=\"" + ((File) value).getName()
								+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
						try (InputStream in = new FileInputStream((File) value)) {
							copy(in, out);
						}
						out.write("\r\n".getBytes("UTF-8"));
					} else {
						out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + key + "\"\r\n\r\n"
								+ value + "\r\n").getBytes("UTF-8"));
					}
				}
			}
			// A multipart body ends with the closing boundary; a form body is written only here,
			// in one piece.
			out.write((multipart ? "--" + boundary + "--\r\n" : form.toString()).getBytes("UTF-8"));
			out.close();
			// For an error status getInputStream throws IOException, which httpRequest treats as a
			// failure.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			copy(in, body);
			in.close();
			return body.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * Copies until end of stream in 8 KB chunks and closes neither stream.
	 */
	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
	}
}
