/*
 * A single pass-through request that sends through HttpNet.doHttpRequest and re-posts the raw
 * reply or failure via HttpNet.handler to the caller's BaseCallBack.
 */
package xian.com.cn.dao;

import java.util.HashMap;

import xian.com.cn.common.http.BaseCallBack;
import xian.com.cn.common.http.HttpNet;

public class CompanyTabFourDao {
	public static void LoadData(int type,String url,HashMap<String, String> params,final BaseCallBack callBack){
		// Nothing is parsed here; success data and failure data reach the caller unchanged.
		HttpNet.doHttpRequest(type, url, params, new BaseCallBack() {
			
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
