/*
 * Runs the points-screen requests. Both methods pass a caller-supplied task tag to
 * HttpNet.doHttpRequestWithTagAndType and relay the raw payloads to the caller's callback via
 * HttpNet.handler.
 */
package xian.com.cn.dao;

import java.util.HashMap;

import xian.com.cn.common.http.BaseCallBack;
import xian.com.cn.common.http.HttpNet;

public class MyPointsDao {
	
	/**
	 * The taskTag is handed to HttpNet along with the request. The success payload is passed on
	 * unchanged for the caller to parse.
	 */
	public static void loadDataTask(int method,String url,HashMap<String, String> params,String taskTag,final BaseCallBack callBack){
		
		
		HttpNet.doHttpRequestWithTagAndType(method, url, params, taskTag, new BaseCallBack() {
			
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
	
	/**
	 * This method is the same relay as loadDataTask. Only the URL and params the caller supplies
	 * make it a sign-in request.
	 */
	public static void signInTask(int method,String url,HashMap<String, String> params,String taskTag,final BaseCallBack callBack){
		
		
		HttpNet.doHttpRequestWithTagAndType(method, url, params, taskTag, new BaseCallBack() {
			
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
