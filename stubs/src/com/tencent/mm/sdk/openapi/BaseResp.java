// Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi): WeChat's answer to a request.
package com.tencent.mm.sdk.openapi;

/**
 * WeChat's answer: its result code and the transaction id of the request.
 */
public class BaseResp {

	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_USER_CANCEL = -2;
		int ERR_AUTH_DENIED = -4;
	}

	public int errCode;
	public String transaction;
}
