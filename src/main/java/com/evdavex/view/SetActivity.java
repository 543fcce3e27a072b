package com.evdavex.view;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evdavex.biz.GybData;
import com.evdavex.util.Util;

import net.tsz.afinal.FinalActivity;

public class SetActivity extends FinalActivity {
	private TextView tv_one_name;
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gyb_set);
		TextView tv_title = (TextView) findViewById(R.id.gyb_set_tv_title);
		TextView tv_one_title = (TextView) findViewById(R.id.gyb_set_layout_one_tv_title);
		tv_one_name = (TextView) findViewById(R.id.gyb_set_layout_one_tv_name);
		TextView tv_two_title = (TextView) findViewById(R.id.gyb_set_layout_two_tv_title);
		//type = 1 账号设置  2 手机号设置
		type = getIntent().getIntExtra("type", 1);
		if (type == 1) {
			tv_title.setText("账号设置");
			tv_one_title.setText("账号");
			tv_two_title.setText("修改密码");
		} else {
			tv_title.setText("手机号设置");
			tv_one_title.setText("手机号");
			tv_two_title.setText("更换手机号");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		tv_one_name.setText(GybData.getInstance().getUserBean().getPhone());
	}

	public void layoutTwoClick(View view) {
		Util.startActivity(this, type == 1 ? ChangePasswordActivity.class : ChangePhoneActivity.class, false);
	}

	public void BackClick(View view) {
		this.finish();
	}
}
