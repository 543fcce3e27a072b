/*
 * Shows the messages of one public account, chosen by the public_id and pulblic_name extras. Rows
 * cached in FinalDb for that id appear first, then getDataList asks "chat/publicdetail" for fresh
 * ones. On code 1 the handler calls succes, which replaces both the cache and the adapter's list
 * with the list held by GybData. Tapping a row opens AlertDetailsActivity with that row's bean.
 */
package com.evdavex.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evdavex.adapter.AlertAdapter;
import com.evdavex.bean.MessagePublicDetailInfoBean;
import com.evdavex.bean.UserBean;
import com.evdavex.biz.GybData;
import com.evdavex.network.GybHttp;
import com.evdavex.util.Util;

import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalDb;
import net.tsz.afinal.http.AjaxParams;

public class AlertActivity extends FinalActivity {
	private ArrayList<MessagePublicDetailInfoBean> datas = new ArrayList<MessagePublicDetailInfoBean>();
	private FinalBitmap fb;
	private int screen_w = 480;
	private FinalDb db;
	private TextView tv_top_title;
	private ListView lv;
	private SharedPreferences pf_gyb;
	private UserBean userBean;
	private AlertAdapter adapter;
	private int public_id;
	private String pulblic_name;

	/**
	 * Codes from GybHttp: 1 refreshes the list, -1 and -129 toast the text in msg.obj, and -2
	 * shows a fixed network-failure message. Code -129 first runs Util.ESCLogin with this screen's
	 * database and preferences.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			Bundle bundle = null;
			if (msg.obj instanceof Bundle) {
				bundle = (Bundle) msg.obj;
			}
			switch (msg.what) {
			case 1:
				succes();
				break;
			case -1:
				showToask(String.valueOf(msg.obj));
				break;
			case -2:
				showToask("网络连接失败..");
				break;
			case -129:
				Util.ESCLogin(AlertActivity.this, db, pf_gyb);
				showToask(String.valueOf(msg.obj));
				break;

			}
		}
	};

	public void succes() {

		// One delete clears all cached rows for this public_id. The loop runs it only when the old
		// list had rows, so with an empty list nothing is deleted before the save below.
		for (int i = 0; i < datas.size(); i++) {
			db.deleteByWhere(MessagePublicDetailInfoBean.class, "public_id ="
					+ public_id);
		}
		datas.clear();
		// datas now refers to GybData's list, so change must hand that list to the adapter.
		datas = GybData.getInstance().getMessagePublicDetailBeans();
		adapter.change(datas);
		// Selecting index getCount scrolls to the last row.
		lv.setSelection(adapter.getCount());
		// Saving each new row lets the next visit show it before the network reply arrives.
		for (int i = 0; i < datas.size(); i++) {
			db.save(datas.get(i));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.gyb_alert);
		setUpView();
		setListener();

	}

	private void setUpView() {

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screen_w = dm.widthPixels;
		tv_top_title = (TextView) findViewById(R.id.gyb_alert_tv_top_title);
		lv = (ListView) findViewById(R.id.gyb_alert_list);
		db = FinalDb.create(this);
		fb = FinalBitmap.create(this);
		fb.configLoadingImage(Util.getGybLoadingBitmap(this));
		pf_gyb = getSharedPreferences("gyb_data.xml", Context.MODE_PRIVATE);
		userBean = GybData.getInstance().getUserBean();

		// Set to -1 when the extra is missing; the value is used in both the cache query and the
		// request.
		public_id = getIntent().getIntExtra("public_id", -1);
		pulblic_name = getIntent().getStringExtra("pulblic_name");

		tv_top_title.setText(pulblic_name);
		// Cached rows load before the adapter is built, so the list is filled while the request is
		// pending.
		datas.addAll(db.findAllByWhere(MessagePublicDetailInfoBean.class,
				"public_id =" + public_id));
		adapter = new AlertAdapter(this, datas, fb, screen_w);
		lv.setAdapter(adapter);
		lv.setSelection(adapter.getCount());
		getDataList();
	}

	public void setListener() {
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				MessagePublicDetailInfoBean bean = (MessagePublicDetailInfoBean) adapter
						.getItem(position);
				Bundle bundle = new Bundle();
				bundle.putString("pulblic_name", pulblic_name);
				bundle.putSerializable("bean", bean);
				Util.startActivity(AlertActivity.this,
						AlertDetailsActivity.class, bundle, false);
			}
		});
	}

	public void getDataList() {
		AjaxParams params = new AjaxParams();
		params.put("token", Util.deciphering(GybData.getInstance().getToken()));
		params.put("public_id", String.valueOf(public_id));

		GybHttp.httpRequest("chat/publicdetail", params, handler, 5,
				true, null);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK // 表示按返回键 时的操作
				&& event.getRepeatCount() == 0)
		{

		}
		return super.onKeyDown(keyCode, event);
	}

	public void BackClick(View view) {
		this.finish();
	}

	public void showToask(String cont) {
		Toast.makeText(this, cont, Toast.LENGTH_SHORT).show();
	}

}
