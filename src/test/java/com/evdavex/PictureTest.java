/*
 * Tests the picture viewer, which gets a list of image URLs and a start index in its extras. It
 * shows the position as one-based "n/total" text and saves only a picture that is already in the
 * memory cache. A real drag across the pager moves it to the next picture. Sharing is tested with
 * the Weibo and WeChat packages registered in the shadow package manager. The Weibo choice starts
 * an intent with the text and the JPEG bytes, and the WeChat choice goes through WXEntryActivity,
 * which passes the bytes on. Pictures are waited for through FinalBitmap's shared memory cache.
 */
package com.evdavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdavex.bean.ClassEventImgPathBean;
import com.evdavex.biz.GybAllocation;
import com.evdavex.view.PictureActivity;
import com.evdavex.view.R;
import com.evdavex.view.wxapi.WXEntryActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import net.tsz.afinal.FinalBitmap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class PictureTest extends AppTest {

	private static final String FILES = "http://127.0.0.1:8192/files/";

	/** Opens the viewer the way ChatAdapter / ClassEventDetailActivity do: extras "data" and "index". */
	private static PictureActivity open(int index, String... names) {
		ArrayList<ClassEventImgPathBean> data = new ArrayList<ClassEventImgPathBean>();
		for (String n : names) data.add(new ClassEventImgPathBean(FILES + n, 0));
		Bundle bundle = new Bundle();
		bundle.putSerializable("data", data);
		bundle.putInt("index", index);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PictureActivity.class).putExtras(bundle);
		return Robolectric.buildActivity(PictureActivity.class, intent).setup().get();
	}

	private static String index(PictureActivity a) {
		return ((TextView) a.findViewById(R.id.gyb_picshow_tv_index)).getText().toString();
	}

	private static Bitmap loaded(String name) {
		// create(null) is enough here because the cache it reads is static and shared by all
		// instances.
		waitFor(() -> FinalBitmap.create(null).getBitmapFromCache(FILES + name) != null);
		return FinalBitmap.create(null).getBitmapFromCache(FILES + name);
	}

	/** A finger drag from right to left across the pager. */
	private static void swipeLeft(ViewPager vp) {
		// Presses at 90% of the width, moves in eight steps of 10% spaced 10 ms apart, and lifts
		// at 10% after 90 ms. That is a drag of 80% of the width, far enough to turn one page.
		long t = SystemClock.uptimeMillis();
		float y = vp.getHeight() / 2f, w = vp.getWidth();
		vp.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.9f, y, 0));
		for (int i = 1; i <= 8; i++)
			vp.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, w * (0.9f - i * 0.1f), y, 0));
		vp.dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, w * 0.1f, y, 0));
		waitFor(() -> true);
	}

	@Test
	public void viewerCountsSwipesAndSavesOnlyLoadedPictures() throws Exception {
		PictureActivity a = open(1, "head.jpg", "sport1.jpg", "no-such-picture.jpg");
		assertEquals("2/3", index(a));
		loaded("sport1.jpg");
		File dir = new File(GybAllocation.SD_PHOTO_PATH);
		// The photo folder may not exist before the first save, which counts as zero files.
		int before = dir.exists() ? dir.list().length : 0;
		a.saveImageClick(null);
		assertEquals("已保存到" + GybAllocation.SD_PHOTO_PATH + "目录", ShadowToast.getTextOfLatestToast());
		File[] saved = dir.listFiles();
		assertEquals(before + 1, saved.length);
		// Sorted newest first, so the first entry is the file this save just wrote.
		Arrays.sort(saved, (x, y) -> Long.compare(y.lastModified(), x.lastModified()));
		assertTrue(saved[0].getName().endsWith(".jpg"));

		// swipe to the third picture, which never loads: saving it says it is still loading
		ViewPager vp = (ViewPager) ((LinearLayout) a.findViewById(R.id.gyb_picshow_layout)).getChildAt(0);
		swipeLeft(vp);
		// One swipe moves the pager from item 1 to item 2, the picture that never loads.
		assertEquals(2, vp.getCurrentItem());
		assertEquals("3/3", index(a));
		a.saveImageClick(null);
		assertEquals("图片正在加载中,请稍后..", ShadowToast.getTextOfLatestToast());
		// Saving a picture that is not cached writes no file.
		assertEquals(before + 1, dir.list().length);
	}

	@Test
	public void sharesToWeiboAndWeChatMoments() {
		// the Weibo and WeChat apps "installed": each takes ACTION_SEND
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		for (String pkg : new String[] { "com.sina.weibo", "com.tencent.mm" }) {
			PackageInfo info = new PackageInfo();
			info.packageName = pkg;
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
			ComponentName c = new ComponentName(pkg, pkg + ".ShareActivity");
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(c);
			IntentFilter f = new IntentFilter(Intent.ACTION_SEND);
			f.addCategory(Intent.CATEGORY_DEFAULT);
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(c, f);
		}
		PictureActivity a = open(0, "sport2.jpg");
		Bitmap bm = loaded("sport2.jpg");

		a.shareClick(null);
		// Item 0 of the share dialog is Weibo, and item 1 below is WeChat.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent weibo = shadowOf(a).getNextStartedActivity();
		assertEquals("分享孩子在幼稚园的照片!", weibo.getStringExtra(Intent.EXTRA_TEXT));
		byte[] img = weibo.getByteArrayExtra("imageData");
		// The decoded width equals the cached bitmap's width, so the shared bytes are that
		// picture.
		assertEquals(bm.getWidth(), BitmapFactory.decodeByteArray(img, 0, img.length).getWidth());

		a.shareClick(null);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		// The WeChat choice opens WXEntryActivity, and that activity starts the next one with the
		// image bytes.
		WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		img = shadowOf(entry).getNextStartedActivity().getByteArrayExtra("imageData");
		assertEquals(bm.getHeight(), BitmapFactory.decodeByteArray(img, 0, img.length).getHeight());
	}
}
