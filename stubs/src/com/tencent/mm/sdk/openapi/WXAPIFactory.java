// Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi), together with WeChat itself: every request
// sent is kept in WXAPIFactory.sentRequests (a test reads it) and answered as done, the way WeChat answers:
// it starts the app's <package>.wxapi.WXEntryActivity with an Intent whose handleIntent(intent, handler)
// calls handler.onResp with errCode ERR_OK and the request's transaction.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Makes the app's handle on WeChat.
 */
public class WXAPIFactory {

	/** Every request sent to WeChat in this JVM, oldest first. */
	public static final List<BaseReq> sentRequests = new CopyOnWriteArrayList<BaseReq>();

	private static final String EXTRA_ERR_CODE = "wx_resp_err_code";
	private static final String EXTRA_TRANSACTION = "wx_resp_transaction";

	/**
	 * appId and checkSignature are ignored here; the SDK uses them to identify the app to WeChat.
	 */
	public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
		final Context app = context.getApplicationContext();
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				// Always true here; the SDK's result depends on WeChat being installed.
				return true;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				sentRequests.add(req);
				Intent intent = new Intent();
				intent.setClassName(app.getPackageName(), app.getPackageName() + ".wxapi.WXEntryActivity");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
				intent.putExtra(EXTRA_TRANSACTION, req.transaction);
				app.startActivity(intent);
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
					return false;
				}
				BaseResp resp = new BaseResp();
				resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 0);
				resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
				handler.onResp(resp);
				return true;
			}
		};
	}
}
