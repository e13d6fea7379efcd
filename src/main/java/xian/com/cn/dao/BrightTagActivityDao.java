/*
 * Provides two identical pass-through wrappers. Each sends a typed request through HttpNet and
 * re-posts the raw success or failure payload to the caller's callback through HttpNet.handler;
 * the url and params decide what each call does on the server.
 */
package xian.com.cn.dao;

import java.util.HashMap;

import xian.com.cn.common.http.BaseCallBack;
import xian.com.cn.common.http.HttpNet;

public class BrightTagActivityDao {
	public static void saveDataInfo(int mode, String url,HashMap<String, String> params,
			final BaseCallBack callBack) {

		HttpNet.doHttpRequestWithType(mode, url, params, new BaseCallBack() {

			@Override
			public void success(final Object data) {

				HttpNet.handler.post(new Runnable() {

					@Override
					public void run() {
						callBack.success((Object) data);
					}
				});
			}

			@Override
			public void failed(final Object data) {

				HttpNet.handler.post(new Runnable() {

					@Override
					public void run() {
						callBack.failed((Object) data);
					}
				});
			}


		});
	}
	/**
	 * The fetched data is returned unparsed, so any JSON decoding of the tags happens in the
	 * caller.
	 */
	public static void getTagInfo(int mode, String url,HashMap<String, String> params,
			final BaseCallBack callBack) {

		HttpNet.doHttpRequestWithType(mode, url, params, new BaseCallBack() {

			@Override
			public void success(final Object data) {

				HttpNet.handler.post(new Runnable() {

					@Override
					public void run() {
						callBack.success((Object) data);
					}
				});
			}

			@Override
			public void failed(final Object data) {
				HttpNet.handler.post(new Runnable() {

					@Override
					public void run() {
						callBack.failed((Object) data);
					}
				});
			}


		});
	}
	
}
