/*
 * Drives the address-book screens in Robolectric against the local API server. It covers a
 * teacher's class list, the class members sorted by pinyin with side-bar jumps, and a child's
 * details with the parents' phones and the call and chat intents. It also covers a parent's list
 * of teachers and the choice of child. Helpers chain login, screen building, row clicks and waits
 * from AppTest. Each screen is built from the Intent the previous one started, because Robolectric
 * records started activities but does not launch them.
 */
package com.evdavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evdavex.biz.GybData;
import com.evdavex.view.AddressDetailsActivity;
import com.evdavex.view.AddressListActivity;
import com.evdavex.view.AddressListClassActivity;
import com.evdavex.view.ChatActivity;
import com.evdavex.view.R;
import com.evdavex.view.myself.SideBar;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

public class AddressTest extends AppTest {

	private static String text(View row, int id) {
		TextView tv = row.findViewById(id);
		// A hidden view reads as empty, so a row whose letter header is GONE yields a leading
		// space, as in the fourth expected row below.
		return tv.getVisibility() == View.VISIBLE ? tv.getText().toString() : "";
	}

	/** "title name" of each row of an address list. */
	private static List<String> rows(ListView list) {
		List<String> r = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// A null convertView makes the adapter build each row afresh, without the list being
			// laid out.
			View row = list.getAdapter().getView(i, null, list);
			r.add(text(row, R.id.gyb_address_list_item_tv_title) + " " + text(row, R.id.gyb_address_list_item_tv_name));
		}
		return r;
	}

	/** Clicks a row of the activity's list and returns the Intent it starts. */
	private static Intent click(Activity activity, int listId, int position) {
		ListView list = activity.findViewById(listId);
		// The list has no child views until populated, and getChildAt needs one for the clicked
		// position.
		shadowOf(list).populateItems();
		// The position doubles as the row id, matching adapters that return the position from
		// getItemId.
		list.performItemClick(list.getChildAt(position), position, position);
		return nextStarted(activity);
	}

	/** Logs in as a teacher, opens the only class of the address book tab and returns its member list. */
	private static AddressListActivity classMembers(String teacher) {
		login(teacher);
		AddressListClassActivity classes = Robolectric.buildActivity(AddressListClassActivity.class).setup().get();
		ListView list = classes.findViewById(R.id.gyb_addresslist_class_list);
		// Members load from the server asynchronously; the single class row must appear first.
		waitFor(() -> list.getAdapter().getCount() == 1);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("小一班 共5人", text(row, R.id.gyb_addresslist_class_item_tv_name) + " " + text(row, R.id.gyb_addresslist_class_item_tv_description));
		// The click only records the Intent, so the member screen is built from it on the next
		// line.
		Intent members = click(classes, R.id.gyb_addresslist_class_list, 0);
		return Robolectric.buildActivity(AddressListActivity.class, members).setup().get();
	}

	/** Opens the details of a row of an address list and waits for its phone list from the server. */
	private static AddressDetailsActivity details(AddressListActivity list, int position) {
		// Compared by identity: the wait ends once a new details object is stored, even if it
		// equals the old one.
		Object before = GybData.getInstance().getAddressDetailsBeans();
		Intent intent = click(list, R.id.gyb_addresslist_list, position);
		AddressDetailsActivity details = Robolectric.buildActivity(AddressDetailsActivity.class, intent).setup().get();
		waitFor(() -> GybData.getInstance().getAddressDetailsBeans() != before);
		return details;
	}

	private static void assertChat(Intent chat, String name, int p1, int p2) {
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		Bundle b = chat.getExtras();
		// Joined into one string so that a failure shows the name and both ids together.
		assertEquals(name + " " + p1 + " " + p2, b.getString("name") + " " + b.getInt("p1_id") + " " + b.getInt("p2_id"));
	}

	@Test
	public void teacherOpensAClassSortedByPinyinAndTheSideBarMovesTheList() {
		AddressListActivity members = classMembers(TEACHER);
		ListView list = members.findViewById(R.id.gyb_addresslist_list);
		// A header appears on the first row of each letter; the second Z row hides its header.
		assertEquals(List.of("B 白小雪", "L 刘小明", "Z 赵小宝", " 赵小贝"), rows(list));

		SideBar sideBar = members.findViewById(R.id.gyb_addresslist_sideBar);
		// A fixed 30 x 270 size makes touch positions map to fixed letters; the y values below are
		// 11 * 10 + 5 = 115 and 25 * 10 + 5 = 255.
		sideBar.measure(View.MeasureSpec.makeMeasureSpec(30, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(270, View.MeasureSpec.EXACTLY));
		sideBar.layout(0, 0, 30, 270);
		ShadowWindowManagerImpl wm = Shadow.extract(members.getSystemService(Context.WINDOW_SERVICE));
		// The letter popup is a TextView that the screen adds to the window manager; the first
		// such view is taken.
		TextView overlay = (TextView) wm.getViews().stream().filter(v -> v instanceof TextView).findFirst().get();
		sideBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 15, 11 * 10 + 5, 0)); // "L"
		assertEquals("L", overlay.getText().toString());
		assertEquals(View.VISIBLE, overlay.getVisibility());
		// The first L row is position 1, the second row of the list.
		assertEquals(1, list.getSelectedItemPosition());
		sideBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 15, 25 * 10 + 5, 0)); // "Z"
		assertEquals("Z", overlay.getText().toString());
		// Z jumps to its first row, position 2, not to its last.
		assertEquals(2, list.getSelectedItemPosition());
		sideBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 15, 25 * 10 + 5, 0));
		// Lifting the finger hides the popup with INVISIBLE rather than GONE.
		assertEquals(View.INVISIBLE, overlay.getVisibility());
	}

	@Test
	public void childDetailsListParentsPhonesThatCallAndSendMessageOpensChat() {
		AddressDetailsActivity details = details(classMembers(TEACHER), 1);
		assertEquals("刘小明 (小一班) 2011-04-02", text(details.getWindow().getDecorView(), R.id.gyb_address_details_tv_name) + " "
				+ text(details.getWindow().getDecorView(), R.id.gyb_address_details_tv_title) + " "
				+ text(details.getWindow().getDecorView(), R.id.gyb_address_details_tv_birthday));
		ListView phones = details.findViewById(R.id.gyb_address_details_list);
		assertEquals(1, phones.getAdapter().getCount());
		View row = phones.getAdapter().getView(0, null, phones);
		// One parent account is listed for the child, with its phone number.
		assertEquals("刘妈妈 " + PARENT, text(row, R.id.gyb_address_details_list_item_tv_name) + " " + text(row, R.id.gyb_address_details_list_item_tv_number));

		// Tapping a phone row starts a direct call Intent with a tel: URI.
		Intent call = click(details, R.id.gyb_address_details_list, 0);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + PARENT, call.getDataString());

		// Calls the button's click handler directly, with no view.
		details.sendMessageClick(null);
		assertChat(nextStarted(details), "刘小明", 4, 7);
	}

	@Test
	public void parentsSeeOnlyTeachersAreAskedWhichChildAndATeacherWithoutContactIsTold() {
		login(PARENT);
		AddressListActivity teachers = Robolectric.buildActivity(AddressListActivity.class).setup().get();
		ListView list = teachers.findViewById(R.id.gyb_addresslist_list);
		// A parent sees only teachers, so exactly one row is expected.
		waitFor(() -> rows(list).equals(List.of("L 李老师")));
		AddressDetailsActivity details = details(teachers, 0);
		details.sendMessageClick(null);
		assertChat(nextStarted(details), "李老师", 2, 7);

		// Logging in again drops the previous login first, as AppTest.login does.
		login(PARENT_OF_TWO);
		AddressListActivity twoKids = Robolectric.buildActivity(AddressListActivity.class).setup().get();
		ListView list2 = twoKids.findViewById(R.id.gyb_addresslist_list);
		waitFor(() -> rows(list2).equals(List.of("L 李老师", "Z 张老师")));
		details = details(twoKids, 1); // only 赵小贝 is in 张老师's class: no question
		details.sendMessageClick(null);
		assertChat(nextStarted(details), "张老师", 3, 10);
		details = details(twoKids, 0); // both children are in 李老师's class
		assertEquals("班主任 (小一班)", text(details.getWindow().getDecorView(), R.id.gyb_address_details_tv_title));
		details.sendMessageClick(null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog lists both children; clicking item 1 picks the second child, whose id then
		// appears as p2_id.
		assertEquals(List.of("赵小宝", "赵小贝"), List.of(shadowOf(dialog).getItems()));
		shadowOf(dialog).clickOnItem(1);
		assertChat(nextStarted(details), "李老师", 2, 10);

		// 白小雪's parents have no account (nor she a birthday): a teacher has no one to talk to
		details = details(classMembers(TEACHER), 0);
		// No parent rows means no one to chat with: a toast appears and nothing is started.
		assertEquals(0, ((ListView) details.findViewById(R.id.gyb_address_details_list)).getAdapter().getCount());
		details.sendMessageClick(null);
		assertEquals("无对话人物!", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(details).getNextStartedActivity());
	}
}
