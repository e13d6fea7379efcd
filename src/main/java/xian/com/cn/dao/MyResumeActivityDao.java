/*
 * Sends resume-related requests through HttpNet and posts the outcomes to the caller's callback
 * through HttpNet.handler. Most methods relay the raw payload. saveDataInfo and savePosition2Info
 * instead reduce the response to an Integer status before calling success. Transport failures in
 * every method go to failed with the payload unchanged.
 */
package xian.com.cn.dao;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import xian.com.cn.common.http.BaseCallBack;
import xian.com.cn.common.http.HttpNet;

public class MyResumeActivityDao {
	
	/**
	 * The tag data comes back as the raw response. The cast to Object does not alter the value.
	 */
	public static void getUserTagInfo(int method,String url,HashMap<String, String> params,final BaseCallBack callBack){
		HttpNet.doHttpRequestWithType(method, url, params, new BaseCallBack() {
			
			@Override
			public void success(final Object data) {
				HttpNet.handler.post(new Runnable() {
					
					@Override
					public void run() {
						callBack.success((Object)data);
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
	 * success always receives an Integer status here, never the response body. Server-side
	 * rejection therefore has to be detected by the caller from the status, not from failed.
	 */
	public static void saveDataInfo(int method,String url,HashMap<String, String> params,final BaseCallBack callBack){
		HttpNet.doHttpRequestWithType(method, url, params, new BaseCallBack() {
			
			@Override
			public void success(final Object result) {
				// Parsing happens inside the posted Runnable, so it runs on the handler's thread,
				// unlike HomeDao, which parses before posting.
				HttpNet.handler.post(new Runnable() {
					
					@Override
					public void run() {
						
						// 0: success, 1: no response, 2: unparsable response, 3: server returned an error code
						if(!"0".equals(result.toString())){
					    	JSONObject object;
							try {
								object = new JSONObject(result.toString());
								// For example, a body of {"code":0} gives 0, {"code":5} gives 3,
								// and a body like "abc" or one missing "code" throws and gives 2.
								if(0==object.getInt("code")){
									callBack.success((Object)0);
								}else{
									callBack.success((Object)3);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								callBack.success((Object)2);
							}
					    	
					    }else{
					    	callBack.success((Object)1);
					    }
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
	 * Uses the same four-value status mapping as saveDataInfo: 0 when code is 0, 1 for a raw "0"
	 * body, 2 on JSONException, and 3 for any other code.
	 */
	public static void savePosition2Info(int method,String url,HashMap<String, String> params,final BaseCallBack callBack){
		HttpNet.doHttpRequestWithType(method, url, params, new BaseCallBack() {
			
			@Override
			public void success(final Object result) {
				HttpNet.handler.post(new Runnable() {
					
					@Override
					public void run() {
						
						if(!"0".equals(result.toString())){
							JSONObject object;
							try {
								object = new JSONObject(result.toString());
								if(0==object.getInt("code")){
									callBack.success((Object)0);
								}else{
									callBack.success((Object)3);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								callBack.success((Object)2);
							}
							
						}else{
							callBack.success((Object)1);
						}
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
	 * The taskTag is forwarded to HttpNet.doHttpRequestWithTagAndType, and the version response is
	 * relayed without parsing.
	 */
	public static void GetVersionTask(int method,String url,HashMap<String, String> params,String taskTag,final BaseCallBack callBack){
		
		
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
	 * Relays the position-update response unchanged, leaving the caller to read its code.
	 */
	public static void UpdatePosDataTask(int method,String url,HashMap<String, String> params,final BaseCallBack callBack){
		
		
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
