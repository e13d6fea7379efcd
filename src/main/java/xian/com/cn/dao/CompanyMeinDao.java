/*
 * Two photo requests that send type, url and params through HttpNet.doHttpRequestWithType. Each
 * re-posts the raw reply or failure through HttpNet.handler to the caller's BaseCallBack without
 * parsing it.
 */
package xian.com.cn.dao;

import java.util.HashMap;

import xian.com.cn.common.http.BaseCallBack;
import xian.com.cn.common.http.HttpNet;

public class CompanyMeinDao {
	/**
	 * The photo list arrives unparsed in callBack.success.
	 */
	public static void GetPhotoTask(int type,String url,HashMap<String, String> params,final BaseCallBack callBack){
		HttpNet.doHttpRequestWithType(type, url, params, new BaseCallBack() {
			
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
	 * The delete result is relayed as-is, so the caller must read the server's code from the raw
	 * reply.
	 */
	public static void DeletePhotoTask(int type,String url,HashMap<String, String> params,final BaseCallBack callBack){
		HttpNet.doHttpRequestWithType(type, url, params, new BaseCallBack() {
			
			@Override
			public void success(final Object data) {
				// Posting through HttpNet.handler makes the callback run when that handler
				// executes the Runnable.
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
