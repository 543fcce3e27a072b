/*
 * Lists the classes from the user/relation data and opens AddressListActivity with the tapped
 * class. On start, the cached reply is parsed into GybData and shown, and then a fresh request is
 * sent. A successful reply is cached, and the class list is rebuilt from GybData and passed to the
 * adapter.
 */
package com.evdavex.view;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.evdavex.adapter.AddressListClassAdapter;
import com.evdavex.bean.AddressBean;
import com.evdavex.bean.DatabaseBean;
import com.evdavex.biz.DataParse;
import com.evdavex.biz.GybData;
import com.evdavex.network.GybHttp;
import com.evdavex.util.Util;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalDb;
import net.tsz.afinal.http.AjaxParams;

public class AddressListClassActivity extends FinalActivity {
	private ListView lv;
	private AddressListClassAdapter adapter;
	private FinalDb db;
	private SharedPreferences pf_gyb;
	/**
	 * Given to the adapter at construction; disposeData clears and refills this same list instead
	 * of replacing it.
	 */
	private ArrayList<AddressBean> datas=new ArrayList<AddressBean>();
	
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Caches the raw reply, then rebuilds from GybData rather than parsing msg.obj.
				saveStr(String.valueOf(msg.obj));
				disposeData();
				adapter.change(datas);
				break;
			case -1:
				showToask(String.valueOf(msg.obj));
				break;
			case -2:
				showToask("网络连接超时..");
				break;
			case -129:// 登录失效
				Util.ESCLogin(AddressListClassActivity.this, db, pf_gyb);
				showToask(String.valueOf(msg.obj));
				break;
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gyb_addresslist_class);
		setUpView();
	}
	/**
	 * 初始化布局
	 */
	private void setUpView() {
		lv=(ListView)findViewById(R.id.gyb_addresslist_class_list);
		db = FinalDb.create(this);
		pf_gyb = getSharedPreferences("gyb_data.xml", MODE_PRIVATE);
		
		// A cached reply, if any, fills the list before the network request below returns.
		List<DatabaseBean> database = db.findAllByWhere(DatabaseBean.class, "key = 'user/relation'");
		if (database != null && database.size() > 0) {
			ArrayList<AddressBean> addressBeans = DataParse.parseRelation(database.get(0).getJsonStr());
			GybData.getInstance().setAddressListBeans(addressBeans);
			disposeData();
		}
		
		adapter=new AddressListClassAdapter(this, datas);
		lv.setAdapter(adapter);
		// Sent on every start, even when a cache exists, as long as Util.checkInter allows it.
		getUserRelation();
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				Bundle bundle=new Bundle();
				// The adapter's item goes under the bean key, which AddressListActivity reads to
				// decide on single-class mode.
				AddressBean bean=(AddressBean) adapter.getItem(arg2);
				bundle.putSerializable("bean", bean);
				Util.startActivity(AddressListClassActivity.this, AddressListActivity.class, bundle, false);
			}
		});
	}
	/**
	 * 请求
	 */
	public void getUserRelation() {
		if (Util.checkInter(this)) {
			AjaxParams params=new AjaxParams();
			params.put("token", Util.deciphering(GybData.getInstance().getToken()));
			GybHttp.httpRequest("user/relation", params, handler, 5,true,null);
		}
	}
	public void refreshClick(View view) {
		getUserRelation();
	}
	
	public void saveStr(String str) {
		// Keeps a single cached row for the key by deleting before saving.
		db.deleteByWhere(DatabaseBean.class, "key = 'user/relation'");
		DatabaseBean databaseBean=new DatabaseBean("user/relation", str);
		db.save(databaseBean);
	}
	
	public void disposeData() {
		datas.clear();
		ArrayList<AddressBean> addressBeans=GybData.getInstance().getAddressListBeans();
		for (int i = 0; i < addressBeans.size(); i++) {
			// Skips beans equal to one already listed, as judged by AddressBean's equals.
			if (!datas.contains(addressBeans.get(i))) {
				datas.add(addressBeans.get(i));
			}
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	public void showToask(String msg) {
		Toast.makeText(this, msg,Toast.LENGTH_SHORT).show();
	}
}
