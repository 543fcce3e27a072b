/*
 * Runs a chat screen that keeps a local message list in sync with a server thread and stores the
 * messages in a local database. Messages load from the database at start, then newer ones are
 * polled on a self-rescheduling timer whose delay grows while nothing changes. Older ones load on
 * pull-to-refresh. Sending adds the message to the list at once and queues it in sendChat. The
 * shared handler receives every HTTP result and routes it to success, getLastData or sendPicture.
 * While isSendOk is false, the timer skips polling. A group send with no thread yet switches to
 * single-thread mode once the server returns a thread id.
 */
package com.evdavex.view;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evdavex.adapter.ChatAdapter;
import com.evdavex.bean.ChatBean;
import com.evdavex.bean.UserBean;
import com.evdavex.biz.GybAllocation;
import com.evdavex.biz.GybData;
import com.evdavex.network.GybHttp;
import com.evdavex.util.BitmapUtil;
import com.evdavex.util.ImageTools;
import com.evdavex.util.MyData;
import com.evdavex.util.TextImageBean;
import com.evdavex.util.TextImageUtil;
import com.evdavex.util.Util;
import com.evdavex.view.myself.EditTextImage;
import com.evdavex.view.myself.ResizeLayout;
import com.evdavex.view.myself.chat.PullToRefreshBase;
import com.evdavex.view.myself.chat.PullToRefreshListView;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalDb;
import net.tsz.afinal.http.AjaxParams;

/**
 * 聊天界面
 * 
 */
public class ChatActivity extends FinalActivity {

	private PullToRefreshListView refreshListView;
	private TextView tv_name;
	private TextView tv_title;
	private ListView lv;
	private ChatAdapter adapter;
	private ArrayList<ChatBean> datas = new ArrayList<ChatBean>();//聊天消息队列
	/**
	 * Messages shown but not yet confirmed by the server; polling resumes only when this empties.
	 */
	private ArrayList<ChatBean> sendChat = new ArrayList<ChatBean>();//发送消息队列
	private EditTextImage et_chat; //聊天输入框
	private String content;//聊天内容
	private SharedPreferences pf_gyb;
	private UserBean userBean;

	private FinalDb db;//数据库操作工具
	private FinalBitmap fb;//图片加载工具

	private Timer timer;
	private boolean isPause;//标记--页面是否暂停,暂停时不建计时器
    /**
     * Poll delay in seconds; each createTimer call grows it, and the handler resets it to 0 after
     * a fetch or send result.
     */
    private int time = 0;// 计时器计时
    private boolean isSendOk = true;//标记--上一条信息是否发送成功true(成功)/false（失败）
	private ResizeLayout layout;//布局容器
	/**
	 * First height reported by the layout; a later, smaller height means the view shrank.
	 */
	private int checkHeigh = 0;//布局高度参考值
	private int thread_type;//群发类型
	private int p1_id;//个人或群发聊天对方的id
	private int p2_id;//个人或陌聊天对方的id
	private int Msg_thread_id;  //聊天人员聊天线程ID，
	private int Msg_type;  //聊天类型，0单聊，1群发
	
	/**
	 * Handles the results posted by GybHttp and the local scroll request; msg.what selects the
	 * case and msg.obj carries the request's Bundle or an error text.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			Bundle chatBundle = null;
			if (msg.obj instanceof Bundle) {
				chatBundle = (Bundle) msg.obj;
			}
			switch (msg.what) {
			case 1:
				if (datas.size() > 0) {
					lv.setSelection(lv.getCount());
				}
				break;
			case 2:
				// The bundle's "type" and "isUpdataAdapter" are the values that getData packed for
				// this request.
				success(Integer.parseInt(chatBundle.getString("type")),
						chatBundle.getBoolean("isUpdataAdapter"));
				time = 0;
				createTimer();
				break;
			case -2:
				showToask("网络连接失败..");
				if (chatBundle != null) {
					// After a failed send, polling is re-enabled only if no other send is still
					// pending.
					if (sendChat.remove(chatBundle.getSerializable("chat"))) {
						isSendOk = sendChat.size() == 0;//发送失败,不再等此条信息
					}
					String type = chatBundle.getString("type");
					// Type "1" is a pull-to-refresh request, so the refresh spinner has to be
					// closed here.
					if (!TextUtils.isEmpty(type)&& type.equals("1")) {
						refreshListView.onRefreshComplete();
					}
				}
				break;
			case -1:
				if ("no messages".equals(msg.obj)) {
					refreshListView.onRefreshComplete();
					return;
				}
				showToask(String.valueOf(msg.obj));
				break;
			case 3:
				// Send result: arg1 is the thread id and arg2 the message id the server gave; an
				// empty detail means text, otherwise the image file at detail is uploaded next.
				ChatBean fontChat = (ChatBean) chatBundle.getSerializable("chat");
				fontChat.setThread_id(msg.arg1);
				fontChat.setMessage_id(msg.arg2);
				if (TextUtils.isEmpty(fontChat.getDetail())) {
					getLastData(fontChat);
				}else {
					sendPicture(fontChat);
				}
				time = 0;
				createTimer();
				break;
			case 4:
				// Image upload finished; treated like a confirmed text send.
				getLastData((ChatBean) chatBundle.getSerializable("chat"));
				break;
			case -129:
				Util.ESCLogin(ChatActivity.this, db, pf_gyb);
				showToask(String.valueOf(msg.obj));
				break;
			}
		};
	};// 消息处理handler
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gyb_chat);
		setUpView();
	}

	/**
	 * 初始化控件
	 */
	private void setUpView() {
		layout = (ResizeLayout) findViewById(R.id.gyb_chat_layout);
		tv_name = (TextView) findViewById(R.id.gyb_chat_tv_name);
		tv_title = (TextView) findViewById(R.id.gyb_chat_tv_title);
		refreshListView = (PullToRefreshListView) findViewById(R.id.gyb_chat_lv);
		et_chat = (EditTextImage) findViewById(R.id.gyb_chat_et_chat);
		userBean = GybData.getInstance().getUserBean();
		
		// The title view is visible only when the mapped user type is 20 or higher.
		if (Util.getUserType(userBean.getUsertype()) >= 20) {
			tv_title.setVisibility(View.VISIBLE);
		}else {
			tv_title.setVisibility(View.GONE);
		}

		tv_name.setText(getIntent().getStringExtra("name"));

		Msg_thread_id = getIntent().getIntExtra("thread_id", 0); // 单聊或群聊的聊天线程ID
		Msg_type = getIntent().getIntExtra("type", 0);//聊天类型,0为单聊,1为群发
		// Group values are read only for a first group send, when no thread exists yet; they are
		// used by sendMessage.
		if (Msg_type==1&&Msg_thread_id==0) {
			thread_type=getIntent().getIntExtra("thread_type", 1);//群聊时,此第一次要用
			p1_id=getIntent().getIntExtra("p1_id", 0);//群聊时,此第一次要用
			p2_id=getIntent().getIntExtra("p2_id", 0);//群聊时,此第一次要用
		}
		db = FinalDb.create(this);// 数据库操作工具
		fb = FinalBitmap.create(this);// 图片加载工具
		pf_gyb = getSharedPreferences("gyb_data.xml", MODE_PRIVATE);
		
		// Cached history exists only for a single chat that already has a thread id.
		if (Msg_type==0&&Msg_thread_id!=0) {
			datas.addAll(db.findAllByWhere(ChatBean.class, "thread_id = "+Msg_thread_id));// 从数据库加载聊天消息
		}
		lv = refreshListView.getRefreshableView();
		adapter = new ChatAdapter(this, lv, datas, fb, userBean.getUser_id());
		lv.setAdapter(adapter);
		if (datas.size() > 0) {
			handler.sendEmptyMessage(1); //下滑listview到底
		}
		
		//长按listview中的信息,复制文本到剪切板
		lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, final View view, int position,
					long id) {
				// The adapter index is the list position minus one.
				ChatBean bean = (ChatBean) adapter.getItem(position-1);
				if (!TextUtils.isEmpty(bean.getContent().trim())) {
					try {
						// android.content.ClipboardManager is missing on very old platforms, so
						// NoClassDefFoundError falls back to the older text clipboard API.
						android.content.ClipboardManager m = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
						m.setText(bean.getContent().trim());
					} catch (NoClassDefFoundError e) {
						android.text.ClipboardManager m = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
						m.setText(bean.getContent().trim());
					}
					showToask("文本已拷贝到剪切板!");
				}
				// Returning false leaves the long click unconsumed.
				return false;
			}
		});

		layout.setOnResizeListener(new ResizeLayout.OnResizeListener() {// 布局视图改变监听

					@Override
					public void OnResize(int w, int h, int oldw, int oldh) {
						// Any later height below the first one, such as when the soft keyboard
						// opens, scrolls the list to the newest message.
						if (checkHeigh == 0) {
							checkHeigh = h;
						}
						if (h < checkHeigh) {
							handler.sendEmptyMessage(1);
						}
					}
				});

		refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {// 刷新状态监听

					@Override
					public void onRefresh(int which) {
						switch (which) {
						case 0:// 下拉
						case 1:// 上拉
							if (datas.size() > 0) {
								// Both pull directions fetch older messages, using the oldest
								// shown message id as the anchor with type "1".
								getData(String.valueOf(datas.get(0).getMessage_id()), "1", true,true);// 加载更多聊天消息
							} else {
								getData(String.valueOf(0), "1", true,true);// 加载更多聊天消息
							}
							break;
						default:
							break;
						}
					}
				});
		
		if (datas.size() > 0) {
			// The first poll asks for messages newer than the last cached id, or from 0 when
			// nothing is cached.
			getData(String.valueOf(datas.get(datas.size() - 1).getMessage_id()), "0", true,false);// 拉取新消息
		} else {
			getData(String.valueOf(0), "0", true,false);
		}
	}

	/**
	 * 恢复时重新创建计时器
     * **/
	@Override
	protected void onResume() {
		super.onResume();
		isPause = false;
		createTimer();
	}
	
	/**
	 * 暂停时取消计时器
     * **/
	@Override
	protected void onPause() {
		super.onPause();
		isPause = true;
		cancelTimer(this.timer);
	}
	
	/**
	 *  删除计时器线程
	 * @param timer
	 */
	public void cancelTimer(Timer timer) {
		if (timer != null) {
			timer.cancel(); // 退出计时器
		}
	}
	
	/**
	 *  创建计时器线程,用于拉取数据;计时任务回到主线程执行
	 */
	public void createTimer() {
		// Any earlier timer is cancelled first, so only one polling timer exists at a time.
		cancelTimer(timer);
		if (isPause) {
			return;
		}
		// Delays go 5, 10, 15, 20, 25, 30 seconds, then 40, 50 and on up to 120, where they stay.
		// For example, time 30 becomes 40, and 120 stays 120.
		if (time < 30) {
			time += 5;
		} else if (time < 120) {
			time += 10;
		}
		timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				// The TimerTask runs on a timer thread, so list access and requests are moved to
				// the UI thread.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// While a send is pending, this tick only reschedules and does not poll.
						if (isSendOk) {// 是否发生成功
							if (datas.size() > 0){
								getData(String.valueOf(datas.get(datas.size()-1).getMessage_id()),"0",true,false);// 拉取新消息
							}else {
								getData(String.valueOf(0),"0",true,false);
							}
						}
						createTimer();
					}
				});
			}
		}, 1 * time * 1000);
	}
	
	/**
	 *  开始拉取数据
	 * */
	public void getData(String start, String type,boolean isUpdataAdapter,boolean isBack) {
		// Only a single chat with a known thread can be fetched; a first group send has no thread
		// id yet.
		if (Msg_type==0&&Msg_thread_id!=0) {
			AjaxParams params = new AjaxParams();
			params.put("start", String.valueOf(start));
			params.put("token", Util.deciphering(GybData.getInstance().getToken()));
			params.put("thread_id", String.valueOf(Msg_thread_id));
			// Up to 20 messages around the start id; newtype "0" asks for newer and "1" for older
			// ones.
			params.put("count", String.valueOf(20));
			params.put("newtype", type);
			
			Bundle gyb_bundle=new Bundle();
			gyb_bundle.putString("type", type);
			gyb_bundle.putBoolean("isUpdataAdapter", isUpdataAdapter);
			
			// The bundle comes back in the handler message so success knows the direction and the
			// scroll choice.
			GybHttp.httpRequest("chat/msglist", params, handler,5, isBack,gyb_bundle);
		}
	}
	
	/**
	 * 拉取聊天数据成功后调用
	 * type,拉取的方向
	 * isUpdataAdapter,是否下滑listview到底
	 * */
	public void success(int type,boolean isUpdataAdapter) {
		refreshListView.onRefreshComplete();
		// The fetched page is read from the shared GybData holder, not from the handler message.
		ArrayList<ChatBean> list = GybData.getInstance().getChatBeans();
		if (type == 0) {
			// Newer messages are appended in reverse of the fetched list's order and saved one by
			// one.
			for (int i = list.size() - 1; i >= 0; i--) {
				datas.add(list.get(i));
				db.save(list.get(i));
			}
			adapter.change(datas);
			if (isUpdataAdapter) {
				if (datas.size() > 0) {
					handler.sendEmptyMessage(1); // 下滑listview到底
				}
			}
			deleteMoreMessage();//达到300条时,删除最早的100条消息
		} else if (type == 1) {
			// For older messages, every current row is deleted and then the whole list is re-saved
			// after the new page is inserted in front.
			for (int i = 0; i < datas.size(); i++) {
				db.deleteByWhere(ChatBean.class, "message_id = "+ datas.get(i).getMessage_id());
			}
			// Inserting at 0 from the end keeps the fetched order: for [a,b,c], c goes in, then b
			// before it, then a, giving a,b,c ahead of the old items.
			for (int i = list.size() - 1; i >= 0; i--) {
				datas.add(0, list.get(i));
			}
			for (int i = 0; i < datas.size(); i++) {
				db.save(datas.get(i));
			}
			adapter.change(datas);
			// Selecting index list.size() keeps the previously top message where the user was
			// reading.
			lv.setSelection(list.size()); // 定下聊天消息之前listview最顶的位置
		}		
	}
	
	/**
	 * 删除数据库和列表中多余的信息
	 * */
	public void deleteMoreMessage(){
		// With 305 messages, the first 100 are deleted from the database and the list, leaving
		// 205.
		if (datas.size()>=300) {
			for (int i = 0; i < 100; i++) {//删除最早的100条消息
				db.deleteByWhere(ChatBean.class, "message_id = "+ datas.get(0).getMessage_id());
				datas.remove(0);
			}
			adapter.change(datas);
		}
	}
	
	/**
	 * 处理拉取的最新消息
	 * ChatBean chat 消息对象
	 * */
	public void getLastData(ChatBean chat) {
		// Drops the local copy of the sent message; the server's version arrives with the next
		// fetch.
		datas.remove(chat);
		sendChat.remove(chat);
		// For the first group send, the returned thread id switches the screen to single-chat mode
		// and loads that thread's cached history in front.
		if (Msg_type==1&&Msg_thread_id==0) {
			Msg_type=0;
			Msg_thread_id=chat.getThread_id();
			datas.addAll(0,db.findAllByWhere(ChatBean.class, "thread_id = "+Msg_thread_id));// 从数据库加载聊天消息
		}
		// A fetch runs and polling is re-enabled only once every queued send has been confirmed.
		if (sendChat.size() == 0) {
			if (datas.size() > 0) {
				getData(String.valueOf(datas.get(datas.size() - 1)
						.getMessage_id()), "0", true,false);
			} else {
				getData(String.valueOf(0), "0", true,false);
			}
			isSendOk = true;
		}
	}
	
	/**
	 * 建立新消息对象
	 * @param contentStr  信息内容
	 * @param path 图片路径
	 * @return 新消息对象
	 * */
	public ChatBean addChatBean(String contentStr,String path) {
		// Builds the local copy of a new message shown before the server answers: status 1, local
		// time, and a local image path (empty for text) in detail.
		ChatBean chat = new ChatBean();
		chat.setUser_id(userBean.getUser_id());
		chat.setU_username(userBean.getUsername());
		chat.setU_profile_img(GybData.getInstance().getUserBean().getProfile_img());
		chat.setContent(contentStr);
		chat.setDetail(path);
		chat.setSend_status(1);
		chat.setCreated_at(MyData.getStringDate());
		chat.setNetDetail(false);
		return chat;
	}
	
	/**
	 * 发送聊天信息
	 * @param  contentStr 聊天内容
	 * @param  type 内容类型
	 * */
	public void sendMessage(String contentStr,int type,String path) {
		// Nothing is added to the list when the network check fails.
		if (!Util.checkInter(this)) return;
		ChatBean chat = addChatBean(contentStr, path);
		datas.add(chat);
		adapter.change(datas);
		handler.sendEmptyMessage(1);
		sendChat.add(chat);
		
		AjaxParams params = new AjaxParams();
		params.put("token", Util.deciphering(GybData.getInstance().getToken()));
		params.put("thread_id", String.valueOf(Msg_thread_id));
		params.put("content", contentStr);
		params.put("msg_type", String.valueOf(type));
		
		// An existing single chat sends thread_type 1 with zero ids; a first group send sends the
		// values from the intent. Other combinations send neither.
		if (Msg_type==0&&Msg_thread_id!=0) {
			params.put("thread_type", String.valueOf(1));
			params.put("p1_id", String.valueOf(0));
			params.put("p2_id", String.valueOf(0));
		}else if (Msg_type==1&&Msg_thread_id==0) {
			params.put("thread_type", String.valueOf(thread_type));
			params.put("p1_id", String.valueOf(p1_id));
			params.put("p2_id", String.valueOf(p2_id));
		}

		Bundle gyb_bundle=new Bundle();
		gyb_bundle.putSerializable("chat", chat);
		
		GybHttp.httpRequest("chat/send", params, handler,10, true,gyb_bundle);
		
		// Blocks timer polling until the send is confirmed or fails.
		isSendOk = false;
	}
	
	/**
	 * 发送图片聊天信息
	 * @param  chat 聊天内容
	 * */
	public void sendPicture(ChatBean chat) {
		if (!Util.checkInter(this)) return;
		AjaxParams params = new AjaxParams();
		params.put("token", Util.deciphering(GybData.getInstance().getToken()));
		// msg_id is the id from the send response, so the image is attached to the text message
		// "[图片]" created earlier.
		params.put("msg_id", String.valueOf(chat.getMessage_id()));
		try {
			params.put("img", new File(chat.getDetail()));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		
		Bundle gyb_bundle=new Bundle();
		gyb_bundle.putSerializable("chat", chat);
		
		GybHttp.httpRequest("chat/msgimgupload", params, handler,20, true,gyb_bundle);
		
		isSendOk = false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Errors thrown by the base touch handling are caught and the event is reported as
		// handled.
		boolean flag = true;
		try {
			flag = super.onTouchEvent(event);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}
	
	/**
	 * 发送信息事件
	 * */
	public void sendClick(View v) {
		if (!Util.checkInter(this)) return;
		content = et_chat.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			showToask("请输入聊天内容!");
		} else {
			// The input is cleared before sending; text is message type 1.
			et_chat.setText("");
			sendMessage(content,1,"");
		}
	}
	
	/**
	 * 发送图片事件
	 * */
	public void pictureClick(View v) {
		if (!Util.checkInter(this)) return;
		showPicturePicker();
	}

	private String sava_path, sava_name, sava_time;
	private static final int TAKE_PICTURE = 0;
	private static final int CHOOSE_PICTURE = 1;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK){
			// The camera writes its photo to this file, the EXTRA_OUTPUT target set in
			// showPicturePicker.
			String chatImgPath = Environment.getExternalStorageDirectory() + "/chat";
			// A millisecond timestamp makes each saved image name unique.
			sava_time = String.valueOf(System.currentTimeMillis());
			sava_path = GybAllocation.SD_PICTURE_PATH + "/";
			sava_name = "gyb_chat" + sava_time;
			Bitmap bitmap;
			switch (requestCode) {
			case TAKE_PICTURE: 
				// The image is decoded within 480 by 800, saved at quality 80 and sent as message
				// type 2 with its saved path.
				bitmap = BitmapUtil.getBitmap(chatImgPath, 480, 800,false);
				if (bitmap != null) {
					ImageTools.savePhotoToSDCard(bitmap, sava_path, sava_name, 80);
					sendMessage("[图片]",2,(sava_path+sava_name));
					Util.recycleBitmap(bitmap);
				}
				break;
			case CHOOSE_PICTURE://相册
				ContentResolver resolver = getContentResolver();
				Uri originalUri = data.getData(); // 获得图片的uri 
				Cursor cursor = resolver.query(originalUri, null, null, null, null);
				if (cursor == null) {
					break;
				}
			    int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
			    // The path is null if the DATA column is missing or the cursor is empty, and then
			    // no bitmap is decoded.
			    String path = column_index >= 0 && cursor.moveToFirst() ? cursor.getString(column_index) : null;//无文件路径时不发送
			    cursor.close();
			    bitmap = BitmapUtil.getBitmap(path, 480, 800,false);
			    if (bitmap!=null) {
			    	ImageTools.savePhotoToSDCard(bitmap, sava_path, sava_name, 80);
			    	sendMessage("[图片]",2,(sava_path+sava_name));
			    	Util.recycleBitmap(bitmap);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 打开图库选择图片或拍摄照片
	 */
	public void showPicturePicker() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("选择图片");
		builder.setNegativeButton("取消", null);
		// Item 0 opens the camera and item 1 the gallery; the request code tells onActivityResult
		// how to read the result.
		builder.setItems(new String[] { "拍照", "相册" },new DialogInterface.OnClickListener() {
					int REQUEST_CODE;

					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							REQUEST_CODE = TAKE_PICTURE;// 跳转到 拍照界面并回传
							Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							File file = new File(Environment.getExternalStorageDirectory(),"chat");
							Uri imageUri = Uri.fromFile(file);
							openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,imageUri);
							startActivityForResult(openCameraIntent,REQUEST_CODE);
							break;
						case 1:
							REQUEST_CODE = CHOOSE_PICTURE; // 跳转到选择图片界面
							Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
							openAlbumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");
							startActivityForResult(openAlbumIntent,REQUEST_CODE);
							break;
						default:
							break;
						}
					}
				});
		builder.create().show();
	}
	
	public void callPhoneClick(View v) {
		Util.startActivity(this, CallPhoneActivity.class, false);
	}
	
	public void BackClick(View v) {
		finish();
	}
	
	private int iconIndex = 0;
	
	/**
	 * The first four icons are inserted in turn; after that the fourth is inserted on every click.
	 */
	public void AddIconClick(View v) {
		// This local list shadows the message field datas.
		ArrayList<TextImageBean> datas = TextImageUtil.tIBeans;
		et_chat.insertIcon(datas.get(iconIndex).getName(), datas.get(iconIndex).getrId());
		if (iconIndex < 3) {
			iconIndex++;
		}
	}
	
	/**
	 * 展示Toask信息
	 * String msg 信息
	 * */
	public void showToask(String msg){
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
}
