/*
 * Loads data for the main screen through HttpNet.doHttpRequestWithType and relays the raw success
 * or failure payload to the caller's callback. The relay is posted through HttpNet.handler, so the
 * callback runs on that handler's thread.
 */
package xian.com.cn.dao;

import java.util.HashMap;

import xian.com.cn.common.http.BaseCallBack;
import xian.com.cn.common.http.HttpNet;

public class MainActivityDao {
	
	public static void  loadDataInfo(int method,String url,HashMap<String, String> params,final BaseCallBack callBack){
		
		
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
