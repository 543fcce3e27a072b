/*
 * Shows one contact picked from the address list: the name, class, and either a description or a
 * shortened birthday depending on the signed-in user's type, plus a list of phone entries. Entries
 * cached in FinalDb under the contact's relation_uid are shown at once. A user/phone request is
 * then sent, and its reply reaches the Handler, where success swaps in the detail list held by
 * GybData and saves it again. Tapping an entry dials its number. The send-message button works out
 * the two chat participant ids and opens ChatActivity, and asks the user to pick a child when
 * several match.
 */
package com.evdavex.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evdavex.adapter.AddressDetailsAdapter;
import com.evdavex.bean.AddressBean;
import com.evdavex.bean.AddressDetailsBean;
import com.evdavex.bean.AddressUserBean;
import com.evdavex.bean.UserBean;
import com.evdavex.bean.UserKidBean;
import com.evdavex.biz.GybData;
import com.evdavex.network.GybHttp;
import com.evdavex.util.Util;

import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalDb;
import net.tsz.afinal.http.AjaxParams;

public class AddressDetailsActivity extends FinalActivity {
	private ListView lv;
	private AddressDetailsAdapter adapter;
	private TextView tv_name,tv_title,tv_birthday;
	private AddressUserBean userInfo;
	private ArrayList<AddressBean> addressBeans;
	private FinalDb db;
	private SharedPreferences pf_gyb;
	private FinalBitmap fb;
	/**
	 * Starts empty rather than null so the cached rows can be added in setUpView; disposeData
	 * later replaces the reference, and the item click listener reads this field, so taps index
	 * the list last handed to the adapter.
	 */
	private ArrayList<AddressDetailsBean> addressDetailsBeans=new ArrayList<AddressDetailsBean>();
	private UserBean userBean;
	/**
	 * Receives GybHttp results on the main thread: what 1 is success, -1 carries a server message
	 * in obj, -2 is a timeout, and -129 marks an invalid login, which is passed to Util.ESCLogin
	 * before the message is shown.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				disposeData();
				break;
			case -1:
				showToask(String.valueOf(msg.obj));
				break;
			case -2:
				showToask("网络连接超时..");
				break;
			case -129://登录失效
				Util.ESCLogin(AddressDetailsActivity.this, db, pf_gyb);
				showToask(String.valueOf(msg.obj));
				break;
			}
		};
	};
	/**
	 * Replaces the shown phone entries with the list now held by GybData: cached rows for this
	 * contact's relation_uid are deleted, the adapter is pointed at the new list, and each entry
	 * is saved so the next visit can show it before the network answers.
	 */
	public void disposeData() {
		for (int i = 0; i < addressDetailsBeans.size(); i++) {
			db.deleteByWhere(AddressDetailsBean.class,"relation_uid ="+userInfo.getUser_id());
		}
		addressDetailsBeans.clear();
		addressDetailsBeans=GybData.getInstance().getAddressDetailsBeans();
		adapter.change(addressDetailsBeans);
		for (int i = 0; i < addressDetailsBeans.size(); i++) {
			db.save(addressDetailsBeans.get(i));
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gyb_address_details);
		setUpView();
	}
	private void setUpView() {
		lv=(ListView)findViewById(R.id.gyb_address_details_list);
		tv_name=(TextView)findViewById(R.id.gyb_address_details_tv_name);
		tv_title=(TextView)findViewById(R.id.gyb_address_details_tv_title);
		tv_birthday=(TextView)findViewById(R.id.gyb_address_details_tv_birthday);
		// The caller must pass an AddressUserBean under the data key; getExtras() is dereferenced
		// directly, so an intent without extras throws a NullPointerException here.
		userInfo=(AddressUserBean)getIntent().getExtras().getSerializable("data");
		

		db=FinalDb.create(this);
		fb=FinalBitmap.create(this);
		fb.configLoadingImage(Util.getGybDefaultHeadBitmap(this));
		pf_gyb=getSharedPreferences("gyb_data.xml", MODE_PRIVATE);
		userBean=GybData.getInstance().getUserBean();
		addressBeans=GybData.getInstance().getAddressListBeans();
		// Cached entries are loaded first so the list is filled before the user/phone reply
		// arrives.
		addressDetailsBeans.addAll(db.findAllByWhere(AddressDetailsBean.class, "relation_uid = "+userInfo.getUser_id()));
		adapter=new AddressDetailsAdapter(this, addressDetailsBeans,fb);
		lv.setAdapter(adapter);
		tv_name.setText(userInfo.getUsername());
		// A raw usertype of 20 or more shows description and class and hides the birthday;
		// anything lower shows only the class in parentheses plus the birthday.
		if (userBean.getUsertype()>=20) {
			tv_title.setText(userInfo.getDescription()+" ("+userInfo.getClassname()+")");
			tv_birthday.setVisibility(View.GONE);
		}else {
			tv_title.setText("("+userInfo.getClassname()+")");
			// Keeps at most the first 10 characters: a 19-character value is cut to 10, and a
			// 7-character value is kept whole.
			tv_birthday.setText(userInfo.getBirthday().substring(0, Math.min(10, userInfo.getBirthday().length())));
		}
		
		// The token goes through Util.deciphering before sending; user_id is sent both as a
		// request parameter and in the bundle handed to GybHttp.
		AjaxParams params=new AjaxParams();
		params.put("token",Util.deciphering(GybData.getInstance().getToken()));
		params.put("user_id",String.valueOf(userInfo.getUser_id()));
		Bundle gyb_bundle=new Bundle();
		gyb_bundle.putInt("user_id", userInfo.getUser_id());
		GybHttp.httpRequest("user/phone", params, handler, 5,true,gyb_bundle);
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				AddressDetailsBean bean=addressDetailsBeans.get(arg2);
				// ACTION_CALL dials straight away; any exception from startActivity, such as a
				// missing call permission, is only printed and the tap has no other effect.
				Intent intent=new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + bean.getPhone()));
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
			}
		});
	}
	/**
	 * Builds the participants of a new chat (thread_id 0, type 1) and opens ChatActivity; when
	 * Util.checkInter reports no connection nothing happens. thread_type starts at 1 and becomes 3
	 * only in the type ≤10 branch when the first phone entry also has type ≤10.
	 */
	public void sendMessageClick(View view) {
		if (Util.checkInter(this)) {
			int thread_type=1;
			int p1_id=0;
			int p2_id=0;
			// Type ≤10 branch: p1 is the user id of the first phone entry and p2 is the contact,
			// so the entries must already be loaded or the click is refused with a toast.
			if (Util.getUserType(userBean.getUsertype())<=10) {//老师
				if (addressDetailsBeans.size()<=0) {
					showToask("无对话人物!");
					return;
				}
				p1_id=addressDetailsBeans.get(0).getUser_id();
				if (Util.getUserType(addressDetailsBeans.get(0).getUsertype())<=10) {
					thread_type=3;//老师对老师
				}
				p2_id=userInfo.getUser_id();
			}else if(Util.getUserType(userBean.getUsertype())>=20){//家长
				p1_id=userInfo.getUser_id();
				ArrayList<UserKidBean> kids=GybData.getInstance().getUserBean().getKids();
				if (kids.size()<1) {
					showToask("无孩子信息!");
					return;
				}
				// With one kid no class check is made; with several, only kids sharing a class
				// with the contact count, e.g. 3 kids with 2 matches opens the chooser dialog, 1
				// match is used directly, 0 matches shows a toast.
				if (kids.size()==1) {
					p2_id=kids.get(0).getUser_id();
				}else {
					ArrayList<Integer> indexs=getClassCount(p1_id, kids);
					if (indexs.size()==0) {
						showToask("您没有孩子在此老师班级!");
						return;
					}else if (indexs.size()==1) {
						p2_id=kids.get(indexs.get(0)).getUser_id();
					}else if (indexs.size()>1) {
						ArrayList<UserKidBean> choosekids=new ArrayList<UserKidBean>();
						for (int i = 0; i < indexs.size(); i++) {
							choosekids.add(kids.get(indexs.get(i)));
						}
						chooseKid(choosekids,thread_type,p1_id);
						return;
					}
				}
			}
			Bundle bundle=new Bundle();
			bundle.putInt("thread_id", 0);
			bundle.putInt("type", 1);
			bundle.putString("name", userInfo.getUsername());
			bundle.putInt("thread_type", thread_type);
			bundle.putInt("p1_id", p1_id);
			bundle.putInt("p2_id", p2_id);
			bundle.putSerializable("data",userInfo);
			Util.startActivity(this, ChatActivity.class, bundle,false);
		}
	}
	/**
	 * Returns positions in kids of children listed in any class that also lists uid. Only the
	 * first AddressBean per class_id is examined, and numbers stops a kid found in two classes
	 * from being added twice. Example: class 3 lists users 50 and 7, class 4 lists 50 and 9, kids
	 * are [7, 9, 11], uid 50 gives [0, 1].
	 */
	public ArrayList<Integer> getClassCount(int uid,ArrayList<UserKidBean> kids) {
		ArrayList<Integer> indexs=new ArrayList<Integer>();
		ArrayList<Integer> classIds=new ArrayList<Integer>();
		ArrayList<Integer> numbers=new ArrayList<Integer>();
		for (int i = 0; i < addressBeans.size(); i++) {
			if (!classIds.contains(addressBeans.get(i).getClass_id())) {
				classIds.add(addressBeans.get(i).getClass_id());
				ArrayList<AddressUserBean> userInfos = addressBeans.get(i).getUserInfos();
				for (int j = 0; j < userInfos.size(); j++) {
					if (uid==userInfos.get(j).getUser_id()) {
						for (int j2 = 0; j2 < userInfos.size(); j2++) {
							for (int k = 0; k < kids.size(); k++) {
								if (userInfos.get(j2).getUser_id()==kids.get(k).getUser_id()&&!numbers.contains(kids.get(k).getUser_id())) {
									indexs.add(k);
									numbers.add(kids.get(k).getUser_id());
								}
							}
						}
						// Once uid is found, this class's members have all been matched, so the
						// rest of the class is skipped.
						break;
					}
				}
			}
		}
		return indexs;
	}
	
	/**
	 * Lists kid names in choosekids order, so the tapped index maps straight back to the same kid;
	 * the thread_type and p1_id already worked out go into the chat bundle, and the cancel button
	 * only closes the dialog.
	 */
	public void chooseKid(final  ArrayList<UserKidBean> choosekids, final int thread_type,final int p1_id) {
		String[] names=new String[choosekids.size()];
		for (int i = 0; i < choosekids.size(); i++) {
			names[i]=choosekids.get(i).getUsername();
		}
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		builder.setTitle("选择");
		builder.setNegativeButton("取消", null);
		builder.setItems(names, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				int p2_id=choosekids.get(which).getUser_id();
				Bundle bundle=new Bundle();
				bundle.putInt("thread_id", 0);
				bundle.putInt("type", 1);
				bundle.putString("name",userInfo.getUsername());
				bundle.putInt("thread_type", thread_type);
				bundle.putInt("p1_id", p1_id);
				bundle.putInt("p2_id", p2_id);
				bundle.putSerializable("data",userInfo);
				Util.startActivity(AddressDetailsActivity.this, ChatActivity.class, bundle, false);
			}
		});
		builder.create().show();
	}
	
	public void BackClick(View view) {
		finish();
	}
	
	public void showToask(String msg) {
		Toast.makeText(this, msg,Toast.LENGTH_SHORT).show();
	}
}
