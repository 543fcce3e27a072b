package com.evdavex;

import static com.evdavex.view.R.id.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.database.*;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.*;
import android.view.*;
import android.widget.*;

import com.evdavex.bean.*;
import com.evdavex.util.Util;
import com.evdavex.view.*;
import com.evdavex.view.myself.classevent.PullToRefreshListView;

import java.io.*;
import java.time.Duration;
import java.util.ArrayList;

import net.tsz.afinal.FinalDb;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

/**
 * Exercises the class-event feed and the votes end to end in Robolectric against the local API
 * server. It covers posting text with pictures picked through the album screens, and pulling the
 * feed to refresh it and to load older events. It also covers likes, comments and replies, the
 * path from an unread comment to an event's details and its deletion, album row recycling, and
 * voting in a single vote and in a survey. Posts carry the per-instance mark, so each test finds
 * its own events among those that earlier runs left on the server. The static picture list of the
 * Media provider feeds the album screens and is cleared before each use.
 */
public class ClassEventTest extends AppTest {

	/** The device's media store. */
	public static class Media extends ContentProvider {
		/**
		 * Static so that the provider instance Robolectric creates sees what a test put in; the
		 * subclass in DataParseTest shares it.
		 */
		static final ArrayList<String> pictures = new ArrayList<>();
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(new String[] { "_id", "_data" });
			// Ids run 1, 2, 3 because the count is read before each row is added.
			for (String f : pictures) c.addRow(new Object[] { c.getCount() + 1, f });
			return c;
		}
		@Override public String getType(Uri u) { return null; }
		@Override public Uri insert(Uri u, ContentValues v) { return null; }
		@Override public int delete(Uri u, String s, String[] a) { return 0; }
		@Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	/**
	 * A nanoTime suffix appended to post texts, so find matches only this test's posts.
	 */
	private final String mark = " #" + System.nanoTime();

	private static <T extends Activity> T start(Class<T> c, Intent i) {
		return Robolectric.buildActivity(c, i).setup().get();
	}

	private static ListView list(Activity a, int id) {
		// The screens hold a pull-to-refresh wrapper; the inner ListView carries the adapter and
		// the selection.
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	/** List position (header counted) of the class event holding the text, or -1. */
	private static int find(ListView lv, String text) {
		// Starts at 1 because position 0 is the header, which is not a ClassEventBean_2.
		for (int i = 1; i < lv.getAdapter().getCount(); i++)
			if (((ClassEventBean_2) lv.getAdapter().getItem(i)).getContent().contains(text)) return i;
		return -1;
	}

	private static View row(AbsListView lv, int position) {
		// A null convertView builds a fresh row, independent of layout.
		return lv.getAdapter().getView(position, null, lv);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String child(View v, int id, int i) {
		// Reads one TextView among the children of a container, such as a single comment line.
		return ((TextView) ((ViewGroup) v.findViewById(id)).getChildAt(i)).getText().toString();
	}

	/** A finger down on a row, moving 3/5 of the list's height down (or up) within it, then up: a pull. */
	private static void pull(ListView lv, boolean down) {
		// Without these frames the list's height is 0 and every move would stay at one point.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // frames lay the list out
		// The touches go to the wrapper, which decides whether the gesture is a pull.
		View list = (View) lv.getParent();
		long t = SystemClock.uptimeMillis();
		// For a height of 500, a pull down starts at y = 100 and ends at 400; a pull up runs from
		// 400 to 100.
		float h = lv.getHeight(), y = down ? h / 5 : h * 4 / 5, dy = down ? h * 3 / 5 : -h * 3 / 5;
		// i = 0 is DOWN, 1 to 5 each move a fifth of dy, and 6 lifts at the final point; the
		// events are 10 ms apart.
		for (int i = 0; i <= 6; i++) // down, five moves, up
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, i == 0 ? MotionEvent.ACTION_DOWN : i < 6 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP, 50, y + dy * Math.min(i, 5) / 5, 0));
	}

	/** The row shows two thumbnails loaded from the server. */
	private static void thumbnails(View row) {
		int[] ids = { gyb_classevent_list_item_iv_pic_1, gyb_classevent_list_item_iv_pic_2, gyb_classevent_list_item_iv_pic_3 };
		// Rows show this placeholder while loading, so a view that matches it has not loaded yet.
		Bitmap loading = Util.getGybLoadingBitmap(row.getContext());
		waitFor(() -> {
			int n = 0;
			for (int id : ids) {
				Object d = ((ImageView) row.findViewById(id)).getDrawable();
				// Counts only the views whose bitmap differs from the placeholder; exactly two
				// must differ, so a third picture fails the wait.
				if (d instanceof BitmapDrawable && !((BitmapDrawable) d).getBitmap().sameAs(loading)) n++;
			}
			return n == 2;
		});
	}

	/** Writes the text, adds the first n of three new JPEGs through the album, sends and waits till it closes. */
	private static void post(ReleaseEventActivity a, String text, int n) throws IOException {
		if (n > 0) {
			// A new folder per call, so its album row can be told apart from earlier ones by name.
			String dir = "DCIM/album" + System.nanoTime();
			Media.pictures.clear();
			for (int i = 0; i < 3; i++) {
				File f = new File(Environment.getExternalStorageDirectory(), dir + "/" + i + ".jpg");
				f.getParentFile().mkdirs();
				try (FileOutputStream out = new FileOutputStream(f)) {
					// Writes a real 64 x 48 JPEG so the album screens can decode it.
					Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
				}
				Media.pictures.add(f.getPath());
			}
			// Registers the provider under the authority media before the album screen queries it.
			Robolectric.buildContentProvider(Media.class).create("media");
			GridView grid = a.findViewById(gyb_release_event_gv);
			// The last grid cell is the add button; item 1 of the dialog it opens leads to the
			// album-picker Intent read next.
			row(grid, grid.getCount() - 1).findViewById(gyb_release_event_item_iv).performClick();
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
			Intent pick = shadowOf(a).getNextStartedActivity();
			PhotosActivity albums = start(PhotosActivity.class, pick);
			GridView ag = albums.findViewById(gyb_photos_gv);
			// Finds the album row whose shown name ends the new folder path; the album order is
			// not assumed.
			int at = 0;
			while (!dir.endsWith(text(row(ag, at), gyb_photos_item_tv_name))) at++;
			ag.performItemClick(row(ag, at), at, at);
			Intent select = shadowOf(albums).getNextStartedActivity();
			PhotosSelectActivity photos = start(PhotosSelectActivity.class, select);
			GridView pg = photos.findViewById(gyb_photos_select_gv);
			// Ticks the first n photos; sureClick then sets the result.
			for (int i = 0; i < n; i++) pg.performItemClick(row(pg, i), i, i);
			photos.sureClick(null);
			// Results travel back by hand, innermost first, because these activities were built
			// separately rather than launched.
			shadowOf(albums).receiveResult(select, Activity.RESULT_OK, shadowOf(photos).getResultIntent());
			shadowOf(a).receiveResult(pick, Activity.RESULT_OK, shadowOf(albums).getResultIntent());
			// n pictures plus the add cell.
			assertEquals(n + 1, grid.getAdapter().getCount());
		}
		((EditText) a.findViewById(gyb_release_event_et_content)).setText(text);
		// The screen finishes after the server accepts the post.
		a.sendClick(null);
		waitFor(a::isFinishing);
	}

	private static void post(String text, int pictures) throws IOException {
		// Posts to class 1 without going through the feed's release button.
		post(start(ReleaseEventActivity.class, new Intent().putExtra("class_id", 1)), text, pictures);
	}

	/** Comments (target: the button) or replies (target: a comment); waits till the server's comments are kept. */
	private static void comment(Activity a, ListView lv, View target, String text, int comments) {
		// Tapping the comment button or a comment line sets what the text box answers.
		target.performClick();
		((EditText) a.findViewById(gyb_classevent_et_release)).setText(text);
		a.findViewById(gyb_classevent_fragment_sendRelease).performClick();
		// Comments are counted for the top event, so comments is the running total on that event,
		// not the number added now.
		int id = ((ClassEventBean_2) lv.getAdapter().getItem(1)).getDyn_id();
		// Waits on the local FinalDb copy, which the app fills from the server's reply.
		waitFor(() -> FinalDb.create(a).findAllByWhere(ClassEventCommentBean.class, "dyn_id = " + id).size() == comments);
	}

	@Test
	public void teacherPostsTextAndTwoPicturesFromTheAlbum() throws IOException {
		login(TEACHER);
		ClassEventActivity events = start(ClassEventActivity.class, null);
		events.releaseClick(null);
		Intent release = nextStarted(events);
		// The release button passes the teacher's class id.
		assertEquals(1, release.getIntExtra("class_id", 0));
		ReleaseEventActivity a = start(ReleaseEventActivity.class, release);
		// Sending with neither text nor pictures is refused with a toast.
		a.sendClick(null);
		assertEquals("请输入内容或添加图片!", ShadowToast.getTextOfLatestToast());
		post(a, "春游" + mark, 2);
		assertEquals("发布成功!", ShadowToast.getTextOfLatestToast());

		ListView lv = list(events, gyb_classevent_list);
		pull(lv, true);
		// The new post must be the top event, right under the header.
		waitFor(() -> find(lv, "春游" + mark) == 1);
		thumbnails(row(lv, 1));
	}

	@Test
	public void parentLikesCommentsRepliesAndPullsTheFeed() throws IOException {
		login(TEACHER);
		// Five older posts are sent before the newest one; the test then expects the oldest to be
		// missing from the first page.
		for (int i = 1; i <= 5; i++) post("旧动态" + i + mark, 0);
		post("春游" + mark, 0);

		login(PARENT);
		ActivityController<ClassEventActivity> screen = Robolectric.buildActivity(ClassEventActivity.class).setup();
		ClassEventActivity events = screen.get();
		ListView lv = list(events, gyb_classevent_list);
		waitFor(() -> find(lv, "春游" + mark) == 1);
		assertEquals(-1, find(lv, "旧动态1" + mark));
		View row = row(lv, 1);
		// Selecting the last row puts the list at its end, where a pull up loads older events.
		lv.setSelection(lv.getCount() - 1);
		pull(lv, false);
		// Older events arrive after the first page, so the oldest lands beyond position 5.
		waitFor(() -> find(lv, "旧动态1" + mark) > 5);
		int loaded = lv.getAdapter().getCount();
		// Pausing and resuming must not reload the feed and drop the older events.
		screen.pause().resume(); // the older events are kept
		assertEquals(loaded, lv.getAdapter().getCount());

		assertEquals("0", text(row, gyb_classevent_list_item_tv_praise));
		row.findViewById(gyb_classevent_list_item_layout_praise).performClick();
		// Reads a freshly built row, because the earlier one is a detached copy.
		waitFor(() -> "1".equals(text(row(lv, 1), gyb_classevent_list_item_tv_praise)));
		row.findViewById(gyb_classevent_list_item_layout_praise).performClick();
		// A second like is refused with a toast.
		assertEquals("您已赞过此条动态!", ShadowToast.getTextOfLatestToast());

		comment(events, lv, row(lv, 1).findViewById(gyb_classevent_list_item_btn_comment), "好玩" + mark, 1);
		assertEquals("刘妈妈：好玩" + mark, child(row(lv, 1), gyb_classevent_list_item_layout_comment, 0));
		// Targeting the first comment line makes this a reply to it; the event's total becomes 2.
		comment(events, lv, ((ViewGroup) row(lv, 1).findViewById(gyb_classevent_list_item_layout_comment)).getChildAt(0), "谢谢", 2);

		// pulling down reloads the newest events as the server has them
		lv.setSelection(0);
		// Back at the top, a pull down replaces the loaded pages with the server's first page.
		pull(lv, true);
		waitFor(() -> find(lv, "旧动态1" + mark) == -1);
		View fresh = row(lv, 1);
		assertEquals("1", text(fresh, gyb_classevent_list_item_tv_praise));
		// The reply is listed first, prefixed with the name of the person it answers.
		assertEquals("刘妈妈：[回复:刘妈妈]谢谢", child(fresh, gyb_classevent_list_item_layout_comment, 0));
		assertEquals("刘妈妈：好玩" + mark, child(fresh, gyb_classevent_list_item_layout_comment, 1));
	}

	@Test
	public void teacherOpensTheUnreadCommentThenTheEventAndDeletesIt() throws IOException {
		login(TEACHER);
		post("秋游" + mark, 0);
		// The parent's comment creates the unread item that the teacher sees next.
		login(PARENT);
		ClassEventActivity parent = start(ClassEventActivity.class, null);
		ListView plv = list(parent, gyb_classevent_list);
		waitFor(() -> find(plv, "秋游" + mark) == 1);
		comment(parent, plv, row(plv, 1).findViewById(gyb_classevent_list_item_btn_comment), "几点出发" + mark, 1);

		login(TEACHER);
		ClassEventActivity events = start(ClassEventActivity.class, null);
		ListView lv = list(events, gyb_classevent_list);
		waitFor(() -> find(lv, "秋游" + mark) == 1);
		View banner = row(lv, 1).findViewById(gyb_classevent_list_item_layout_unread);
		// The banner counts the new messages on the teacher's own event.
		assertTrue(banner.getVisibility() == View.VISIBLE && text(banner, gyb_classevent_list_item_tv_unread).endsWith("条新消息!"));
		banner.performClick();
		ClassEventUnreadActivity unread = start(ClassEventUnreadActivity.class, nextStarted(events));
		ListView ulv = unread.findViewById(gyb_classevent_unread_list);
		// Scans for this run's comment, since the unread list may hold earlier ones.
		int at = 0;
		while (!((ClassEventUnreadBean) ulv.getAdapter().getItem(at)).getComment().equals("几点出发" + mark)) at++;
		assertEquals("秋游" + mark, text(row(ulv, at), gyb_classevent_unread_list_item_tv_title));
		// Clicking the unread item opens the event's details.
		ulv.performItemClick(row(ulv, at), at, at);

		ClassEventDetailActivity detail = start(ClassEventDetailActivity.class, nextStarted(unread));
		View screen = detail.getWindow().getDecorView();
		assertEquals("秋游" + mark, text(screen, gyb_classevent_detail_tv_content));
		assertEquals("刘妈妈：几点出发" + mark, child(screen, gyb_classevent_detail_layout_comment, 0));
		// Deleting closes the details screen and shows a toast.
		detail.findViewById(gyb_classevent_detail_btn_delete).performClick();
		waitFor(detail::isFinishing);
		assertEquals("成功删除!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anAlbumRowShowsOnlyItsOwnPictures() {
		Media.pictures.clear();
		// Two folders, with four pictures and one picture, make two album rows.
		for (int i = 0; i < 4; i++) Media.pictures.add("/sdcard/DCIM/four/" + i + ".jpg");
		Media.pictures.add("/sdcard/DCIM/one/0.jpg");
		Robolectric.buildContentProvider(Media.class).create("media");
		GridView ag = start(PhotosActivity.class, new Intent()).findViewById(gyb_photos_gv);
		// The row order is not assumed: whichever row shows four pictures is taken as the
		// four-picture row.
		int four = "4张".equals(text(row(ag, 0), gyb_photos_item_tv_count)) ? 0 : 1;
		// Rebinding the four-picture row to the one-picture album must clear the images it no
		// longer uses.
		View one = ag.getAdapter().getView(1 - four, row(ag, four), ag); // the row of four, recycled
		assertEquals("1张", text(one, gyb_photos_item_tv_count));
		assertNull(((ImageView) one.findViewById(gyb_photos_item_iv_2)).getDrawable());
	}

	private static View choice(ListView lv, int position, int choice) {
		// Each choice of a vote is a child view of the items layout, in order.
		return ((ViewGroup) row(lv, position).findViewById(gyb_vote_fragment_list_item_items_layout)).getChildAt(choice);
	}

	private static float percent(View item) {
		// A count such as 50% has its sign dropped before parsing.
		return Float.parseFloat(text(item, gyb_vote_gragment_list_item_item_tv_count).replace("%", ""));
	}

	/** Taps a choice of the vote in the row: it gets "(已选)" and a higher percentage. */
	private static void vote(ListView lv, int position, int choice) {
		float before = percent(choice(lv, position, choice));
		choice(lv, position, choice).performClick();
		// Waits for the server's reply to mark the choice as selected.
		waitFor(() -> "(已选)".equals(text(choice(lv, position, choice), gyb_vote_gragment_list_item_item_tv_selected)));
		assertTrue(percent(choice(lv, position, choice)) > before);
	}

	@Test
	public void parentVotesInTheVoteAndTheSurvey() {
		login(PARENT);
		ClassEventActivity events = start(ClassEventActivity.class, null);
		// Switches the screen from events to votes.
		events.onTabClick(null);
		ListView lv = list(events, gyb_vote_list);
		// Three entries load; rows 1 and 2 are read below.
		waitFor(() -> lv.getAdapter().getCount() == 3);
		View survey = row(lv, 1);
		assertEquals("问卷调查", text(survey, gyb_vote_list_item_tv_title));
		assertEquals("本周孩子最喜欢的活动？", text(row(lv, 2), gyb_vote_list_item_tv_content));
		assertEquals("唱歌", text(choice(lv, 2, 1), gyb_vote_gragment_list_item_item_tv_content));
		vote(lv, 2, 1);
		// After voting, the other choices of a single vote are disabled.
		assertFalse(choice(lv, 2, 0).isEnabled());

		// The survey row opens its details, where each question is voted on separately.
		survey.performClick();
		ListView dlv = start(VoteDetailsActivity.class, nextStarted(events)).findViewById(gyb_vote_details_list);
		assertEquals("您对伙食满意吗？", text(row(dlv, 0), gyb_vote_list_item_tv_content));
		vote(dlv, 0, 0);
	}
}
