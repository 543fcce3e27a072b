/*
 * Shows the user's chat threads and public-account entries in one list, first from the last JSON
 * replies cached in the local database and then from fresh requests to the chat/list and
 * chat/publiclist endpoints. Replies reach the handler: each success stores the raw JSON under its
 * endpoint key, takes the current list from GybData and pushes both collections into the adapter.
 * While the screen is resumed, a self-rescheduling timer polls both endpoints with a growing
 * delay, and onPause cancels it. Tapping an entry opens a chat or alert screen; a long press on a
 * chat thread offers to delete it on the server.
 */
package com.evdavex.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evdavex.adapter.MessageAdapter;
import com.evdavex.bean.DatabaseBean;
import com.evdavex.bean.MessageListBean_2;
import com.evdavex.bean.MessageListInfoBean;
import com.evdavex.bean.MessagePublicListInfoBean;
import com.evdavex.bean.UserBean;
import com.evdavex.biz.DataParse;
import com.evdavex.biz.GybData;
import com.evdavex.network.GybHttp;
import com.evdavex.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalDb;
import net.tsz.afinal.http.AjaxParams;

public class MessageActivity extends FinalActivity {

	private TextView tv_noMsg;
	private ListView lv;
	private MessageAdapter adapter;

	private MessageListBean_2 messageListBean;
	private ArrayList<MessagePublicListInfoBean> publicList = new ArrayList<MessagePublicListInfoBean>();
	private UserBean userBean;

	private Timer timer;
	private boolean isPause;//页面暂停时不建计时器
	/**
	 * Current polling delay in seconds. createTimer raises it by 10 until it reaches 120, then by
	 * 20 until 600, where it stays; onResume resets it to 0.
	 */
	private int time = 0;
	/**
	 * Zero only until the first onResume. That first resume schedules no extra refresh, since
	 * setUpView has already sent one; later resumes refresh after one second unless
	 * TabHostActivity.isMsgTab is set.
	 */
	private int open_index = 0;

	/**
	 * Chat threads shown by the adapter. The deletion case in the handler removes entries by
	 * thread_id, so each key is treated as a thread id.
	 */
	private HashMap<Integer, MessageListInfoBean> datas = new HashMap<Integer, MessageListInfoBean>();

	private FinalBitmap fb;
	private FinalDb db;

	private SharedPreferences pf_gyb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gyb_message);
		setUpView();
		setListener();
	}

	private void setUpView() {
		tv_noMsg = (TextView) findViewById(R.id.gyb_message_tv_title);
		lv = (ListView) findViewById(R.id.gyb_message_list);
		db = FinalDb.create(MessageActivity.this);
		fb = FinalBitmap.create(MessageActivity.this);
		fb.configLoadingImage(Util.getGybDefaultHeadBitmap(MessageActivity.this));
		pf_gyb = getSharedPreferences("gyb_data.xml", Context.MODE_PRIVATE);

		userBean = GybData.getInstance().getUserBean();

		// Loads the cache before the adapter is built so stored threads appear even offline; with
		// no cached chat/list row, datas stays the empty map.
		getData();
		if (messageListBean != null) {
			datas = messageListBean.getMessageListInfoBeans();
		}

		adapter = new MessageAdapter(MessageActivity.this, datas, publicList,
				fb, userBean.getUser_id(), userBean.getUsertype());
		lv.setAdapter(adapter);

		// Only asks the server when Util.checkInter reports a connection; otherwise the cached
		// data stays on screen until a later poll.
		if (Util.checkInter(this)) {
			sendChatList(true);
		}
	}

	public void setListener() {
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The adapter holds both the thread map and the public list, so getItem can return
				// either bean type.
				Object obj = adapter.getItem(position);

				if (obj instanceof MessageListInfoBean) {
					MessageListInfoBean bean = (MessageListInfoBean) obj;
					// Unread is cleared locally before Util.updateUnreadCount, so the recomputed
					// badge already leaves this thread out.
					if (bean.getUnread() > 0) {
						bean.setUnread(0);
					}

					Util.updateUnreadCount(messageListBean, MessageActivity.this);

					Bundle bundle = new Bundle();
					// The chat name comes from the row view's tag; String.valueOf turns a missing
					// tag into the text null.
					bundle.putString("name", String.valueOf(view.getTag()));
					bundle.putInt("thread_id", bean.getThread_id());
					bundle.putInt("type", 0);
					Util.startActivity(MessageActivity.this,
							ChatActivity.class, bundle, false);
				} else if (obj instanceof MessagePublicListInfoBean) {

					MessagePublicListInfoBean publicBean = (MessagePublicListInfoBean) obj;

					Bundle bundle = new Bundle();
					bundle.putInt("public_id", publicBean.getPublic_id());
					bundle.putString("pulblic_name", publicBean.getPublic_name());

					Util.startActivity(MessageActivity.this, AlertActivity.class, bundle,
							false);
				}
			}

		});
		lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				Object obj = adapter.getItem(position);
				// Public entries ignore the long press; any other item is cast to a chat thread
				// and confirmed before deletion.
				if (!(obj instanceof MessagePublicListInfoBean)) {
					final MessageListInfoBean listInfoBean = (MessageListInfoBean) obj;
					AlertDialog dialog = new AlertDialog.Builder(
							MessageActivity.this)
							.setIcon(R.drawable.icon)
							.setTitle("提示")
							.setMessage("确认删除此条聊天记录？")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											sendChatMsgdel(listInfoBean
													.getThread_id());
										}
									})
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.cancel();
										}
									}).create();
					dialog.show();
				}

				// Returning true in both branches consumes the long press, so no item click
				// follows it.
				return true;
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Redraws with the current collections so changes made while away, such as unread counts
		// cleared on tap, show up.
		adapter.change(datas, publicList);
		checkMsgCount();
		if (messageListBean != null) {
			Util.updateUnreadCount(messageListBean, MessageActivity.this);
		}
		if (open_index > 0 && !TabHostActivity.isMsgTab) {
			// A one-shot timer refreshes both lists a second after returning; the task cancels its
			// own timer so its thread ends.
			final Timer once = new Timer();
			once.schedule(new TimerTask() {
				@Override
				public void run() {
					sendChatList(false);
					once.cancel();
				}
			}, 1000);
		} else {
			open_index++;
		}
		// Restarting from 0 makes the first poll after a resume come 10 seconds later, and the
		// back-off then starts over.
		time = 0;
		isPause = false;
		createTimer();
		// Clearing the flag here means only the resume right after it was set skips the delayed
		// refresh.
		TabHostActivity.isMsgTab = false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		isPause = true;
		cancelTimer(timer);
	}

	public void checkMsgCount() {
		// The empty-state text shows only when both the thread map and the public list are empty.
		if (datas.size() + publicList.size() > 0) {
			tv_noMsg.setVisibility(View.GONE);
		} else {
			tv_noMsg.setVisibility(View.VISIBLE);
		}
	}

	public void cancelTimer(Timer timer) {
		if (timer != null) {
			timer.cancel();
		}
	}

	/**
	 * Replaces any pending timer with a one-shot timer whose task polls both endpoints and then
	 * calls createTimer again, so each run lengthens the delay and schedules the next. Once
	 * onPause sets isPause, the chain stops at the check below. Trace: delays run 10, 20, ... 120,
	 * then 140, 160, ... 600 seconds, and stay at 600.
	 */
	public void createTimer() {
		cancelTimer(timer);
		if (isPause) {
			return;
		}
		if (time < 120) {
			time = time + 10;
		} else if (time < 600) {
			time = time + 20;
		}
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				sendChatList(false);
				// Calling createTimer through runOnUiThread keeps reads and writes of time, timer
				// and isPause on the main thread, where onResume and onPause also change them.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						createTimer();
					}
				});
			}
		}, time * 1000);
	}

	/**
	 * Sends two independent requests with the same handler and decoded token. Handler cases 1 and
	 * 3 cache the chat/list and chat/publiclist replies, in whatever order they arrive, and each
	 * redraws with whatever the other list holds at that moment.
	 */
	public void sendChatList(boolean isBack) {
		AjaxParams params = new AjaxParams();
		params.put("token", Util
				.deciphering(GybData.getInstance().getToken()));

		GybHttp.httpRequest("chat/list", params,
				handler, 5, isBack, null);

		AjaxParams params_ = new AjaxParams();
		params_.put("token", Util
				.deciphering(GybData.getInstance().getToken()));
		
		GybHttp.httpRequest("chat/publiclist", params_,
				handler, 5, isBack, null);
	}

	/**
	 * Only the first cached row per key is parsed. When no row exists, the field keeps its
	 * previous value: null for messageListBean, the empty list for publicList.
	 */
	public void getData() {
		List<DatabaseBean> database = db.findAllByWhere(DatabaseBean.class, "key = 'chat/list'");
		if (database != null && database.size() > 0) {
			messageListBean = DataParse.parseMessageList(database.get(0)
					.getJsonStr());
		}

		database = db.findAllByWhere(DatabaseBean.class, "key = 'chat/publiclist'");
		if (database != null && database.size() > 0) {
			publicList = DataParse.parseMessagePublicList(database.get(0)
					.getJsonStr());
		}
	}

	/**
	 * Deletes the old chat/list row before saving, which keeps one row per key for getData. It
	 * then takes the list from GybData rather than parsing json here and refreshes the adapter,
	 * the empty-state text and the unread badge.
	 */
	public void success(String json) {
		db.deleteByWhere(DatabaseBean.class, "key = 'chat/list'");
		DatabaseBean baseBean = new DatabaseBean("chat/list", json);
		db.save(baseBean);

		messageListBean = GybData.getInstance().getMessageListBean();
		datas = messageListBean.getMessageListInfoBeans();
		adapter.change(datas, publicList);
		checkMsgCount();
		Util.updateUnreadCount(messageListBean, MessageActivity.this);
	}
	
	/**
	 * Same cache-then-refresh sequence for public entries; the unread badge is not recomputed
	 * here.
	 */
	public void successPublic(String json) {
		db.deleteByWhere(DatabaseBean.class, "key = 'chat/publiclist'");
		DatabaseBean baseBean = new DatabaseBean("chat/publiclist", json);
		db.save(baseBean);
		
		publicList = GybData.getInstance().getMessagePublicListBeans();
		adapter.change(datas, publicList);
		checkMsgCount();
	}

	/**
	 * thread_id goes both into the request and into a Bundle; handler case 2 reads thread_id and
	 * message from the Bundle it receives in msg.obj.
	 */
	public void sendChatMsgdel(int thread_id) {
		AjaxParams params = new AjaxParams();
		params.put("token", Util
				.deciphering(GybData.getInstance().getToken()));
		params.put("thread_id", String.valueOf(thread_id));

		Bundle bundle = new Bundle();
		bundle.putInt("thread_id", thread_id);
		GybHttp.httpRequest("chat/msgdel", params,
				handler, 10, true, bundle);
	}

	public void refreshClick(View view) {
		sendChatList(true);
		// The toast appears as soon as the requests are sent, not when they finish.
		showToask("成功刷新");
	}

	@SuppressWarnings("deprecation")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only case 2 reads bundle; the other cases treat msg.obj as text.
			Bundle bundle = null;
			if (msg.obj instanceof Bundle) {
				bundle = (Bundle) msg.obj;
			}
			switch (msg.what) {
			case -1: // request error
				showToask(String.valueOf(msg.obj));
				break;
			case -2: // network error
				showToask("网络连接失败..");
				break;
			case -129: // session expired, log in again
				Util.ESCLogin(MessageActivity.this, db, pf_gyb);
				showToask(String.valueOf(msg.obj));
				break;
			case 1: // chat list loaded
				success(String.valueOf(msg.obj));
				break;
			case 3: // public list loaded
				successPublic(String.valueOf(msg.obj));
				break;
			case 2: // chat thread deleted
				showToask(bundle.getString("message"));
				// Removing the entry locally redraws at once; the sendChatList(false) that follows
				// reloads both lists from the server.
				datas.remove(bundle.getInt("thread_id"));

				adapter.change(datas, publicList);
				sendChatList(false);
				break;
			default:
				break;
			}
		}
	};

	public void showToask(String msg) {
		Toast.makeText(MessageActivity.this, msg, Toast.LENGTH_SHORT).show();
	}
}
