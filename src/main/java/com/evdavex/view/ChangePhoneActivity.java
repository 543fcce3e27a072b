/*
 * Lets the user change the phone number. sureClick requires both fields to be non-empty and equal,
 * then sends the number with the session token to "user/resetphone". On code 1 the reply text
 * replaces the cached login response in FinalDb and the screen closes. A -129 reply runs
 * Util.ESCLogin before its toast.
 */
package com.evdavex.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.evdavex.bean.DatabaseBean;
import com.evdavex.biz.GybData;
import com.evdavex.network.GybHttp;
import com.evdavex.util.Util;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalDb;
import net.tsz.afinal.http.AjaxParams;

public class ChangePhoneActivity extends FinalActivity {
	private EditText et_number, et_reNumber;
	private String number, re_number;
	private FinalDb db;
	private SharedPreferences pf_gyb;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				// The reply is turned into a String here and passed on as the JSON that success
				// stores.
				success(String.valueOf(msg.obj));
				break;
			case -1:
				showToask(String.valueOf(msg.obj));
				break;
			case -2:
				showToask("网络连接超时..");
				break;
			case -129:
				Util.ESCLogin(ChangePhoneActivity.this, db, pf_gyb);
				showToask(String.valueOf(msg.obj));
				break;

			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.gyb_change_phone);
		setUpView();
	}

	private void setUpView() {
		et_number = (EditText) findViewById(R.id.gyb_change_phone_et_number);
		et_reNumber = (EditText) findViewById(R.id.gyb_change_phone_et_re_number);
		db = FinalDb.create(this);
		pf_gyb = getSharedPreferences("gyb_data.xml", Context.MODE_PRIVATE);
	}

	public void sureClick(View view) {
		number = et_number.getText().toString().trim();
		re_number = et_reNumber.getText().toString().trim();

		// Only emptiness and equality are checked; no format check is made on the number here.
		if (TextUtils.isEmpty(number)) {
			showToask("请输入手机号码");
		} else if (TextUtils.isEmpty(re_number)) {
			showToask("请再次输入手机号码");
		} else if (!number.equals(re_number)) {
			showToask("两次输入的手机号码不一致,请检查");

		} else {

			// 检查网络
			if (Util.checkInter(this)) {
				AjaxParams params = new AjaxParams();
				params.put("token",
						Util.deciphering(GybData.getInstance().getToken()));
				params.put("phone", number);
				GybHttp.httpRequest("user/resetphone", params, handler, 5,
						true, null);
			}

		}

	}

	public void success(String jsonStr) {
		// Deleting the row keyed "user/login" first keeps a single cached login entry, so later
		// reads of that key see this reply rather than an earlier one.
		db.deleteByWhere(DatabaseBean.class, "key = 'user/login'");
		// The JSON is stored as the bean's value after passing through Util.encryption.
		DatabaseBean databaseBean = new DatabaseBean("user/login",
				Util.encryption(jsonStr));
		db.save(databaseBean);
		showToask("修改成功");
		this.finish();
	}

	public void BackClick(View view) {
		this.finish();
	}

	public void showToask(String cont) {
		Toast.makeText(this, cont, Toast.LENGTH_SHORT).show();
	}

}
