package com.evdavex.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.evdavex.bean.AllocationBean;
import com.evdavex.bean.DatabaseBean;
import com.evdavex.bean.UserBean;
import com.evdavex.biz.DataParse;
import com.evdavex.biz.GybAllocation;
import com.evdavex.biz.GybData;
import com.evdavex.network.GybHttp;
import com.evdavex.util.Util;

import java.util.List;
import java.util.Scanner;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalDb;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class LogInActivity extends FinalActivity {
	private EditText et_phoneNum;
	private EditText et_passWord;
	private FinalDb db;
	private SharedPreferences pf_gyb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gyb_login);
		et_phoneNum = (EditText) findViewById(R.id.gyb_login_et_phoneNum);
		et_passWord = (EditText) findViewById(R.id.gyb_login_et_passWord);
		db = FinalDb.create(this);
		pf_gyb = getSharedPreferences(GybAllocation.SharedPreferences_NAME, Context.MODE_PRIVATE);

		if (GybAllocation.allocation == null) {
			Scanner scanner = new Scanner(getResources().openRawResource(R.raw.allocation), "UTF-8");
			GybAllocation.allocation = new AllocationBean(scanner.useDelimiter("\\A").next());
			scanner.close();
		}
		GybHttp.httpRequest("config/main", null, handler, 5, false, null);

		//已登录则直接进入
		String token = pf_gyb.getString(GybAllocation.SF_Token, "");
		if (!pf_gyb.getBoolean(GybAllocation.SF_IsLogin, true) && !TextUtils.isEmpty(token)) {
			List<DatabaseBean> database = db.findAllByWhere(DatabaseBean.class, "key = 'user/login'");
			if (database.size() > 0) {
				UserBean bean = DataParse.parseLogIn(Util.deciphering(database.get(0).getJsonStr()));
				if (bean != null) {
					GybData.getInstance().setUserBean(bean);
					GybData.getInstance().setToken(token);
					Util.startActivity(this, TabHostActivity.class, true);
				}
			}
		}
	}

	public void loginClick(View view) {
		String phone = et_phoneNum.getText().toString().trim();
		String pwd = et_passWord.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			showToask("请输入手机号码");
		} else if (!Util.isMobileNO(phone)) {
			showToask("手机号码格式不正确");
		} else if (TextUtils.isEmpty(pwd)) {
			showToask("请输入密码");
		} else if (!Util.checkPassWord(pwd)) {
			showToask("密码长度必须大于6位");
		} else if (Util.checkInter(this)) {
			AjaxParams params = new AjaxParams();
			params.put("phone", phone);
			params.put("pwd", pwd);
			GybHttp.httpRequest("user/login", params, handler, 10, true, null);
		}
	}

	public void success(String jsonStr) {
		String token = "";
		try {
			token = new JSONObject(jsonStr).getJSONObject("userinfo").optString("token");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		token = Util.encryption(token);
		GybData.getInstance().setToken(token);

		db.deleteByWhere(DatabaseBean.class, "key = 'user/login'");
		db.save(new DatabaseBean("user/login", Util.encryption(jsonStr)));

		SharedPreferences.Editor editor = pf_gyb.edit();
		editor.putString(GybAllocation.SF_Token, token);
		editor.putLong(GybAllocation.SF_Token_Time, System.currentTimeMillis());
		editor.putBoolean(GybAllocation.SF_IsLogin, false);
		editor.commit();

		Util.startActivity(this, TabHostActivity.class, true);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				success(String.valueOf(msg.obj));
				break;
			case 100: //强制更新
				if (Util.checkMinVersion(LogInActivity.this)) {
					Bundle bundle = new Bundle();
					bundle.putString("path", GybAllocation.allocation.getStore_url_android().get(0));
					bundle.putString("content", "发现新版客户端,更多功能,邀您体验!");
					Util.startActivity(LogInActivity.this, DownLoadActivity.class, bundle, false);
				}
				break;
			case -1:
			case -129:
				showToask(String.valueOf(msg.obj));
				break;
			case -2:
				showToask("网络连接超时..");
				break;
			}
		}
	};

	public void showToask(String msg) {
		Toast.makeText(LogInActivity.this, msg, Toast.LENGTH_SHORT).show();
	}
}
