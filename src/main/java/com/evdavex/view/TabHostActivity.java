package com.evdavex.view;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.evdavex.biz.GybAllocation;
import com.evdavex.biz.GybData;
import com.evdavex.service.GybService;
import com.evdavex.util.Util;

@SuppressWarnings("deprecation")
public class TabHostActivity extends TabActivity {
	public static boolean isMsgTab = false;

	private static final int[] tab_ids = { R.id.gyb_tabhost_1, R.id.gyb_tabhost_2, R.id.gyb_tabhost_3, R.id.gyb_tabhost_4 };
	private static final int[] iv_ids = { R.id.gyb_tabhost_iv_1, R.id.gyb_tabhost_iv_2, R.id.gyb_tabhost_iv_3, R.id.gyb_tabhost_iv_4 };
	private static final int[] iv_l = { R.drawable.gyb_tab_iv_1_l, R.drawable.gyb_tab_iv_2_l, R.drawable.gyb_tab_iv_3_l, R.drawable.gyb_tab_iv_4_l };
	private static final int[] iv_p = { R.drawable.gyb_tab_iv_1_p, R.drawable.gyb_tab_iv_2_p, R.drawable.gyb_tab_iv_3_p, R.drawable.gyb_tab_iv_4_p };
	private static final int[] labels = { R.string.gyb_tabhost_tab1, R.string.gyb_tabhost_tab2, R.string.gyb_tabhost_tab3, R.string.gyb_tabhost_tab4 };

	private TabHost tabHost;
	private LinearLayout msg_layout;
	private LinearLayout classevent_layout;
	private TextView msg_tv_count;
	private TextView classevent_tv_count;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gyb_tabhost);
		msg_layout = (LinearLayout) findViewById(R.id.gyb_tabhost_msg_layout);
		msg_tv_count = (TextView) findViewById(R.id.gyb_tabhost_msg_tv_count);
		classevent_layout = (LinearLayout) findViewById(R.id.gyb_tabhost_classevent_layout);
		classevent_tv_count = (TextView) findViewById(R.id.gyb_tabhost_classevent_tv_count);

		//通讯录按用户类型区分
		Class<?> address = Util.getUserType(GybData.getInstance().getUserBean().getUsertype()) <= 10
				? AddressListClassActivity.class : AddressListActivity.class;
		Class<?>[] classes = { MessageActivity.class, ClassEventActivity.class, address, MoreActivity.class };
		tabHost = getTabHost();
		for (int i = 0; i < classes.length; i++) {
			tabHost.addTab(tabHost.newTabSpec("tab" + i).setIndicator(getString(labels[i]))
					.setContent(new Intent(this, classes[i])));
		}
		setTab(0);

		registerReceiver(myReceiver, new IntentFilter(GybAllocation.Receiver_msg_count_intent));

		GybAllocation.isServiceStart = true;
		startService(new Intent(this, GybService.class));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(myReceiver);
	}

	public void tabClick(View view) {
		for (int i = 0; i < tab_ids.length; i++) {
			if (view.getId() == tab_ids[i]) {
				if (i == 0) {
					isMsgTab = true;
				}
				setTab(i);
			}
		}
	}

	private void setTab(int index) {
		tabHost.setCurrentTab(index);
		for (int i = 0; i < iv_ids.length; i++) {
			((ImageView) findViewById(iv_ids[i])).setImageResource(i == index ? iv_p[i] : iv_l[i]);
		}
	}

	private BroadcastReceiver myReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (!TextUtils.isEmpty(action) && action.equals(GybAllocation.Receiver_msg_count_intent)) {
				updateCount(msg_layout, msg_tv_count, intent.getIntExtra("msgCount", 0));
				updateCount(classevent_layout, classevent_tv_count,
						intent.getIntExtra("classeventCount", 0) + intent.getIntExtra("voteCount", 0));
			}
		}
	};

	private void updateCount(LinearLayout layout, TextView tv, int count) {
		if (count > 0) {
			if (count > 9) {
				count = 9;
			}
			layout.setVisibility(View.VISIBLE);
			tv.setText(String.valueOf(count));
		} else {
			layout.setVisibility(View.GONE);
		}
	}
}
