/*
 * Uploads a picture and saves basic profile data in steps, posting every outcome to the caller's
 * callback through HttpNet.handler. The upload goes through HttpNet.doHttpRequestWithFile, and the
 * save and load calls go through HttpNet.doHttpRequestWithType. None of the methods parses the
 * response, so each caller reads the server's reply itself. Failures are forwarded as received.
 */
package xian.com.cn.dao;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import xian.com.cn.common.http.BaseCallBack;
import xian.com.cn.common.http.HttpNet;

public class NewBasicDataActivityDao {
	
	/**
	 * Unlike the other methods, this one takes no HTTP method argument and accepts Object-valued
	 * params plus a map of named files. The params and files are passed straight to
	 * HttpNet.doHttpRequestWithFile.
	 */
	public static void uploadAndSaveCuttedPic(String url,HashMap<String, Object> params,Map<String, File> files,final BaseCallBack callBack){
		HttpNet.doHttpRequestWithFile(url, params, files, new BaseCallBack() {
			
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
						
						callBack.failed((Object)data);
					}
				});
			}
		});
	}

	/**
	 * Relays the save response for one data step unchanged, and the caller decides whether the
	 * save worked.
	 */
	public static void saveOneDataInfo(int method,String url,HashMap<String, String> params,final BaseCallBack callBack){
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
						
						callBack.failed((Object)data);
					}
				});
			}
		});
	}
	/**
	 * Uses the same relay as saveOneDataInfo. Only the URL and params the caller supplies make it
	 * a different step.
	 */
	public static void saveThreeDataInfo(int method,String url,HashMap<String, String> params,final BaseCallBack callBack){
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
						
						callBack.failed((Object)data);
					}
				});
			}
		});
	}
	/**
	 * Uses the same relay as the other save methods, with the response passed on unparsed.
	 */
	public static void saveFourDataInfo(int method,String url,HashMap<String, String> params,final BaseCallBack callBack){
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
						
						callBack.failed((Object)data);
					}
				});
			}
		});
	}

	/**
	 * Loads the stored data through the same unparsed relay as the save methods.
	 */
	public static void loadDataInfo(int method,String url,HashMap<String, String> params,final BaseCallBack callBack){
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
						
						callBack.failed((Object)data);
					}
				});
			}
		});
	}
}
