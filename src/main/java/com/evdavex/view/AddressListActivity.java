/*
 * Shows the people in the signed-in user's classes as a sorted list with a side letter bar, and
 * opens AddressDetailsActivity for a tapped person. When a user of type 10 or less starts it with
 * a class bean, only that class is shown from the passed bean. Otherwise the cached user/relation
 * reply is parsed into GybData and shown, and a fresh request is sent. Each successful reply is
 * cached, rebuilt into userInfos, then copied and sorted into datas for the adapter.
 */
package com.evdavex.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evdavex.adapter.AddressListAdapter;
import com.evdavex.bean.AddressBean;
import com.evdavex.bean.AddressUserBean;
import com.evdavex.bean.DatabaseBean;
import com.evdavex.bean.UserBean;
import com.evdavex.biz.DataParse;
import com.evdavex.biz.GybData;
import com.evdavex.network.GybHttp;
import com.evdavex.util.PinyinComparator;
import com.evdavex.util.Util;
import com.evdavex.view.myself.SideBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalDb;
import net.tsz.afinal.http.AjaxParams;

public class AddressListActivity extends FinalActivity {
	private ListView lv;
	private AddressListAdapter adapter;
	private SideBar sideBar;
	private WindowManager mWindowManager;
	private TextView dialogText;
	/**
	 * Working list filled by disposeData; disposeDataClass and disposeDataAll clear it before
	 * rebuilding.
	 */
	private ArrayList<AddressUserBean> userInfos = new ArrayList<AddressUserBean>();
	/**
	 * Sorted copy of userInfos, replaced on each dataSort; the adapter and the click listener both
	 * read it by position.
	 */
	private AddressUserBean[] datas;
	private FinalDb db;
	private SharedPreferences pf_gyb;
	private FinalBitmap fb;
	private UserBean userBean;
	/**
	 * Result of Util.getUserType for the signed-in user; ≤10 allows single-class mode and ≥20
	 * filters contacts in disposeData.
	 */
	private int userType;
	private AddressBean addressBean;
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// The raw reply is cached first; the rebuild then reads the list held by GybData,
				// not msg.obj.
				saveStr(String.valueOf(msg.obj));
				// Same test as in setUpView, so a refresh keeps showing the single class the
				// screen was opened with.
				if (addressBean != null&&userType<=10) {
					disposeDataClass();
				} else {
					disposeDataAll();
				}
				dataSort();
				adapter.change(datas);
				break;
			case -1:
				showToask(String.valueOf(msg.obj));
				break;
			case -2:
				showToask("网络连接超时..");
				break;
			case -129:// 登录失效
				Util.ESCLogin(AddressListActivity.this, db, pf_gyb);
				showToask(String.valueOf(msg.obj));
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gyb_addresslist);

		mWindowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		setUpView();
	}

	/**
	 * 初始化布局
	 */
	private void setUpView() {
		lv = (ListView) findViewById(R.id.gyb_addresslist_list);
		sideBar = (SideBar) findViewById(R.id.gyb_addresslist_sideBar);

		// Inflated without a parent because it is attached straight to the window as an 80dp
		// square overlay that takes no focus or touches, so it never blocks the list; SideBar
		// writes the current letter into it.
		dialogText = (TextView) LayoutInflater.from(this).inflate(R.layout.gyb_address_list_position, null);
		dialogText.setVisibility(View.INVISIBLE);

		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(Util.dip2px(this, 80), Util.dip2px(this, 80), WindowManager.LayoutParams.TYPE_APPLICATION, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, PixelFormat.TRANSLUCENT);
		mWindowManager.addView(dialogText, lp);
		sideBar.setTextView(dialogText);

		db = FinalDb.create(this);
		fb = FinalBitmap.create(this);
		fb.configLoadingImage(Util.getGybDefaultHeadBitmap(this));
		pf_gyb = getSharedPreferences("gyb_data.xml", MODE_PRIVATE);
		userBean = GybData.getInstance().getUserBean();
		userType = Util.getUserType(userBean.getUsertype());
		if (getIntent().getExtras() != null) {
			if (getIntent().getExtras().getSerializable("bean") != null) {
				addressBean = (AddressBean) getIntent().getExtras().getSerializable("bean");
			}
		}
		// Class mode builds from the passed bean alone and sends no request here; refreshClick
		// still fetches, and disposeDataClass then picks the fresh bean with the same class_id.
		if (addressBean != null&&userType<=10) {
			disposeData(addressBean);
			dataSort();
		}else {
			// The cached reply is shown first; getUserRelation is called whether or not a cache
			// row exists.
			List<DatabaseBean> database = db.findAllByWhere(DatabaseBean.class, "key = 'user/relation'");
			if (database != null && database.size() > 0) {
				ArrayList<AddressBean> addressListBeans = DataParse.parseRelation(database.get(0).getJsonStr());
				GybData.getInstance().setAddressListBeans(addressListBeans);
				disposeDataAll();
				dataSort();
			}
			getUserRelation();
		}
		
		adapter = new AddressListAdapter(this, datas, fb);
		lv.setAdapter(adapter);
		sideBar.setListView(lv);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Bundle bundle = new Bundle();
				// arg2 indexes datas, the array last given to the adapter.
				bundle.putSerializable("data", datas[arg2]);
				Util.startActivity(AddressListActivity.this, AddressDetailsActivity.class, bundle, false);
			}
		});
	}

	/**
	 * 请求
	 */
	public void getUserRelation() {
		if (Util.checkInter(this)) {
			AjaxParams params = new AjaxParams();
			params.put("token", Util.deciphering(GybData.getInstance().getToken()));
			GybHttp.httpRequest("user/relation", params, handler, 5, true, null);
		}
	}

	public void saveStr(String str) {
		// Only one cached row per key is kept: the old one is deleted before the new text is
		// saved.
		db.deleteByWhere(DatabaseBean.class, "key = 'user/relation'");
		DatabaseBean databaseBean = new DatabaseBean("user/relation", str);
		db.save(databaseBean);
	}

	/**
	 * 老师处理A_Z一个班
	 */
	public void disposeDataClass() {
		userInfos.clear();
		ArrayList<AddressBean> Lists = GybData.getInstance().getAddressListBeans();
		for (int i = 0; i < Lists.size(); i++) {
			if (Lists.get(i).getClass_id() == addressBean.getClass_id()) {
				// The field is replaced with the fresh bean so later refreshes match against
				// current data; if no class_id matches, userInfos stays empty.
				addressBean = Lists.get(i);
				disposeData(addressBean);
				break;
			}
		}
	}

	/**
	 * 处理A_Z所有班
	 */
	public void disposeDataAll() {
		userInfos.clear();
		ArrayList<AddressBean> Lists = GybData.getInstance().getAddressListBeans();
		// Only the first AddressBean of each class_id is used, so a class listed twice adds its
		// members once.
		ArrayList<Integer> classIds = new ArrayList<Integer>();
		for (int i = 0; i < Lists.size(); i++) {
			AddressBean bean = Lists.get(i);
			if (!classIds.contains(bean.getClass_id())) {
				classIds.add(bean.getClass_id());
				disposeData(bean);
			}
		}
	}

	/**
	 * 更新数据(userInfos)
	 * @param bean
	 */
	public void disposeData(AddressBean bean) {
		// Adds the class members other than the signed-in user. A user of type ≥20 only gets
		// members of type ≤10. A member already present, by AddressUserBean's equals, instead gets
		// this class name appended to every stored entry with the same user id, e.g. 1A becomes
		// 1A,2B.
		ArrayList<AddressUserBean> users = bean.getUserInfos();
		for (int i = 0; i < users.size(); i++) {
			AddressUserBean info = users.get(i);
			if (userBean.getUser_id() != info.getUser_id()) {
				if (!userInfos.contains(info)) {
					if (userType>=20) {//家长
						if (Util.getUserType(info.getUsertype())<=10) {
							userInfos.add(info);
						}
					}else {
						userInfos.add(info);
					}
					// Set even when the type filter above skipped the member.
					info.setClassname(bean.getClassname());
				} else {
					for (int k = 0; k < userInfos.size(); k++) {
						if (userInfos.get(k).getUser_id() == info.getUser_id()) {
							userInfos.get(k).setClassname(userInfos.get(k).getClassname() + "," + bean.getClassname());
						}
					}
				}
			}
		}
	}

	/**
	 * 排序
	 */
	public void dataSort() {
		// A new array each time, so the adapter only sees the new order once it is passed through
		// change or the constructor.
		datas = new AddressUserBean[userInfos.size()];
		for (int i = 0; i < userInfos.size(); i++) {
			datas[i] = userInfos.get(i);
		}
		Arrays.sort(datas, new PinyinComparator());
	}

	public void refreshClick(View view) {
		getUserRelation();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with addView in setUpView, since the overlay belongs to the window, not to the
		// activity's layout.
		mWindowManager.removeView(dialogText);
	}

	public void showToask(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
}
