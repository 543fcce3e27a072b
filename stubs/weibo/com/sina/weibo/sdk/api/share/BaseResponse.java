// Stand-in for the Sina Weibo SDK, written for this project.
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
	public int errCode;
	public String errMsg;
}
