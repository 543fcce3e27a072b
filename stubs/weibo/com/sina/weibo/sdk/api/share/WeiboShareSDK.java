// Stand-in for the Sina Weibo SDK, written for this project.
package com.sina.weibo.sdk.api.share;

import android.content.Context;

public class WeiboShareSDK {
	public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
		// Ignores appKey, unlike the real SDK, which hands it to the API.
		return new WeiboShareAPI(context);
	}
}
