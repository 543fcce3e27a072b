// Stand-in for the Sina Weibo SDK, written for this project.
// The Weibo app on the device is the package com.sina.weibo: requests go to it in an explicit Intent,
// its answer comes back as an Intent with the extras errCode and errMsg.
package com.sina.weibo.sdk.api.share;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

class WeiboShareAPI implements IWeiboShareAPI {
	static final String PACKAGE = "com.sina.weibo";

	private Context context;
	private IWeiboDownloadListener downloadListener;

	WeiboShareAPI(Context context) {
		this.context = context;
	}

	public boolean isWeiboAppInstalled() {
		try {
			context.getPackageManager().getPackageInfo(PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public boolean checkEnvironment(boolean showDownloadDialog) {
		boolean installed = isWeiboAppInstalled();
		// no store to download from here: the download is reported as cancelled
		if (!installed && showDownloadDialog && downloadListener != null) {
			downloadListener.onCancel();
		}
		return installed;
	}

	public boolean registerApp() {
		return isWeiboAppInstalled();
	}

	public void registerWeiboDownloadListener(IWeiboDownloadListener listener) {
		downloadListener = listener;
	}

	public boolean sendRequest(SendMultiMessageToWeiboRequest request) {
		Intent intent = new Intent(Intent.ACTION_SEND).setPackage(PACKAGE);
		intent.putExtra("transaction", request.transaction);
		intent.putExtra(Intent.EXTRA_TEXT, request.multiMessage.textObject.text);
		intent.putExtra("imageData", request.multiMessage.imageObject.imageData);
		try {
			context.startActivity(intent);
			return true;
		} catch (ActivityNotFoundException e) {
			return false;
		}
	}

	public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
		if (intent == null || !intent.hasExtra("errCode")) {
			return false;
		}
		BaseResponse resp = new BaseResponse();
		resp.errCode = intent.getIntExtra("errCode", 0);
		resp.errMsg = intent.getStringExtra("errMsg");
		handler.onResponse(resp);
		return true;
	}
}
