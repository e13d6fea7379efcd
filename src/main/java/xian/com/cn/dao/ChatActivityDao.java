/*
 * Wraps three typed requests for a chat screen. upDateWechtInfo reduces the reply to the string
 * "0" for success or "-1" for any other outcome, while loadDataInfo and loadDataAsyncinfo pass the
 * raw payload through untouched. All three deliver results through HttpNet.handler, and failed
 * carries only errors raised by HttpNet.
 */
package xian.com.cn.dao;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import xian.com.cn.common.http.BaseCallBack;
import xian.com.cn.common.http.HttpNet;

public class ChatActivityDao {

    public static void upDateWechtInfo(int mode, String url,HashMap<String, String> params, 
        			final BaseCallBack callBack) {

	HttpNet.doHttpRequestWithType(mode, url, params, new BaseCallBack() {

			@Override
			public void success(final Object result) {

	 
				// Unlike the other wrappers, here the reply is parsed inside the posted Runnable,
				// so JSON decoding runs on the handler's thread rather than on the thread that
				// delivered the response.
				HttpNet.handler.post(new Runnable() {

					@Override
					public void run() {
 
				// Example: a raw "0" reply gives "-1"; {"code":"0"} gives "0"; {"code":"5"} or
				// unparseable text gives "-1". The caller only needs to compare the result against
				// "0".
				if (!"0".equals(result.toString())) {				                             					  			                      					   
									try {
									JSONObject object = new JSONObject(result.toString());
									if(object.getString("code").equals("0")){
									callBack.success("0");
									}else {
										callBack.success("-1");
									}
									} catch (JSONException e) {                               										
						                    e.printStackTrace();
						                    callBack.success("-1");
						                } 
								 
								} else{
			    					   	                      						   
						        	 callBack.success("-1");	                             	 
					  			            }
				    													 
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
	public static void loadDataInfo(int mode, String url,HashMap<String, String> params,
			final BaseCallBack callBack) {

		HttpNet.doHttpRequestWithType(mode, url, params, new BaseCallBack() {

			@Override
			public void success(final Object result) {

				HttpNet.handler.post(new Runnable() {

					@Override
					public void run() {
						callBack.success((Object) result);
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
	 * Behaves the same as loadDataInfo; both call doHttpRequestWithType, and the name does not
	 * change how the request is sent.
	 */
	public static void loadDataAsyncinfo(int mode, String url,HashMap<String, String> params,
			final BaseCallBack callBack) {
 	HttpNet.doHttpRequestWithType(mode, url, params, new BaseCallBack() {

			@Override
			public void success(final Object result) {

				HttpNet.handler.post(new Runnable() {

				@Override
				public void run() {
										
              callBack.success((Object) result);
        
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
