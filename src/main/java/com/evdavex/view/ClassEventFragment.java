/*
 * Shows the class event feed in a pull-to-refresh list, backed by a local FinalDb cache and the
 * chat/dyn* HTTP calls. At start it fills the list from cached rows, shares that list through
 * GybData and asks the server for the newest five events. GybHttp replies arrive on the handler,
 * whose message codes lead to success, praise, comment, delete and error handling. A refresh (type
 * 0 or 1) deletes the cached rows and replaces the list, and a timer thread then saves the new
 * list again. Loading more (type 2) appends to the list. The adapter calls back into the public
 * methods to like, delete or open the comment panel, and the send button posts the comment.
 */
package com.evdavex.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Toast;

import com.evdavex.adapter.ClassEventFragmentAdapter;
import com.evdavex.bean.ClassEventBean_2;
import com.evdavex.bean.ClassEventCommentBean;
import com.evdavex.bean.ClassEventImgPathBean;
import com.evdavex.bean.ClassEventLikedUserBean;
import com.evdavex.bean.ClassEventPraiseBean;
import com.evdavex.bean.ClassEventUnreadBean;
import com.evdavex.bean.MessageListBean_2;
import com.evdavex.bean.UserBean;
import com.evdavex.bean.UserClassBean;
import com.evdavex.biz.GybData;
import com.evdavex.network.GybHttp;
import com.evdavex.util.Util;
import com.evdavex.view.myself.ResizeLayout;
import com.evdavex.view.myself.classevent.PullToRefreshBase;
import com.evdavex.view.myself.classevent.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalDb;
import net.tsz.afinal.http.AjaxParams;

public class ClassEventFragment extends Fragment {
	private View view;
	private UserBean userBean;
	private FinalDb db;
	private FinalBitmap fb;
	public ArrayList<ClassEventBean_2> datas = new ArrayList<ClassEventBean_2>();
	private ClassEventFragmentAdapter adapter;
	private HashMap<Integer,ClassEventPraiseBean> praisesData;
	private SharedPreferences pf_gyb;
	private ResizeLayout layout;
	/**
	 * Baseline layout height. Zero means no resize has been reported yet.
	 */
	private int checkHeigh=0;
	private ScrollView release_layout;
	private EditText et_release;
	private Button btn_sendRelease;
	private PullToRefreshListView refreshListView;
	private ListView lv;
	private volatile Timer savaTimer;//每次保存只在它仍是当前计时器时继续
	/**
	 * The event that the comment panel writes to. adapterRelease sets it, and the send button
	 * reads it.
	 */
	private ClassEventBean_2 releaseBean;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.gyb_classevent_fragment, container, false);
		return view;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setUpView();
		setListener();
		
	} 
	@Override
	public void onResume() {
		super.onResume();
		// Takes the list from GybData again so that changes made elsewhere show here. The adapter
		// already exists because onActivityCreated runs setUpView before the first onResume.
		datas = GybData.getInstance().getClassEventBeans();
		adapter.change(datas);
	}

	private void setUpView() {
		layout = (ResizeLayout) view.findViewById(R.id.gyb_classevent_layout);
		refreshListView = (PullToRefreshListView) view.findViewById(R.id.gyb_classevent_list);
		release_layout = (ScrollView) view.findViewById(R.id.gyb_classevent_layout_release);
		et_release = (EditText) view.findViewById(R.id.gyb_classevent_et_release);
		btn_sendRelease = (Button) view.findViewById(R.id.gyb_classevent_fragment_sendRelease);
		
		userBean = GybData.getInstance().getUserBean();
		db = FinalDb.create(getActivity());
		fb = FinalBitmap.create(getActivity());
		pf_gyb=getActivity().getSharedPreferences("gyb_data.xml", Context.MODE_PRIVATE);		
		// Cached events come back without their child lists, so the loop below attaches images,
		// comments, liked users and a praise record to each one by dyn_id.
		List<ClassEventBean_2> db_data =db.findAll(ClassEventBean_2.class);
		if (db_data!=null&&db_data.size()>0) {
			datas.addAll(db_data);
		}
		for (int i = 0; i < datas.size(); i++) {
			datas.get(i).setImages((ArrayList<ClassEventImgPathBean>)db.findAllByWhere(ClassEventImgPathBean.class, "dyn_id = "+datas.get(i).getDyn_id()));
			datas.get(i).setComments((ArrayList<ClassEventCommentBean>)db.findAllByWhere(ClassEventCommentBean.class, "dyn_id = "+datas.get(i).getDyn_id()));
			datas.get(i).setLiked_user((ArrayList<ClassEventLikedUserBean>)db.findAllByWhere(ClassEventLikedUserBean.class, "dyn_id = "+datas.get(i).getDyn_id()));
			datas.get(i).setPraiseBean(getPraiseBean(datas.get(i).getDyn_id()));
		}
		lv =refreshListView.getRefreshableView();	
		// The same list object is given to GybData, so both sides see the cached items until a
		// refresh replaces it.
		GybData.getInstance().setClassEventBeans(datas);
		adapter = new ClassEventFragmentAdapter(getActivity(), this, datas, fb, userBean.getUser_id(), userBean.getUsertype(), userBean.getKids());
		lv.setAdapter(adapter);
		// Type 0 marks the first load. It is carried through the request bundle back to success,
		// which handles it the same as a pull-down refresh.
		getHttpData(0, 5, 0);
		lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@SuppressLint("NewApi")
			@SuppressWarnings("deprecation")
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) {
				// The position is shifted by one before the adapter lookup. For example, a long
				// press on position 1 reads adapter item 0.
				ClassEventBean_2 classEventBean = (ClassEventBean_2) adapter.getItem(position-1);
				if (!TextUtils.isEmpty(classEventBean.getContent().trim())) {
					// The content-based clipboard class is tried first. If that class cannot be
					// loaded, the older android.text.ClipboardManager is used instead.
					try {
						ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
						cmb.setText(classEventBean.getContent().trim());
					} catch (NoClassDefFoundError e) {
						android.text.ClipboardManager cmb = (android.text.ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
						cmb.setText(classEventBean.getContent().trim());
					}
					showToask("文本已拷贝到剪切板!");
				}
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});
		refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh(int which) {
				// Case 1 reloads the first five events. Case 2 pages on from the last loaded
				// dyn_id. For example, if the last event has dyn_id 120, it requests start=120
				// with count=10. With an empty list it falls back to a normal refresh.
				switch (which) {
				case 1:
					getHttpData(0, 5, 1);
					break;
				case 2:					
					if (datas.size()>0) {
						getHttpData(datas.get(datas.size()-1).getDyn_id(), 10, 2);
					}else {
						getHttpData(0, 5, 1);
					}
					break;

				default:
					break;
				}
			}
		});
		layout.setOnResizeListener(new ResizeLayout.OnResizeListener() {
			@Override
			public void OnResize(int w, int h, int oldw, int oldh) {
				// The first reported height is kept as the baseline. Any later resize back to that
				// height clears and hides the comment panel.
				if (checkHeigh == 0) {
					checkHeigh = h;
				}
				if (h==checkHeigh) {
					et_release.setText("");
					release_layout.setVisibility(View.GONE);
				}
			}
		});
	}
	
	//以下监听用于用户选择和其他处理
	public void refreshClick(){
		// Scrolls to the top and shows the refresh header before asking for the first five events
		// with type 1. Nothing happens when Util.checkInter fails.
		if (Util.checkInter(getActivity())) {
			lv.setSelection(0);
			refreshListView.setCurrentMode(1);
			refreshListView.setRefreshingInternal(true);
			getHttpData(0, 5, 1);
		}
	}
	
	public void releaseClick(){
		if(Util.checkInter(getActivity())){
			final ArrayList<UserClassBean> classBeans = GybData.getInstance().getUserBean().getClassBeans();
			// Type 10 users choose from their own classes. If there is only one class, the dialog
			// is skipped. If there are none, a toast is shown. Because 10 is never <=2, at most
			// one of the two branches runs.
			if(Util.getUserType(userBean.getUsertype())==10){
				if(classBeans.size()>1){
					String[] strs = new String[classBeans.size()];
					for (int i = 0; i < classBeans.size(); i++) {
						strs[i] = classBeans.get(i).getClassname();
					}
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setTitle("选择班级");
					builder.setNegativeButton("取消", null);
					builder.setItems(strs, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							startReleaseEvent(0, which, true);
							dialog.cancel();
						}

					});
					builder.create().show();
				}else if(classBeans.size() == 1){
					startReleaseEvent(0, 0, true);
				}else{
					showToask("无班级信息,无法发布动态!");
				}
			}if(Util.getUserType(userBean.getUsertype())<=2){
				// One extra slot is added after the classes for the whole-school option. For
				// example, with two classes, choices 0 and 1 pick a class and choice 2 passes
				// istrue=false, so class_id stays 0.
				String[] list = new String[classBeans.size()+1];
				for (int i = 0; i < classBeans.size(); i++) {
					list[i]=classBeans.get(i).getClassname();
				}
				list[list.length-1]="全园发布";
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setTitle("选择班级");
				builder.setNegativeButton("取消",null);
				builder.setItems(list, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(which==classBeans.size()){
							startReleaseEvent(0, 0, false);
						}else{
							startReleaseEvent(0, which, true);
						}
						dialog.cancel();
					}
				});
				builder.create().show();
			}
		}
	}
	public void setListener() {
		btn_sendRelease.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Util.checkInter(getActivity())) {
					String content = "";
					// A hint other than "评论" is the reply prefix set by adapterRelease, for
					// example "[回复:name]". It is put in front of the typed text, so the server
					// receives it as part of the content.
					String hint = et_release.getHint().toString().trim();
					if (hint.equals("评论")) {
						content = et_release.getText().toString().trim();
					}else{
						content = hint+et_release.getText().toString().trim();
					}
					// The empty check reads only the typed text, so a reply prefix alone is never
					// sent.
					if (TextUtils.isEmpty(et_release.getText().toString().trim())) {
						showToask("请输入评论内容!");
					}else if (releaseBean==null) {
						showToask("系统错误,请稍后再试!");
					}else{
						ClassEventCommentBean cecb = new ClassEventCommentBean();
						cecb.setU_user_id(userBean.getUser_id());
						cecb.setU_username(userBean.getUsername());
						cecb.setContent(content);
						// The comment is added to the local list and shown before the request goes
						// out. A failed request does not remove it.
						releaseBean.getComments().add(releaseBean.getComments().size(), cecb);
						adapter.change(datas);
						AjaxParams params = new AjaxParams();
						params.put("token", Util.deciphering(GybData.getInstance().getToken()));
						params.put("content",content);
						params.put("dyn_id", String.valueOf(releaseBean.getDyn_id()));
						GybHttp.httpRequest("chat/dyncomment", params, handler, 5, true, null);
						closeInput();
					}
				}
			}
		});
	}
	//以下提供adapter获取点赞类
	public ClassEventPraiseBean getPraiseBean(int dyn_id){
		if (praisesData==null) {
			praisesData = new HashMap<Integer, ClassEventPraiseBean>();
		}
		if (praisesData.size()==0) {
			List<ClassEventPraiseBean> praises = db.findAll(ClassEventPraiseBean.class);
			for (int i = 0; i < praises.size(); i++) {
				praisesData.put(praises.get(i).getDyn_id(), praises.get(i));
			}
		}
		if (praisesData.get(dyn_id)==null) {
			ClassEventPraiseBean bean = new ClassEventPraiseBean(0, dyn_id);
			db.save(bean);
			praisesData.put(dyn_id, bean);
		}
		return praisesData.get(dyn_id);
	}
	//以下方法用于请求网络数据
	public void getHttpData(int start,int count,int type){
		// Without a network the spinner is stopped at once, so a pull gesture does not stay in the
		// refreshing state.
		if (!Util.checkInter(getActivity())) {
			refreshListView.onRefreshComplete();
		}else{
			AjaxParams params = new AjaxParams();
			params.put("token", Util.deciphering(GybData.getInstance().getToken()));
			params.put("start", String.valueOf(start));
			params.put("count", String.valueOf(count));
			Bundle gyb_bundle = new Bundle();
			gyb_bundle.putInt("type", type);
			GybHttp.httpRequest("chat/dynlist", params, handler, 10, true,gyb_bundle);
		}
	}
	/**
	 * Removes the cached event and its image, comment and liked-user rows by dyn_id. The praise
	 * row is kept, so getPraiseBean reuses it when the event comes back.
	 */
	public void deleteData(ClassEventBean_2 classEventBean){
 		db.deleteByWhere(ClassEventBean_2.class, "dyn_id ="+classEventBean.getDyn_id());
 		db.deleteByWhere(ClassEventImgPathBean.class, "dyn_id ="+classEventBean.getDyn_id());
 		db.deleteByWhere(ClassEventCommentBean.class, "dyn_id ="+classEventBean.getDyn_id());
 		db.deleteByWhere(ClassEventLikedUserBean.class, "dyn_id ="+classEventBean.getDyn_id());
	}
	/**
	 * Runs on the thread that created the fragment. It ignores replies that arrive after the
	 * fragment is detached, because getActivity and the views would not be usable then.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (!isAdded()) {
				return;//页面已离开
			}
			Bundle bundle = null;
			// Only Bundle payloads are unpacked. Cases 2, 3, 4 and 6 read from the bundle, while
			// -1 and -129 treat msg.obj as the text to show.
			if (msg.obj instanceof Bundle) {
				bundle = (Bundle)msg.obj;
			}
			switch (msg.what) {
			case 2:
				// Like reply. The event is marked as praised, its like count goes up by one, and
				// the praise row is updated by dyn_id.
				ClassEventBean_2 c = (ClassEventBean_2) bundle.getSerializable("bean");
				c.getPraiseBean().setPraise(1);
				c.setLiked(c.getLiked()+1);
				db.update(c.getPraiseBean(), "dyn_id = "+c.getDyn_id());
				adapter.change(datas);
				break;
			case 3:
				int dyn_id = bundle.getInt("dyn_id");
				ArrayList<ClassEventCommentBean> comments = bundle.getParcelableArrayList("comments");
				// The stored comments for this event are replaced entirely by the list in the
				// bundle.
				db.deleteByWhere(ClassEventCommentBean.class, "dyn_id = "+dyn_id);
				for (int i = 0; i < comments.size(); i++) {
					db.save(comments.get(i));
				}
				break;
			case 4:
				showToask("成功删除!");
				ClassEventBean_2 d = (ClassEventBean_2) bundle.getSerializable("bean");
				// Delete reply. The bean from the request bundle is removed from the cache, from
				// the list and from the adapter.
				deleteEventData(d);
				break;
			case 5:
				// Saves the unread-event records held in GybData into the local database.
				ArrayList<ClassEventUnreadBean> classEventUnreadBeans = GybData.getInstance().getClassEventUnreadBeans();
				for (int i = 0; i < classEventUnreadBeans.size(); i++) {
					db.save(classEventUnreadBeans.get(i));
				}
				break;
			case 6:
				// List reply. The type that getHttpData put into the bundle chooses between
				// replacing the list and appending to it.
				success(bundle.getInt("type"));
				break;
			case -1:
				showToask(String.valueOf(msg.obj));
				refreshListView.onRefreshComplete();
				break;
			case -129:
				// Passes the database and preferences to Util.ESCLogin, then shows the server's
				// text.
				Util.ESCLogin(getActivity(), db, pf_gyb);
				showToask(String.valueOf(msg.obj));
				break;
			case -2:
				showToask("网络连接失败..");
				refreshListView.onRefreshComplete();
				break;
			default:
				break;
			}
		}
	
	};
	public void success(int type){
		// An empty or missing result from GybData changes nothing, but the refresh header is still
		// closed at the end.
		if (GybData.getInstance().getClassEventBeans()!=null&&GybData.getInstance().getClassEventBeans().size()!=0) {
			switch (type) {
			case 0:
			case 1:
				// Any save still running for the old list is stopped before its rows are deleted,
				// so it cannot write them back.
				cancelSavaTimer();
				MessageListBean_2 messageListBean = GybData.getInstance().getMessageListBean();
				if (messageListBean!=null) {
					// A refresh counts as having seen the new events, so the new-event count is
					// cleared and the unread badge is updated.
					messageListBean.setNewdyn(0);
				}
				Util.updateUnreadCount(GybData.getInstance().getMessageListBean(), getActivity());
				for (int i = 0; i < datas.size(); i++) {
					deleteData(datas.get(i));
				}
				// Each old event's cached rows are deleted before the list is emptied. The list is
				// then replaced by the fresh one from GybData, and the timer saves it in the
				// background.
				datas.clear();
				datas = GybData.getInstance().getClassEventBeans();
				for (int i = 0; i < datas.size(); i++) {
					datas.get(i).setPraiseBean(getPraiseBean(datas.get(i).getDyn_id()));
				}
				adapter.change(datas);
				startSavaTimer();
				break;
			case 2:
				ArrayList<ClassEventBean_2> classEventBeans = GybData.getInstance().getClassEventBeans();
				for (int i = 0; i < classEventBeans.size(); i++) {
					classEventBeans.get(i).setPraiseBean(getPraiseBean(classEventBeans.get(i).getDyn_id()));
				}
				// The page loaded into GybData is appended to the current list, and GybData then
				// gets the whole combined list.
				datas.addAll(classEventBeans);
				GybData.getInstance().setClassEventBeans(datas);
				adapter.change(datas);
				break;
				
			default:
				break;
			}
		}
		refreshListView.onRefreshComplete();
	}
	public void cancelSavaTimer(){
		if(savaTimer!=null){
			savaTimer.cancel();
			savaTimer = null;
		}
	}
	/**
	 * Saves the current list on a timer thread 10 ms later. It uses a copy, so changes on the main
	 * thread during the save are not seen.
	 */
	public void startSavaTimer(){
		cancelSavaTimer();
		final ArrayList<ClassEventBean_2> datas = new ArrayList<ClassEventBean_2>(this.datas);//保存列表的副本,主线程改动列表不影响保存
		final Timer timer = savaTimer = new Timer();
		savaTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				for (int i = 0; i < datas.size(); i++) {
					// Before each save the task checks that its timer is still the current one. If
					// cancelSavaTimer or a newer start has replaced it, the task stops partway
					// through.
					if(savaTimer != timer){
						return;
					}
					db.save(datas.get(i));
					for (int j = 0; j < datas.get(i).getImages().size(); j++) {
						if(savaTimer != timer){
							return;
						}
						db.save(datas.get(i).getImages().get(j));
					}
					for (int j = 0; j < datas.get(i).getComments().size(); j++) {
						if(savaTimer != timer){
							return;
						}
						db.save(datas.get(i).getComments().get(j));
					}
					for (int j = 0; j < datas.get(i).getLiked_user().size(); j++) {
						if(savaTimer != timer){
							return;
						}
						db.save(datas.get(i).getLiked_user().get(j));
					}
				}
				// Cancelling the finished timer ends its background thread.
				timer.cancel();
			}
		}, 10);
	}
	//以下提供adapter点赞和删除动态点击方法
	public void updataPraise(ClassEventBean_2 bean) {
		if (Util.checkInter(getActivity())) {
			AjaxParams params = new AjaxParams();
			params.put("token", Util.deciphering(GybData.getInstance().getToken()));
			params.put("dyn_id", String.valueOf(bean.getDyn_id()));
			Bundle gyb_bundle = new Bundle();
			gyb_bundle.putSerializable("bean", bean);
			GybHttp.httpRequest("chat/dynlike", params, handler, 5, true,gyb_bundle);
		}
	}
	/**
	 * Closes the comment panel, then asks the server to delete the event. Local data is removed
	 * only when the handler's case 4 arrives.
	 */
	public void deleteEventClick(ClassEventBean_2 classEventBean) {
		closeInput();
		AjaxParams params = new AjaxParams();
		params.put("token", Util.deciphering(GybData.getInstance().getToken()));
		params.put("dyn_id", String.valueOf(classEventBean.getDyn_id()));
		Bundle gyb_bundle = new Bundle();
		gyb_bundle.putSerializable("bean", classEventBean);
		GybHttp.httpRequest("chat/dyndel", params, handler, 5, true,gyb_bundle);
	}
	public void deleteEventData(ClassEventBean_2 classEventBean) {
		deleteData(classEventBean);
		datas.remove(classEventBean);
		adapter.change(datas);
	}
	/**
	 * Opens the comment panel for an event. An empty replyName gives a plain comment, and a name
	 * gives a reply prefix hint that the send button puts in front of the text.
	 */
	public void adapterRelease(ClassEventBean_2 bean,String replyName){
		release_layout.setVisibility(View.VISIBLE);
		et_release.requestFocus();
		if (TextUtils.isEmpty(replyName)) {
			et_release.setHint("评论");
		}else{
			et_release.setHint("[回复:"+replyName+"]");
		}
		InputMethodManager im = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		im.showSoftInput(et_release, 0);
		releaseBean =bean;
	}
	/**
	 * Hides the keyboard and empties and hides the panel. The send button calls it after sending,
	 * and deleteEventClick calls it before deleting.
	 */
	public void closeInput(){
		InputMethodManager im = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		im.hideSoftInputFromWindow(et_release.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		et_release.setText("");
		release_layout.setVisibility(View.GONE);
	}
	public void startUnreadMessage(){
		AjaxParams params = new AjaxParams();
		params.put("token", Util.deciphering(GybData.getInstance().getToken()));
		GybHttp.httpRequest("chat/dynfeedclear", params, handler, 15, false, null);
	}
	/**
	 * When istrue is set, the passed class_id is replaced by the id of the user's class at that
	 * index. Otherwise the caller's class_id, always 0 from releaseClick, goes to
	 * ReleaseEventActivity unchanged.
	 */
	public void startReleaseEvent(int class_id,int index,boolean istrue){
		if (istrue) {
			UserClassBean classBean = userBean.getClassBeans().get(index);
			class_id = classBean.getClass_id();
		}
		Bundle bundle = new Bundle();
		bundle.putInt("class_id", class_id);
		Util.startActivity(getActivity(), ReleaseEventActivity.class, bundle, false);
	}
	public void showToask(String msg){
		Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
	}
	
}
