/*
 * Tests the pages reached from MoreActivity, each after logging in as a seeded user. These pages
 * are the profile header, the about text, the update download that ends in an install intent, and
 * changing the head picture through a dialog, a gallery result and a crop result. Account settings
 * change the password and the phone, check that both refreshed screens and a new login see them,
 * and then put the seeded values back for the other tests. Further tests cover phone-change
 * refusals, the teachers' like ranking and the principal mailbox form. The helpers fill the
 * two-field forms and open each started activity from its intent.
 */
package com.evdavex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.*;

import com.evdavex.biz.GybAllocation;
import com.evdavex.biz.GybData;
import com.evdavex.view.*;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class MoreTest extends AppTest {

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Searches the whole decor view, so it finds any text view in the activity's window.
	 */
	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/**
	 * Checks first that the intent targets the expected class, so a click that started some other
	 * screen fails here and not later on a cast.
	 */
	private static <T extends Activity> T open(Class<T> cls, Intent intent) {
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	private static void fill(Activity a, int one, int two, String first, String second) {
		((EditText) a.findViewById(one)).setText(first);
		((EditText) a.findViewById(two)).setText(second);
	}

	/** Password or phone form: fills both fields, presses the button. */
	private static void sure(Activity a, String first, String second) {
		// Picks the form by runtime type. Any activity that is not a ChangePasswordActivity is
		// cast to ChangePhoneActivity, so passing another class throws ClassCastException.
		if (a instanceof ChangePasswordActivity) {
			fill(a, R.id.gyb_change_password_et_password, R.id.gyb_change_password_et_re_password, first, second);
			((ChangePasswordActivity) a).sureClick(null);
		} else {
			fill(a, R.id.gyb_change_phone_et_number, R.id.gyb_change_phone_et_re_number, first, second);
			((ChangePhoneActivity) a).sureClick(null);
		}
	}

	@Test
	public void profileAboutUsUpdateDownloadAndNewHeadPicture() throws Exception {
		login(PARENT2);
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		// PARENT2's seeded profile gives the name, the title and the phone shown in the header.
		assertEquals("陈爸爸", text(more, R.id.gyb_more_tv_name));
		assertEquals("陈小红爸爸", text(more, R.id.gyb_more_tv_title));
		assertEquals(PARENT2, text(more, R.id.gyb_more_tv_phone));
		assertEquals(View.VISIBLE, more.findViewById(R.id.gyb_more_iv_versions).getVisibility());

		more.aboutUsClick(null);
		TextActivity about = open(TextActivity.class, nextStarted(more));
		assertEquals("关于我们", text(about, R.id.gyb_text_tv_title));
		assertEquals("小星星幼儿园家校共育平台。", text(about, R.id.gyb_text_tv_content));

		more.checkUpdateClick(null);
		Intent update = nextStarted(more);
		// The update check starts the download screen with the apk's URL on the local server in
		// the "path" extra.
		assertEquals("http://127.0.0.1:8192/files/gyb.apk", update.getStringExtra("path"));
		DownLoadActivity download = open(DownLoadActivity.class, update);
		assertEquals("发现新版客户端,更多功能,邀您体验!", text(download, R.id.tv_updateInfo));
		download.findViewById(R.id.btn_download).performClick();
		// The install intent is read only after the click, once the download has reached 100% on
		// the progress text.
		Intent install = nextStarted(download);
		assertEquals("100%", text(download, R.id.tv_show));
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The saved file keeps the name gyb.apk, the last segment of the download URL, under
		// SD_DOWNLOAD_PATH.
		assertEquals(GybAllocation.SD_DOWNLOAD_PATH + "/gyb.apk", install.getData().getPath());

		// new head: gallery, crop, upload
		File picked = new File(Environment.getExternalStorageDirectory(), "picked.jpg");
		picked.getParentFile().mkdirs();
		// A real 64 by 48 JPEG is written so that the crop and the upload have a picture they can
		// decode.
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", picked);
		more.ChangeHeadClick(null);
		// In the head-source dialog, item 1 is the choice whose result is read as a picked
		// picture.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent gallery = shadowOf(more).getNextStartedActivityForResult().intent;
		shadowOf(more).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		Intent crop = shadowOf(more).getNextStartedActivityForResult().intent;
		// The crop is asked for on exactly the URI that the gallery result returned.
		assertEquals(Uri.fromFile(picked), crop.getData());
		shadowOf(more).receiveResult(crop, Activity.RESULT_OK, new Intent().setData(crop.getData()));
		// The upload is asynchronous, so the test polls until the user's profile_img points at an
		// uploaded file on the local server.
		waitFor(() -> GybData.getInstance().getUserBean().getProfile_img().startsWith("http://127.0.0.1:8192/files/u"));

		// an answer with no data, as a camera's that saved to the "head" file, crops that file; a crop that answers with no picture sends nothing
		more.ChangeHeadClick(null);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		shadowOf(more).receiveResult(shadowOf(more).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
		crop = shadowOf(more).getNextStartedActivityForResult().intent;
		assertEquals(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "head")), crop.getData());
		shadowOf(more).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("crop", "true"));
	}

	@Test
	public void settingsChangePasswordAndPhoneThenLogInWithThem() {
		login(PARENT2);
		// The controller is kept so the screen can be paused and resumed later, which makes it
		// show the changed phone.
		ActivityController<MoreActivity> moreController = Robolectric.buildActivity(MoreActivity.class).setup();
		MoreActivity more = moreController.get();

		more.iDSetClick(null);
		SetActivity account = open(SetActivity.class, nextStarted(more));
		assertEquals("账号设置", text(account, R.id.gyb_set_tv_title));
		assertEquals(PARENT2, text(account, R.id.gyb_set_layout_one_tv_name));
		account.layoutTwoClick(null);
		ChangePasswordActivity pwd = open(ChangePasswordActivity.class, nextStarted(account));
		// Five characters are refused. Seven characters pass the length check and reach the match
		// check, and six characters ("123456" below) are accepted.
		sure(pwd, "abcde", "abcde");
		assertEquals("密码长度必须大于6位", ShadowToast.getTextOfLatestToast());
		sure(pwd, "abcdef1", "abcdef2");
		assertEquals("两次输入的密码不一致,请检查", ShadowToast.getTextOfLatestToast());
		assertFalse(pwd.isFinishing());
		sure(pwd, "new-pass", "new-pass");
		// The change is confirmed by the server, and the screen finishes only after that, so
		// finishing is the signal to wait for.
		waitFor(pwd::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

		String newPhone = "13900000055";
		more.phoneNumSetClick(null);
		ActivityController<SetActivity> phoneController = Robolectric.buildActivity(SetActivity.class, nextStarted(more)).setup();
		SetActivity phoneSet = phoneController.get();
		assertEquals("手机号设置", text(phoneSet, R.id.gyb_set_tv_title));
		phoneSet.layoutTwoClick(null);
		ChangePhoneActivity phone = open(ChangePhoneActivity.class, nextStarted(phoneSet));
		sure(phone, newPhone, newPhone);
		waitFor(phone::isFinishing);
		// The settings screen shows the new number only after a pause and resume, and so does
		// MoreActivity below.
		phoneController.pause().resume();
		assertEquals(newPhone, text(phoneSet, R.id.gyb_set_layout_one_tv_name));
		moreController.pause().resume();
		assertEquals(newPhone, text(more, R.id.gyb_more_tv_phone));

		// Logging in again with the new phone and password reaches the tab host, which proves the
		// server stored both changes.
		assertEquals(TabHostActivity.class.getName(), login(newPhone, "new-pass").getComponent().getClassName());

		// PARENT2 gets its seeded phone and password back
		ChangePhoneActivity back = Robolectric.buildActivity(ChangePhoneActivity.class).setup().get();
		// These forms run while logged in under the new number, so the phone goes back first and
		// then the password.
		sure(back, PARENT2, PARENT2);
		waitFor(back::isFinishing);
		ChangePasswordActivity pwdBack = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
		sure(pwdBack, "123456", "123456");
		waitFor(pwdBack::isFinishing);
	}

	@Test
	public void changePhoneRefusesMismatchAndNumberOfAnotherUser() {
		login(PARENT2);
		ChangePhoneActivity phone = Robolectric.buildActivity(ChangePhoneActivity.class).setup().get();
		// The mismatch is caught before any request, so the toast is there at once.
		sure(phone, "13900000056", "13900000057");
		assertEquals("两次输入的手机号码不一致,请检查", ShadowToast.getTextOfLatestToast());
		sure(phone, PARENT, PARENT);
		// A number already held by PARENT is refused by the server, so the toast is polled for.
		waitFor(() -> "该手机号已被使用".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(phone.isFinishing());
		// After a refusal the stored user keeps the old phone.
		assertEquals(PARENT2, GybData.getInstance().getUserBean().getPhone());
	}

	@Test
	public void rankListsTeachersByLikesWithOwnCountAndAwards() {
		login(TEACHER);
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		more.rankClick(null);
		RankActivity rank = open(RankActivity.class, nextStarted(more));
		assertEquals("李老师", text(rank, R.id.gyb_rank_tv_name));
		assertEquals("本月被赞次数", text(rank, R.id.gyb_rank_tv_title));
		ListView lv = (ListView) rank.findViewById(R.id.gyb_rank_lv);
		waitFor(() -> lv.getAdapter().getCount() > 0);
		String own = null, names = "";
		// Starting at Integer.MAX_VALUE lets the first row pass the check that likes never rise
		// down the list.
		int previous = Integer.MAX_VALUE;
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// Each row is built straight from the adapter with no convertView, so rows off screen
			// are checked too.
			View row = lv.getAdapter().getView(i, null, lv);
			String name = text(row, R.id.gyb_rank_list_item_tv_name), liked = text(row, R.id.gyb_rank_list_item_tv_number);
			assertEquals(String.valueOf(i + 1), text(row, R.id.gyb_rank_list_item_tv_rank));
			assertTrue(name, name.endsWith("老师"));
			assertTrue(liked, Integer.parseInt(liked) <= previous);
			previous = Integer.parseInt(liked);
			names += name;
			// The logged-in teacher's own row supplies the like count that the header must repeat.
			if (name.equals("李老师")) own = liked;
		}
		assertTrue(names, names.contains("张老师"));
		// If 李老师 were missing from the list, own would stay null and this check would fail.
		assertEquals(own, text(rank, R.id.gyb_rank_tv_my_liked));

		rank.awardSetClick(null);
		TextActivity awards = open(TextActivity.class, nextStarted(rank));
		assertEquals("奖品设置", text(awards, R.id.gyb_text_tv_title));
		assertEquals("2015年度家校共育示范幼儿园", text(awards, R.id.gyb_text_tv_content));
	}

	@Test
	public void principalFormRefusesEmptyTextAndSendsFilledOne() {
		login(PARENT);
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		more.yuanZhangEmailClick(null);
		YuanzhangEmailActivity mail = open(YuanzhangEmailActivity.class, nextStarted(more));
		EditText content = (EditText) mail.findViewById(R.id.gyb_yuanzhang_emial_et_content);
		// Text of spaces only counts as empty, so the check trims the content.
		content.setText("   ");
		mail.releaseClick(null);
		assertEquals("请您输入内容!", ShadowToast.getTextOfLatestToast());
		assertFalse(mail.isFinishing());
		content.setText("MoreTest: 希望增加户外活动时间");
		mail.releaseClick(null);
		waitFor(mail::isFinishing);
		assertEquals("发送成功！感谢您的意见与建议", ShadowToast.getTextOfLatestToast());
	}
}
