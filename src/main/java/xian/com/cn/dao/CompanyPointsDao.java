/*
 * Both requests carry a tag and share one wrapper from relay, which forwards successful replies to
 * the caller through HttpNet.handler.
 */
package xian.com.cn.dao;

import java.util.HashMap;

import xian.com.cn.common.http.BaseCallBack;
import xian.com.cn.common.http.HttpNet;

/**
 * Tagged requests of the company's points page; the raw reply is handed on through HttpNet.handler.
 */
public class CompanyPointsDao {

	public static void signInTask(int type,String url,HashMap<String, String> params,String tag,final BaseCallBack callBack){
		// The tag is passed to HttpNet alongside type, url and params.
		HttpNet.doHttpRequestWithTagAndType(type, url, params,tag, relay(callBack));
		
	}

	public static void loadDataTask(int type,String url,HashMap<String, String> params,String tag,final BaseCallBack callBack){
		HttpNet.doHttpRequestWithTagAndType(type, url, params,tag, relay(callBack));
		
		
	}

	/**
	 * A new wrapper is built for each call, so concurrent requests each keep their own callBack.
	 */
	private static BaseCallBack relay(final BaseCallBack callBack) {
		return new BaseCallBack() {
			
			@Override
			public void success(final Object data) {
				HttpNet.handler.post(new Runnable() {
					@Override
					public void run() {
						callBack.success(data);
					}
				});
			}
			
			// The body is empty, so the caller's callBack receives no call for a failed request.
			@Override
			public void failed(Object data) {
			}
		};
	}
}
