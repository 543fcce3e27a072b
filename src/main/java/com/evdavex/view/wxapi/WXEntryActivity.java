/*
 * Shares a picture to the WeChat timeline and also receives WeChat's answer. When launched with
 * image bytes in the "data" extra, it sends an image message. When launched without them, it
 * passes its intent to the SDK, with itself as the handler. Either way it finishes at once and
 * shows no screen of its own.
 */
package com.evdavex.view.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.evdavex.biz.GybAllocation;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;

/**
 * 分享图片到微信朋友圈,也是微信返回结果的回调界面
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, GybAllocation.App_ID_WEIXIN);
		byte[] data = getIntent().getByteArrayExtra("data");
		if (data != null) {
			WXImageObject imgObj = new WXImageObject();
			imgObj.imageData = data;
			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = imgObj;
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.message = msg;
			req.scene = SendMessageToWX.Req.WXSceneTimeline;//朋友圈
			api.sendReq(req);
		} else {
			// A launch without image bytes is treated as WeChat's result coming back, and
			// handleIntent dispatches it to onReq or onResp here.
			api.handleIntent(getIntent(), this);
		}
		finish();
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// Only errCode 0 counts as success; any other code shows the failure toast.
		Toast.makeText(this, resp.errCode == 0 ? "分享成功" : "分享失败", Toast.LENGTH_SHORT).show();
	}
}
