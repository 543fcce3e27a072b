// Stand-in for the Sina Weibo SDK, written for this project.
package com.sina.weibo.sdk.api;

public class ImageObject {
	public byte[] imageData;
}
