/*
 * Holds two wrappers that send a typed request carrying an extra tag string through
 * HttpNet.doHttpRequestWithTagAndType. Each relays the raw success or failure payload to the
 * caller's callback through HttpNet.handler. The two methods behave identically and differ only in
 * name.
 */
package xian.com.cn.dao;

import java.util.HashMap;

import xian.com.cn.common.http.BaseCallBack;
import xian.com.cn.common.http.HttpNet;

public class BasicDataNextActivityDao {
	
	 
 	/**
 	 * The tag is passed to HttpNet untouched; how it is used is decided there, not in this class.
 	 */
 	public static void saveEduDataInfo(int mode, String url, HashMap<String, String> params,
 			String tag,	final BaseCallBack callBack) {

 		HttpNet.doHttpRequestWithTagAndType (mode, url, params, tag, new BaseCallBack() {

 			@Override
 			public void success(final Object data) {
 				HttpNet.handler.post(new Runnable() {

 					@Override
 					public void run() {
 						// No response code is checked, so a reply the server marks as rejected
 						// still arrives through success.
 						callBack.success((Object) data);						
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
	
 	public static void saveProgDataInfo(int mode, String url, HashMap<String, String> params,
 			String tag,	final BaseCallBack callBack) {

 		HttpNet.doHttpRequestWithTagAndType (mode, url, params, tag, new BaseCallBack() {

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
 						callBack.failed((Object) data);
 					}
 				});
 			}

 		});
 	}
}
