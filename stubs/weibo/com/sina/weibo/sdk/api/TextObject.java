// Stand-in for the Sina Weibo SDK, written for this project.
package com.sina.weibo.sdk.api;

public class TextObject {
	public String text;
}
