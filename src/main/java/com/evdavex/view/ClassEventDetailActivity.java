/*
 * Shows one class event taken from GybData: author, time, text, up to nine thumbnails, the like
 * count and a filtered comment list. It also lets the user like, comment on or delete that event.
 * onCreate runs setUpView, which binds views and loads the bean, the user and a locally stored
 * praise record, and then initView, which fills the views and attaches listeners. Like, comment
 * and delete each post through GybHttp.httpRequest with the shared handler. The handler updates
 * the like state, replaces stored comments, finishes after deletion, or calls Util.ESCLogin,
 * depending on the message code.
 */
package com.evdavex.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evdavex.bean.ClassEventBean_2;
import com.evdavex.bean.ClassEventCommentBean;
import com.evdavex.bean.ClassEventImgPathBean;
import com.evdavex.bean.ClassEventLikedUserBean;
import com.evdavex.bean.ClassEventPraiseBean;
import com.evdavex.bean.ClassEventUnreadBean;
import com.evdavex.bean.UserBean;
import com.evdavex.bean.UserKidBean;
import com.evdavex.biz.GybData;
import com.evdavex.network.GybHttp;
import com.evdavex.util.MyData;
import com.evdavex.util.Util;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalDb;
import net.tsz.afinal.http.AjaxParams;

/**
 * 通知动态-详情
 * 
 */
public class ClassEventDetailActivity extends FinalActivity{
	
	private LinearLayout layout_comment;
	private LinearLayout layout_praise;
	private LinearLayout layout_pic_1;
	private LinearLayout layout_pic_2;
	private LinearLayout layout_pic_3;	
	private ImageView[] iv_pics;
	private ImageView iv_head;
	private Button btn_comment;
	private Button btn_delete;
	private EditText et_release;
	private TextView tv_name;
	private TextView tv_title;
	private TextView tv_time;
	private TextView tv_classname;
	private TextView tv_content;
	private TextView tv_praise;
	private FinalBitmap fb;
	private FinalDb db;	
	private UserBean userBean;
	private ClassEventBean_2 bean;
	private SharedPreferences pf_gyb;
	private ArrayList<UserKidBean> kids;
	private int userType;	
	private int user_id;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gyb_classevent_detail);
		setUpView();
		initView();
	}
	
	
	private void setUpView() {
		layout_comment = (LinearLayout) findViewById(R.id.gyb_classevent_detail_layout_comment);
		layout_praise = (LinearLayout) findViewById(R.id.gyb_classevent_detail_layout_praise);
		layout_pic_1 = (LinearLayout) findViewById(R.id.gyb_classevent_detail_layout_pic_1);
		layout_pic_2 = (LinearLayout) findViewById(R.id.gyb_classevent_detail_layout_pic_2);
		layout_pic_3 = (LinearLayout) findViewById(R.id.gyb_classevent_detail_layout_pic_3);
		iv_head = (ImageView) findViewById(R.id.gyb_classevent_detail_iv_head);
		btn_comment = (Button) findViewById(R.id.gyb_classevent_detail_btn_comment);
		btn_delete = (Button) findViewById(R.id.gyb_classevent_detail_btn_delete);
		tv_name = (TextView) findViewById(R.id.gyb_classevent_detail_tv_name);
		tv_title = (TextView) findViewById(R.id.gyb_classevent_detail_tv_title);
		tv_time = (TextView) findViewById(R.id.gyb_classevent_detail_tv_time);
		tv_classname = (TextView) findViewById(R.id.gyb_classevent_detail_tv_classname);
		tv_content = (TextView) findViewById(R.id.gyb_classevent_detail_tv_content);
		tv_praise = (TextView) findViewById(R.id.gyb_classevent_detail_tv_praise);
		et_release = (EditText) findViewById(R.id.gyb_classevent_detail_et_release);
		// Nine slots match the nine-image cap in initView. initView reveals layout_pic_1, _2 and
		// _3 at image indexes 0, 3 and 6.
		iv_pics = new ImageView[9];
		iv_pics[0] = (ImageView) findViewById(R.id.gyb_classevent_detail_iv_pic_1);
		iv_pics[1] = (ImageView) findViewById(R.id.gyb_classevent_detail_iv_pic_2);
		iv_pics[2] = (ImageView) findViewById(R.id.gyb_classevent_detail_iv_pic_3);
		iv_pics[3] = (ImageView) findViewById(R.id.gyb_classevent_detail_iv_pic_4);
		iv_pics[4] = (ImageView) findViewById(R.id.gyb_classevent_detail_iv_pic_5);
		iv_pics[5] = (ImageView) findViewById(R.id.gyb_classevent_detail_iv_pic_6);
		iv_pics[6] = (ImageView) findViewById(R.id.gyb_classevent_detail_iv_pic_7);
		iv_pics[7] = (ImageView) findViewById(R.id.gyb_classevent_detail_iv_pic_8);
		iv_pics[8] = (ImageView) findViewById(R.id.gyb_classevent_detail_iv_pic_9);
		db = FinalDb.create(this);
		fb = FinalBitmap.create(this);
		pf_gyb = this.getSharedPreferences("gyb_data.xml", Context.MODE_PRIVATE);
		bean = GybData.getInstance().getClassEventBean();
		// getPraiseBean queries db, so db must be created before this line. The praise record is
		// attached to the bean here because initView reads it.
		bean.setPraiseBean(getPraiseBean(bean.getDyn_id()));
		userBean = GybData.getInstance().getUserBean();
		kids = userBean.getKids();
		user_id = userBean.getUser_id();
		userType = userBean.getUsertype();
	}

	
	/**
	 * 初始化数据
	 * 
	 */
	private void initView() {
		tv_name.setText(bean.getU_username() + " ");
		tv_title.setText(bean.getU_description());
		tv_time.setText(MyData.getStandardDate(MyData.getLongTime(bean.getCreated_at())));
		tv_classname.setText(bean.getClassname() + " ");
		
		tv_content.setVisibility(View.GONE);
		layout_comment.setVisibility(View.GONE);
		// Fixes the avatar to a 50dp square before the image loads.
		iv_head.setLayoutParams(new LinearLayout.LayoutParams(Util.dip2px(this, 50), Util.dip2px(this, 50)));

		fb.configLoadingImage(Util.getGybDefaultHeadBitmap(this));
		fb.display(iv_head, bean.getU_profile_img());
		
		//动态内容
		String content = bean.getContent().trim();
		if(!TextUtils.isEmpty(content)){
			tv_content.setVisibility(View.VISIBLE);
			tv_content.setText(bean.getContent());
		}
		//赞数
		if(bean.getLiked() >= 0){
			tv_praise.setText(String.valueOf(bean.getLiked()));
		}else{
			tv_praise.setText(String.valueOf(0));
		}
		
		ArrayList<ClassEventLikedUserBean> liked_user = bean.getLiked_user();
		boolean isZan = false;
		//判断自己是否点赞
		if(liked_user !=null && liked_user.size()> 0){
			for (int i=0;i<liked_user.size();i++) {
				if(liked_user.get(i).getLiked_user() == user_id){
					isZan = true;
					break;
				}
			}
		}
		// When the event is already liked, no click listener is attached, so tapping does nothing.
		// Otherwise a tap rejects the user's own event and a locally recorded like before calling
		// updataPraise.
		if(bean.getPraiseBean().getPraise() == 1 || isZan == true){
			layout_praise.setBackgroundResource(R.drawable.gyb_classevent_list_item_praise_p);
		}else{ 
			layout_praise.setBackgroundResource(R.drawable.gyb_classevent_list_item_praise_l);
			layout_praise.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if(user_id == bean.getUser_id()){
						showToask("您不能赞自己发布的动态!");
					}else if(bean.getPraiseBean().getPraise() == 1){
						showToask("您已赞过此条动态!");
					}else{
						updataPraise();
					}
				}
			});
		}		
		
		//动态图片数据处理
		final ArrayList<ClassEventImgPathBean> paths = bean.getImages();
		boolean isShow = false;
		// Cell size depends on image count. If Util.dip2px returns 570 here, two images get 285px
		// squares and three or more get 190px squares. With a single image isShow stays false and
		// the layout's own size is kept.
		int maxWidth = Util.dip2px(this, 285);
		if(paths.size() >= 2){
			if(paths.size() == 2){ //2张图片
				maxWidth = maxWidth/2;
			}else if(paths.size() > 2){ //2张以上图片
				maxWidth = maxWidth/3;
			}
			isShow = true;
		}
		for (int i = 0; i < paths.size(); i++) {
			// Images past the ninth are ignored, since iv_pics has only nine slots.
			if(i >= 9){ //最多9张图片
				break;
			}
			switch (i) {
			case 0:
				layout_pic_1.setVisibility(View.VISIBLE);
				break;
			case 3:
				layout_pic_2.setVisibility(View.VISIBLE);
				break;
			case 6:
				layout_pic_3.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
			if(isShow){
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(maxWidth,maxWidth);
				iv_pics[i].setLayoutParams(params);
				iv_pics[i].setScaleType(ImageView.ScaleType.FIT_XY);
			}
			String path = paths.get(i).getPath();
			// Swaps the last four characters for "_th.jpg" to load a thumbnail, so "a/b.jpg"
			// becomes "a/b_th.jpg". A path shorter than four characters throws
			// StringIndexOutOfBoundsException.
			path = path.substring(0, path.length()-4) + "_th.jpg";
			fb.configLoadingImage(Util.getGybLoadingBitmap(this));
			fb.display(iv_pics[i], path);
			// The tag carries the image index, which the click handler reads back to open
			// PictureActivity at that position with the full path list.
			iv_pics[i].setTag(i);
			iv_pics[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("data", paths);
					bundle.putInt("index", Integer.parseInt(String.valueOf(arg0.getTag())));
					Util.startActivity(ClassEventDetailActivity.this, PictureActivity.class, bundle, false);					
				}
			});
		}
		
		//评论按钮
		btn_comment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				adapterRelease("");
			}
		});
		
		//评论条目
		ArrayList<ClassEventCommentBean> comments_old = bean.getComments();//全部评论
		ArrayList<ClassEventCommentBean> comments_new = new ArrayList<ClassEventCommentBean>();//筛选后的评论
		for (int i = 0; i < comments_old.size(); i++) {
			final ClassEventCommentBean commentBean = comments_old.get(i);
			// A comment is kept if the current user wrote it, or if either the viewer's or the
			// commenter's user type is below 20. Otherwise it is kept only when its getName()
			// equals the username of one of the user's kids. With no kids, such comments are
			// dropped.
			if(user_id == commentBean.getU_user_id()
					|| (Util.getUserType(userType) < 20 || Util.getUserType(commentBean.getU_usertype()) < 20)){
				comments_new.add(commentBean);
				continue;
			}
			if(kids == null || kids.size() <=0){
				continue;
			}
			for (int j = 0; j < kids.size(); j++) {
				if(commentBean.getName().equals(kids.get(j).getUsername())){
					comments_new.add(commentBean);
					break;
				}
			}
		}	
		if(comments_new != null && comments_new.size() > 0){
			layout_comment.setVisibility(View.VISIBLE);
			for (int i = 0; i < comments_new.size(); i++) {
				final ClassEventCommentBean commentBean = comments_new.get(i);
				TextView tv = new TextView(this);
				tv.setTextColor(Color.parseColor("#6C6C6C"));
				tv.setBackgroundResource(R.drawable.gyb_tv_click_bg);
				tv.setText(commentBean.getU_username() + "：" + commentBean.getContent());
				// Inserting at index 0 shows the last kept comment at the top, reversing list
				// order.
				layout_comment.addView(tv, 0);
				tv.setOnClickListener(new View.OnClickListener() {//评论条目点击			
					@Override
					public void onClick(View v) {
						adapterRelease(commentBean.getU_username());
					}
				});
			}
		}
		// The delete button is shown only when the user type is 10 or less and the user is the
		// author. The listener is attached either way, but a GONE button cannot be tapped.
		if((Util.getUserType(userType) <= 10) && user_id == bean.getU_user_id()){//权限<=10且是发布人-->显示删除功能
			btn_delete.setVisibility(View.VISIBLE);
		}else{
			btn_delete.setVisibility(View.GONE);
		}
		btn_delete.setOnClickListener(new View.OnClickListener() {//删除按钮	
			@Override
			public void onClick(View arg0) {
				deleteEventClick();
			}
		});
	}
	

	/**
	 * 查询并获取动态点赞的ClassEventPraiseBean对象
	 * @param dyn_id 点赞状态动态点对应的id
	 * @return 点赞状态对象
	 */
	public  ClassEventPraiseBean getPraiseBean(int dyn_id){
		// Returns the first stored praise record for dyn_id. If there is none, it saves a new one
		// with praise 0, so the update in handler case 2 has a row to match.
		ClassEventPraiseBean praiseBean = null;
		List<ClassEventPraiseBean> praises = db.findAllByWhere(ClassEventPraiseBean.class, "dyn_id = " + dyn_id);
		if(praises == null || praises.size() <= 0){
			praiseBean = new ClassEventPraiseBean(0, dyn_id);
			db.save(praiseBean);
		}else{
			praiseBean = praises.get(0);
		}
		return praiseBean;
	}
	
	//赞
	private Handler handler =  new Handler(){
		public void handleMessage(android.os.Message msg) {
			Bundle b = null;
			if(msg.obj instanceof Bundle){
				b = (Bundle) msg.obj;
			}
			switch (msg.what) {
			// On code 2 the like is applied locally: the flag is set to 1, the count goes up by
			// one, the record is persisted, and layout_praise is disabled so later taps are
			// ignored.
			case 2:
				bean.getPraiseBean().setPraise(1);
				bean.setLiked(bean.getLiked() + 1);
				db.update(bean.getPraiseBean(), "dyn_id = " + bean.getDyn_id());
				layout_praise.setBackgroundResource(R.drawable.gyb_classevent_list_item_praise_p);
				tv_praise.setText(String.valueOf(bean.getLiked()));
				layout_praise.setEnabled(false);
				break;
			case -1:
				showToask(String.valueOf(msg.obj));
				break;
			case -2:
				showToask("网络连接失败..");
				break;
			case 3://评论
				// Replaces every stored comment for this dyn_id with the list carried in the
				// message.
				int dyn_id = b.getInt("dyn_id");
				ArrayList<ClassEventCommentBean> comments = b.getParcelableArrayList("comments");
				db.deleteByWhere(ClassEventCommentBean.class, "dyn_id = " + dyn_id);
				for (int i = 0; i< comments.size(); i++) {
					//存储评论
					db.save(comments.get(i));
				}
				break;
			case 4: //删除事件
				deleteSuccess();
				break;
			case -129 : //无Token
				Util.ESCLogin(ClassEventDetailActivity.this, db, pf_gyb);
				showToask(String.valueOf(msg.obj));
				break;
			default:
				break;
			}
		};
	};
	
	
	/**
	 * 赞接口
	 * 
	 * token
	 * dyn_id						(dyn_id)
	 */
	public void updataPraise() {
		// Nothing is sent when Util.checkInter returns false.
		if(Util.checkInter(this)){
			// 请求参数
			AjaxParams params = new AjaxParams();
			// The stored token passes through Util.deciphering before being sent.
			params.put("token", Util.deciphering(GybData.getInstance().getToken()));
			params.put("dyn_id", String.valueOf(bean.getDyn_id()));
			GybHttp.httpRequest("chat/dynlike", params, handler, 5, true,null);		
		}
	}	

	/**
	 * 评论 点击事件
	 * 
	 */
	public void adapterRelease(String name) {
		// An empty name sets the plain "评论" hint, and any other name sets a reply hint.
		// sendReleaseClick later reads that hint back to build the content.
		et_release.setText("");
		et_release.requestFocus();
		if(TextUtils.isEmpty(name)){
			et_release.setHint("评论");
		}else{
			et_release.setHint("[回复:" + name + "]");
		}
		InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		im.showSoftInput(et_release, 0);
	}
	
	/**
	 * 评论点击发送事件
	 * 
	 */
	public void sendReleaseClick(View view) {
		if(Util.checkInter(this)){
			// Any hint other than "评论" is prefixed to the typed text, so hint "[回复:A]" with text
			// "ok" sends "[回复:A]ok". The emptiness check looks only at the typed text, so a hint
			// alone is never sent.
			String hint = et_release.getHint().toString().trim();
			String content;
			if(hint.equals("评论")){
				content =  et_release.getText().toString().trim();
			}else{
				content =  hint + et_release.getText().toString().trim();
			}		
			if(TextUtils.isEmpty(et_release.getText().toString().trim())){
				showToask("请输入评论内容!");
			}else{
				if(bean == null){
					showToask("系统错误,请稍后再试!");
				}else{
					ClassEventCommentBean cecb = new ClassEventCommentBean();
					cecb.setU_user_id(userBean.getUser_id());
					cecb.setU_username(userBean.getUsername());
					cecb.setContent(content);
					// The new comment is added to the end of the bean's list and to the top of
					// layout_comment before the request is sent.
					bean.getComments().add(bean.getComments().size(), cecb);
					
					TextView tv = new TextView(this);
					tv.setTextColor(Color.parseColor("#6C6C6C"));
					tv.setBackgroundResource(R.drawable.gyb_tv_click_bg);
					tv.setText(cecb.getU_username() + "：" + cecb.getContent());
					layout_comment.addView(tv, 0);
					layout_comment.setVisibility(View.VISIBLE);
					
				    // 请求参数
					AjaxParams params = new AjaxParams();
					params.put("token", Util.deciphering(GybData.getInstance().getToken()));
					params.put("content", content);
					params.put("dyn_id", String.valueOf(bean.getDyn_id()));
					GybHttp.httpRequest("chat/dyncomment", params, handler, 5, true,null);
					closeInput();//关闭输入框
				}
			}
		}		
	}
	
	/**
	 * 删除点击事件
	 * token
	 * dyn_id						(dyn_id)
	 */
	public void deleteEventClick() {
		// Local cleanup happens only later, when the handler receives code 4 and calls
		// deleteSuccess.
		closeInput();
		// 请求参数
		AjaxParams params = new AjaxParams();
		params.put("token", Util.deciphering(GybData.getInstance().getToken()));
		params.put("dyn_id", String.valueOf(bean.getDyn_id()));
		GybHttp.httpRequest("chat/dyndel", params, handler, 5,true,null);
	}
	
	/**
	 * 删除事件完成操作
	 */
	private void deleteSuccess() {
		showToask("成功删除!");
		deleteData();
		//移除该动态的未读提醒
		ArrayList<ClassEventUnreadBean> unreadBeans = GybData.getInstance().getClassEventUnreadBeans();
		ArrayList<ClassEventUnreadBean> deleteBeans = new ArrayList<ClassEventUnreadBean>();
		for (int i = 0; i < unreadBeans.size(); i++) {
			if(unreadBeans.get(i).getDyn_id() == bean.getDyn_id()){
				deleteBeans.add(unreadBeans.get(i));
			}
		}
		unreadBeans.removeAll(deleteBeans);
		// Clears the current event in GybData before finishing.
		GybData.getInstance().setClassEventBean(null);
		finish();
	}
	
	
	/**
	 * 删除该条动态数据
	 */
	public void deleteData(){
		// Removes the event's rows from five tables, all keyed by dyn_id.
		db.deleteByWhere(ClassEventBean_2.class, "dyn_id =" + bean.getDyn_id());
		db.deleteByWhere(ClassEventImgPathBean.class, "dyn_id =" + bean.getDyn_id());
		db.deleteByWhere(ClassEventCommentBean.class, "dyn_id =" + bean.getDyn_id());
		db.deleteByWhere(ClassEventLikedUserBean.class, "dyn_id =" + bean.getDyn_id());
		db.deleteByWhere(ClassEventUnreadBean.class, "dyn_id =" + bean.getDyn_id());
	}
	
	
	
	/**
	 * 关闭输入框
	 */
	public void closeInput() {
		InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard using the edit field's window token, then clears the typed text.
		im.hideSoftInputFromWindow(et_release.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
		et_release.setText("");
	}
	
	/**
	 * 返回按钮 点击事件
	 * 
	 * @param view
	 */
	public void BackClick(View view) {
		finish();
	}


	public void showToask(String msg){
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
}
