// Stand-in for the WeChat SDK, written for this project.
// The WeChat app on the device is the package com.tencent.mm: requests go to it in an explicit Intent,
// its answer comes back as an Intent with the extras errCode and errStr.
package com.tencent.mm.sdk.openapi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

class WXAPI implements IWXAPI {
	static final String PACKAGE = "com.tencent.mm";

	private Context context;

	WXAPI(Context context) {
		this.context = context;
	}

	public boolean sendReq(SendMessageToWX.Req req) {
		Intent intent = new Intent(Intent.ACTION_SEND).setPackage(PACKAGE);
		intent.putExtra("imageData", req.message.mediaObject.imageData);
		intent.putExtra("scene", req.scene);
		try {
			context.startActivity(intent);
			return true;
		} catch (ActivityNotFoundException e) {
			return false;
		}
	}

	public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
		if (intent == null || !intent.hasExtra("errCode")) {
			return false;
		}
		BaseResp resp = new BaseResp();
		resp.errCode = intent.getIntExtra("errCode", 0);
		resp.errStr = intent.getStringExtra("errStr");
		handler.onResp(resp);
		return true;
	}
}
