// Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi): the app's handle on WeChat.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

/**
 * Sends requests to WeChat and reads its answers from the Intent it starts the app's
 * {@code <package>.wxapi.WXEntryActivity} with.
 */
public interface IWXAPI {

	boolean registerApp(String appId);

	boolean sendReq(BaseReq req);

	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
