/*
 * Sends the login request through HttpNet.doHttpRequestWithType and posts both the success and
 * failure payloads, unparsed, to the caller's callback through HttpNet.handler.
 */
package xian.com.cn.dao;

import java.util.HashMap;

import xian.com.cn.common.http.BaseCallBack;
import xian.com.cn.common.http.HttpNet;

public class LoginDao {
	
	/**
	 * Interpreting the response body is left to the caller.
	 */
	public static void login(int method,String url,HashMap<String, String> params,final BaseCallBack callBack){
		
		HttpNet.doHttpRequestWithType(method, url, params, new BaseCallBack() {
			
			@Override
			public void success(final Object data) {
				HttpNet.handler.post(new Runnable() {
					
					@Override
					public void run() {
						callBack.success(data);
						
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
