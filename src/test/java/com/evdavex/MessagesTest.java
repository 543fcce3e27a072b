package com.evdavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.*;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.*;

import com.evdavex.bean.*;
import com.evdavex.biz.GybAllocation;
import com.evdavex.biz.GybData;
import com.evdavex.util.Util;
import com.evdavex.view.*;
import com.evdavex.view.myself.chat.PullToRefreshListView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import javax.imageio.ImageIO;


import net.tsz.afinal.http.AjaxParams;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class MessagesTest extends AppTest {

	/**
	 * Matches the message-list entry about user 7, the child teacherChat picks.
	 */
	private static final Predicate<Object> THREAD = o -> o instanceof MessageListInfoBean && ((MessageListInfoBean) o).getP2_id() == 7;
	private final List<ActivityController<?>> opened = new ArrayList<>();

	@After
	public void closeAll() { // paused, the screens stop their polling timers
		// Each screen goes through the whole shutdown, so its timers cannot run on into a later
		// test or user.
		for (ActivityController<?> c : opened) c.pause().stop().destroy();
		opened.clear();
	}

	/** Another user on another phone: nothing kept from this one. */
	private void as(String phone) {
		// Closes this user's screens before the login changes, so they do not keep polling under
		// the new login.
		closeAll();
		login(phone);
	}

	@SuppressWarnings("unchecked")
	private <T extends Activity> T start(Intent intent) throws Exception {
		// Builds whatever activity the intent names and passes the intent to it. The cast is
		// unchecked, so a wrong T fails only at the caller's assignment.
		ActivityController<T> c = Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup();
		// Kept so that closeAll can shut it down.
		opened.add(c);
		return c.get();
	}

	private <T extends Activity> T start(Class<T> cls) throws Exception {
		return start(new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	private static ListView list(Activity a, int id) {
		return (ListView) a.findViewById(id);
	}

	private static String text(Object v, int id) {
		// Takes either a whole screen or a single row view.
		return ((TextView) (v instanceof Activity ? ((Activity) v).findViewById(id) : ((View) v).findViewById(id))).getText().toString();
	}

	private static boolean hasFace(View v, int id) {
		CharSequence s = ((TextView) v.findViewById(id)).getText();
		// An emoticon shows as exactly one ImageSpan in the text.
		return s instanceof Spanned && ((Spanned) s).getSpans(0, s.length(), ImageSpan.class).length == 1;
	}

	/** The view shows a picture other than the loading image. */
	private static void loaded(ImageView iv) {
		Bitmap loading = Util.getGybLoadingBitmap(iv.getContext());
		// Compares pixels with the loading bitmap, because the view shows that placeholder before
		// the real picture.
		waitFor(() -> iv.getDrawable() instanceof BitmapDrawable && !((BitmapDrawable) iv.getDrawable()).getBitmap().sameAs(loading));
	}

	/** Waits for an item that matches, returns the last one's position. */
	private static int find(Adapter adapter, Predicate<Object> match) {
		// A one-element array lets the lambda hand the position out.
		int[] at = {-1};
		waitFor(() -> {
			// Scans from the end so the newest match wins. Since i is never negative, the
			// assignment test is always true and only records the position.
			for (int i = adapter.getCount() - 1; i >= 0; i--) if (match.test(adapter.getItem(i))) return (at[0] = i) >= 0;
			return false;
		});
		return at[0];
	}

	private static View click(ListView lv, Predicate<Object> match) {
		int i = find(lv.getAdapter(), match);
		// Builds a fresh row for the item instead of using an on-screen child, so items scrolled
		// out of view can still be clicked and checked.
		View row = lv.getAdapter().getView(i, null, lv);
		lv.performItemClick(row, i, i);
		return row;
	}

	/** The teacher: classes → 小一班 → 刘小明 → details → 发消息. */
	private ChatActivity teacherChat() throws Exception {
		as(TEACHER);
		Activity classes = start(AddressListClassActivity.class);
		click(list(classes, R.id.gyb_addresslist_class_list), o -> ((AddressBean) o).getClass_id() == 1);
		Activity kids = start(nextStarted(classes));
		click(list(kids, R.id.gyb_addresslist_list), o -> ((AddressUserBean) o).getUser_id() == 7);
		AddressDetailsActivity details = start(nextStarted(kids));
		// Waits for the details to arrive before pressing send.
		waitFor(() -> list(details, R.id.gyb_address_details_list).getCount() > 0);
		details.sendMessageClick(null);
		return start(nextStarted(details));
	}

	/** The logged-in user opens the thread about child 7 from the message list. */
	private ChatActivity openThread() throws Exception {
		MessageActivity messages = start(MessageActivity.class);
		click(list(messages, R.id.gyb_message_list), THREAD);
		return start(nextStarted(messages));
	}

	private static ListView chatList(ChatActivity chat) {
		// The pull-to-refresh wrapper holds the real ListView.
		return ((PullToRefreshListView) chat.findViewById(R.id.gyb_chat_lv)).getRefreshableView();
	}

	private static Adapter chatAdapter(ChatActivity chat) {
		// The list adds a header, so list positions are one ahead of positions in this wrapped
		// adapter.
		return ((HeaderViewListAdapter) chatList(chat).getAdapter()).getWrappedAdapter();
	}

	private static Predicate<Object> content(String text) {
		// Skips items with send status 1, so a match is never the local copy shown while sending.
		return o -> text.equals(((ChatBean) o).getContent()) && ((ChatBean) o).getSend_status() != 1;
	}

	/** Types the text, "[face1]" by the emoticon button, sends it and waits for the server's copy. */
	private static void send(ChatActivity chat, String text) {
		EditText et = (EditText) chat.findViewById(R.id.gyb_chat_et_chat);
		// The -1 limit keeps a trailing empty part: "你好[face1]" gives ["你好", ""], so the face is
		// still inserted. Only the first marker becomes a face.
		String[] parts = text.split("\\[face1\\]", -1);
		et.setText(parts[0]);
		if (parts.length > 1) {
			// Puts the cursor at the end so the icon lands after the first part.
			et.setSelection(et.length());
			chat.AddIconClick(null);
			et.append(parts[1]);
		}
		chat.sendClick(null);
		// Right after the click, the last item is the local copy, shown on the right under the
		// user's name.
		View sending = chatAdapter(chat).getView(chatAdapter(chat).getCount() - 1, null, chatList(chat));
		assertEquals(GybData.getInstance().getUserBean().getUsername() + " :", text(sending, R.id.gyb_chat_list_item_right_tv_name));
		find(chatAdapter(chat), content(text));
	}

	@Test
	public void messageListShowsUnreadThreadWithEmoticonOpensAndDeletesIt() throws Exception {
		send(teacherChat(), "你好[face1]");
		as(PARENT);
		MessageActivity messages = start(MessageActivity.class);
		View row = click(list(messages, R.id.gyb_message_list), THREAD);
		// One unread message, the one just sent.
		assertEquals("1", text(row, R.id.gyb_message_list_item_tv_news));
		assertEquals("李老师", text(row, R.id.gyb_message_list_item_tv_name));
		assertTrue(hasFace(row, R.id.gyb_message_list_item_tv_content));
		ChatActivity chat = start(nextStarted(messages));
		assertEquals("李老师", text(chat, R.id.gyb_chat_tv_name));
		View msg = chatAdapter(chat).getView(find(chatAdapter(chat), content("你好[face1]")), null, chatList(chat));
		assertEquals("李老师 :", text(msg, R.id.gyb_chat_list_item_left_tv_name));
		assertTrue(hasFace(msg, R.id.gyb_chat_list_item_left_tv_content));

		// back to a new list, which asks the server again: the thread is read now
		closeAll();
		MessageActivity messages2 = start(MessageActivity.class);
		ListView lv2 = list(messages2, R.id.gyb_message_list);
		// Waits for the fetched thread to report unread 0.
		int i = find(lv2.getAdapter(), o -> THREAD.test(o) && ((MessageListInfoBean) o).getUnread() == 0);
		row = lv2.getAdapter().getView(i, null, lv2);
		assertEquals(View.GONE, row.findViewById(R.id.gyb_message_list_item_layout_news).getVisibility());

		// a held touch → 确定 (no chat opens): the thread leaves the list, also when the list is asked again
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // frames lay the list out
		// getChildAt counts only laid-out rows, so the position is taken relative to the first
		// visible one.
		View held = lv2.getChildAt(i - lv2.getFirstVisiblePosition());
		long t = SystemClock.uptimeMillis();
		// The touch lands 5 px below the row's top, inside the row.
		lv2.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, held.getTop() + 5, 0));
		// Holding past the long-press timeout, plus a margin, makes this a long press rather than
		// a tap.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
		lv2.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 50, held.getTop() + 5, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("确认删除此条聊天记录？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// No screen opened, so the long press did not also count as a click.
		assertEquals(null, shadowOf(messages2).getNextStartedActivity());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// A new list object afterwards shows that the list was fetched again after the delete.
		Object before = GybData.getInstance().getMessageListBean();
		waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()) && GybData.getInstance().getMessageListBean() != before);
		for (int k = 0; k < lv2.getAdapter().getCount(); k++) assertFalse(THREAD.test(lv2.getAdapter().getItem(k)));
	}

	@Test
	public void chatAnswersWithTextAndPictureLoadsOlderCopiesAndCalls() throws Exception {
		// The mark makes this run's texts unique, so find never picks up messages from earlier
		// runs.
		String mark = " #" + System.nanoTime(), hello = "你好[face1]" + mark;
		ChatActivity chat = teacherChat();
		chat.sendClick(null);
		assertEquals("请输入聊天内容!", ShadowToast.getTextOfLatestToast());
		send(chat, hello);
		// Enough newer messages that the greeting is not among those the thread first loads, as
		// checked below.
		for (int i = 1; i <= 20; i++) send(chat, i + mark);

		as(PARENT);
		ChatActivity p = openThread();
		Adapter ad = chatAdapter(p);
		find(ad, content(1 + mark));
		for (int i = 0; i < ad.getCount(); i++) assertFalse(content(hello).test(ad.getItem(i)));
		// scrolled to the top, the list pulled down: the older greeting comes in above
		ListView lv = chatList(p);
		// Scrolls up one list height at a time, idling so frames lay it out, until the first row
		// is fully in view.
		waitFor(() -> {
			lv.scrollListBy(-lv.getHeight());
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			return lv.getFirstVisiblePosition() == 0 && lv.getChildAt(0).getTop() >= 0;
		});
		View pull = p.findViewById(R.id.gyb_chat_lv);
		long t = SystemClock.uptimeMillis();
		// 100 dp in pixels, so the pull covers the same distance on any screen density.
		float dy = 100 * p.getResources().getDisplayMetrics().density;
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 5, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 5 + dy, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, 5 + dy, 0));
		assertTrue(find(ad, content(hello)) < find(ad, content(1 + mark)));

		int five = find(ad, content(5 + mark)); // a long press copies it
		// The list position is five + 1 because of the header row.
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, five + 1, five + 1);
		assertEquals("文本已拷贝到剪切板!", ShadowToast.getTextOfLatestToast());
		assertEquals(5 + mark, ((ClipboardManager) p.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());

		// answers: a text, then a picture from the album (MediaStore gives its path)
		send(p, "好的" + mark);
		ContentValues album = new ContentValues();
		album.put(MediaStore.Images.Media.DISPLAY_NAME, "album.jpg");
		// The new row's DATA column holds the file path that the chat reads. The file is written
		// below so that real JPEG bytes are there.
		Uri uri = p.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, album);
		Cursor c = p.getContentResolver().query(uri, null, null, null, null);
		c.moveToFirst(); // the album's file for it, on the external storage
		File jpg = new File(c.getString(c.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)));
		jpg.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "jpg", jpg);
		c.close();
		p.pictureClick(null);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 相册, a picture the resolver can't find: nothing is sent
		// No provider answers for this URI.
		shadowOf(p).receiveResult(nextStarted(p), Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gone/1")));
		p.pictureClick(null);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		shadowOf(p).receiveResult(nextStarted(p), Activity.RESULT_OK, new Intent().setData(uri));
		Predicate<Object> picture = o -> ((ChatBean) o).getUser_id() == 4 && ((ChatBean) o).isNetDetail() && !TextUtils.isEmpty(((ChatBean) o).getDetail());
		find(ad, picture);

		as(TEACHER);
		ChatActivity back = openThread();
		ad = chatAdapter(back);
		int answer = find(ad, content("好的" + mark)), pic = find(ad, picture);
		// The picture arrives after the text answer.
		assertTrue(pic > answer);
		// On the teacher's side the parent's picture is an incoming row, on the left.
		ImageView iv = (ImageView) ad.getView(pic, null, chatList(back)).findViewById(R.id.gyb_chat_list_item_left_iv_picture);
		assertEquals(View.VISIBLE, iv.getVisibility());

		back.callPhoneClick(null);
		assertTrue(start(nextStarted(back)) instanceof CallPhoneActivity);
	}

	/** Types the text and sends it, without waiting. */
	private static void type(ChatActivity chat, String text) {
		((EditText) chat.findViewById(R.id.gyb_chat_et_chat)).setText(text);
		chat.sendClick(null);
	}

	/** The same user writes into the thread of the chat's message "known" from another phone. */
	private void sendFromAnotherPhone(ChatActivity chat, String known, String text) {
		AjaxParams params = new AjaxParams();
		// The token is held enciphered, and the raw request needs it deciphered.
		params.put("token", Util.deciphering(GybData.getInstance().getToken()));
		// The thread id is taken from the chat's copy of the known message.
		params.put("thread_id", String.valueOf(((ChatBean) chatAdapter(chat).getItem(find(chatAdapter(chat), content(known)))).getThread_id()));
		params.put("content", text);
		params.put("msg_type", "1");
		assertEquals(3, request("chat/send", params, true, null).what);
	}

	@Test
	public void aChatPausedBeforeItsRepliesAsksForNoMoreMessages() throws Exception {
		String mark = " #" + System.nanoTime();
		ChatActivity chat = teacherChat();
		type(chat, "在吗" + mark);
		// Pauses the chat, the last screen opened.
		opened.get(opened.size() - 1).pause();
		sendFromAnotherPhone(chat, "在吗" + mark, "还在吗" + mark); // the send's replies came in while it was paused
		// Runs the main looper for 6.5 s of real time, longer than the 5 s the timer would need.
		for (long end = System.currentTimeMillis() + 6500; System.currentTimeMillis() < end; Thread.sleep(50))
			shadowOf(Looper.getMainLooper()).idle(); // a timer would have asked after 5 s
		for (int i = 0; i < chatAdapter(chat).getCount(); i++) assertFalse(content("还在吗" + mark).test(chatAdapter(chat).getItem(i)));
	}

	@Test
	public void afterASendFailsTheChatStillFetchesNewMessages() throws Exception {
		String mark = " #" + System.nanoTime();
		ChatActivity chat = teacherChat();
		send(chat, "在吗" + mark);
		// Kept so the real server can be put back after the failing send.
		AllocationBean server = GybAllocation.allocation;
		GybAllocation.allocation = new AllocationBean("{\"sys\":{\"url_api\":\"http://127.0.0.1:1/\"}}"); // no server there
		type(chat, "断网" + mark);
		waitFor(() -> "网络连接失败..".equals(ShadowToast.getTextOfLatestToast()));
		GybAllocation.allocation = server;
		sendFromAnotherPhone(chat, "在吗" + mark, "还在吗" + mark);
		find(chatAdapter(chat), content("还在吗" + mark)); // the chat's timer brings it in
	}

	@Test
	public void publicAccountOpensItsArticlesAndAnArticleItsPictures() throws Exception {
		login(PARENT);
		MessageActivity messages = start(MessageActivity.class);
		View row = click(list(messages, R.id.gyb_message_list), o -> o instanceof MessagePublicListInfoBean);
		assertEquals("园所公告", text(row, R.id.gyb_message_list_item_tv_name));
		Activity alerts = start(nextStarted(messages));
		click(list(alerts, R.id.gyb_alert_list), o -> "秋季运动会".equals(((MessagePublicDetailInfoBean) o).getTittle()));
		Activity article = start(nextStarted(alerts));
		assertEquals("秋季运动会", text(article, R.id.gyb_alert_details_show_tv_title));
		LinearLayout images = (LinearLayout) article.findViewById(R.id.gyb_alert_details_show_layout_images);
		assertEquals(View.VISIBLE, images.getVisibility());
		assertEquals(2, images.getChildCount());
		// Each image must replace its loading placeholder.
		for (int i = 0; i < 2; i++) loaded((ImageView) images.getChildAt(i));
	}
}
