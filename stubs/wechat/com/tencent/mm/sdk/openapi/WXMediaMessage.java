// Stand-in for the WeChat SDK, written for this project.
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {
	public WXImageObject mediaObject;
}
