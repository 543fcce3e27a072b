package com.evdavex.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.evdavex.adapter.ClassEventUnreadAdapter;
import com.evdavex.bean.ClassEventUnreadBean;
import com.evdavex.biz.GybData;
import com.evdavex.network.GybHttp;
import com.evdavex.util.Util;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalDb;
import net.tsz.afinal.http.AjaxParams;

/**
 * 班级动态-未读评论
 */
public class ClassEventUnreadActivity extends Activity {

	private ListView lv;
	private ClassEventUnreadAdapter adapter;
	private FinalDb db;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gyb_classevent_unread);
		lv = (ListView) findViewById(R.id.gyb_classevent_unread_list);
		db = FinalDb.create(this);
		ArrayList<ClassEventUnreadBean> datas = GybData.getInstance().getClassEventUnreadBeans();
		//本地保存的未读评论(去掉当前列表中已保存的)
		ArrayList<ClassEventUnreadBean> dbBeans = (ArrayList<ClassEventUnreadBean>) db.findAll(ClassEventUnreadBean.class);
		for (int i = dbBeans.size() - 1; i >= 0; i--) {
			for (int j = 0; datas != null && j < datas.size(); j++) {
				if (dbBeans.get(i).getId() == datas.get(j).getId()) {
					dbBeans.remove(i);
					break;
				}
			}
		}
		adapter = new ClassEventUnreadAdapter(this, datas, dbBeans, FinalBitmap.create(this));
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ClassEventUnreadBean bean = (ClassEventUnreadBean) adapter.getItem(position);
				if (Util.checkInter(ClassEventUnreadActivity.this)) {
					AjaxParams params = new AjaxParams();
					params.put("token", Util.deciphering(GybData.getInstance().getToken()));
					params.put("dyn_id", String.valueOf(bean.getDyn_id()));
					GybHttp.httpRequest("chat/dyndetail", params, handler, 5, true, null);
				}
			}
		});
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Util.startActivity(ClassEventUnreadActivity.this, ClassEventDetailActivity.class, false);
				break;
			case -1:
				showToask(String.valueOf(msg.obj));
				break;
			case -2:
				showToask("网络连接失败..");
				break;
			case -129:
				Util.ESCLogin(ClassEventUnreadActivity.this, db, getSharedPreferences("gyb_data.xml", Context.MODE_PRIVATE));
				showToask(String.valueOf(msg.obj));
				break;
			default:
				break;
			}
		}
	};

	public void showToask(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
}
