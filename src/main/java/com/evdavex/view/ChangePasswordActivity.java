/*
 * Lets the user set a new password. sureClick checks the two fields, then sends the password with
 * the session token to "user/resetpwd". The handler turns the reply into a toast or, on code 1,
 * closes the screen. A -129 reply also runs Util.ESCLogin with this screen's database and
 * preferences.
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

import com.evdavex.biz.GybData;
import com.evdavex.network.GybHttp;
import com.evdavex.util.Util;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalDb;
import net.tsz.afinal.http.AjaxParams;

public class ChangePasswordActivity extends FinalActivity {
	private EditText et_password, et_rePassword;
	private String password, re_password;
	private FinalDb db;
	private SharedPreferences pf_gyb;

	/**
	 * msg.obj carries the server's text for -1 and -129, while -2 shows a fixed timeout message.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				success();
				break;
			case -1:
				showToask(String.valueOf(msg.obj));
				break;
			case -2:
				showToask("网络连接超时..");
				break;
			case -129:
				Util.ESCLogin(ChangePasswordActivity.this, db, pf_gyb);
				showToask(String.valueOf(msg.obj));
				break;

			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.gyb_change_password);
		setUpView();
	}

	private void setUpView() {
		et_password = (EditText) findViewById(R.id.gyb_change_password_et_password);
		et_rePassword = (EditText) findViewById(R.id.gyb_change_password_et_re_password);
		db = FinalDb.create(this);
		pf_gyb = getSharedPreferences("gyb_data.xml", Context.MODE_PRIVATE);
	}

	public void sureClick(View view) {
		password = et_password.getText().toString().trim();
		re_password = et_rePassword.getText().toString().trim();

		// The checks run in this order and stop at the first failure, each with its own toast.
		// Util.checkPassWord tests the first field only, so the second field just has to match it.
		if (TextUtils.isEmpty(password)) {
			showToask("请输入密码");
		} else if (!Util.checkPassWord(password)) {
			showToask("密码长度必须大于6位");

		} else if (TextUtils.isEmpty(re_password)) {
			showToask("请再次输入密码");
		} else if (!password.equals(re_password)) {
			showToask("两次输入的密码不一致,请检查");
		} else {

			// 检查网络
			if (Util.checkInter(this)) {
				AjaxParams params = new AjaxParams();
				params.put("token",
						Util.deciphering(GybData.getInstance().getToken()));
				params.put("pwd", password);
				GybHttp.httpRequest("user/resetpwd", params, handler,
						5, true, null);
			}

		}

	}

	public void success() {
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
