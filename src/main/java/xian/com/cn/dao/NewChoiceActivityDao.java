/*
 * Requests choice data through HttpNet.doHttpRequestWithType and posts the raw success or failure
 * payload to the caller's callback through HttpNet.handler. All interpretation of the response is
 * left to the caller.
 */
package xian.com.cn.dao;

import java.util.HashMap;

import xian.com.cn.common.http.BaseCallBack;
import xian.com.cn.common.http.HttpNet;

public class NewChoiceActivityDao {
	
	public static void getDataInfo(int method,String url,HashMap<String, String> params,final BaseCallBack callBack){
		
		HttpNet.doHttpRequestWithType(method, url, params, new BaseCallBack() {
			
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
						callBack.failed((Object)data);
						
					}
				});
				
			}
		});
		
	}

}
