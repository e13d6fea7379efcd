// Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi): receiver of WeChat's calls back.
package com.tencent.mm.sdk.openapi;

/**
 * Hears a request from WeChat or WeChat's answer to a request of the app.
 */
public interface IWXAPIEventHandler {

	void onReq(BaseReq req);

	void onResp(BaseResp resp);
}
