package com.evdavex.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.evdavex.biz.GybAllocation;
import com.evdavex.biz.GybData;
import com.evdavex.network.GybHttp;
import com.evdavex.util.Util;

import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.http.AjaxParams;

/** 后台轮询消息与班级动态未读数 */
public class GybService extends Service {
	private Timer timer;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) { // chat/list
				Util.updateUnreadCount(GybData.getInstance().getMessageListBean(), GybService.this);
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				if (!GybAllocation.isServiceStart) {
					cancel();
					stopSelf();
					return;
				}
				String token = Util.deciphering(GybData.getInstance().getToken());
				Bundle bundle = new Bundle();
				bundle.putBoolean("isService", true);

				AjaxParams params = new AjaxParams();
				params.put("token", token);
				GybHttp.httpRequest("chat/list", params, handler, 5, false, bundle);

				AjaxParams params_ = new AjaxParams();
				params_.put("token", token);
				params_.put("start", "0");
				params_.put("count", "0");
				GybHttp.httpRequest("chat/dynlist", params_, handler, 10, false, bundle);
			}
		}, 30000, 30000);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		timer.cancel();
	}
}
