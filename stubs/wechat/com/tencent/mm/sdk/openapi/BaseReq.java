// Stand-in for the WeChat SDK, written for this project.
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {
}
