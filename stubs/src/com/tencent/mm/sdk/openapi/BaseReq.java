// Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi): a request to WeChat.
package com.tencent.mm.sdk.openapi;

/**
 * A request sent to WeChat, named by the caller's transaction id.
 */
public abstract class BaseReq {

	public String transaction;
}
