/*
 * Forwards one request to HttpNet.doHttpRequestWithType and relays the unparsed reply or failure
 * object to the caller's callback by posting through HttpNet.handler.
 */
package xian.com.cn.dao;

import java.util.HashMap;

import xian.com.cn.common.http.BaseCallBack;
import xian.com.cn.common.http.HttpNet;

public class ZhaoPinListDao {

	public static void getDataInfo(int requestType, String requestAction,
			HashMap<String, String> params, final BaseCallBack callBack) {
		HttpNet.doHttpRequestWithType(requestType, requestAction, params,
				new BaseCallBack() {

					@Override
					public void success(final Object result) {
						// result is passed on as-is, so the caller must parse it and check any
						// status code it carries.
						HttpNet.handler.post(new Runnable() {

							@Override
							public void run() {
								callBack.success(result);
							}
						});
					}

					@Override
					public void failed(final Object data) {
						HttpNet.handler.post(new Runnable() {

							@Override
							public void run() {
								callBack.failed(data);
							}
						});
					}
				});
	}

}
