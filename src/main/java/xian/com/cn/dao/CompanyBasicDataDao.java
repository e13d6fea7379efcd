/*
 * Static request helpers for company basic-data screens. Each method passes type, url and params
 * to HttpNet and wraps the caller's BaseCallBack, so every reply and failure is re-posted through
 * HttpNet.handler before the caller sees it. Five methods relay the raw reply unchanged. The
 * picture upload parses the JSON reply itself and reports every server outcome, errors included,
 * through success as a message string. The class keeps no state, so calls are independent of each
 * other.
 */
package xian.com.cn.dao;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import xian.com.cn.common.http.BaseCallBack;
import xian.com.cn.common.http.HttpNet;

public class CompanyBasicDataDao {
	
	/**
	 * The reply object reaches callBack.success and a failure reaches callBack.failed unchanged,
	 * so the caller must parse the raw data.
	 */
	public static void DataTask(int type,String url,HashMap<String,String> params,final BaseCallBack callBack){
		HttpNet.doHttpRequestWithType(type, url, params, new BaseCallBack() {
			
			@Override
			public void success(final Object data) {
				// Posting instead of calling directly means callBack runs when HttpNet.handler
				// executes the Runnable, not inside the request callback. The parameter is final
				// so the Runnable can capture it.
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

	
	/** 获取公司标签*/
	public static void GetCompanyTagTask(int type,String url,HashMap<String,String> params,final BaseCallBack callBack){
		// This is the same pass-through wrapper as DataTask; what is fetched depends only on the
		// url and params given.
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

	
	/** 基本信息*/
	public static void BasicTask(int type,String url,HashMap<String,String> params,final BaseCallBack callBack){
		// The reply is relayed unparsed, like the other pass-through methods in this class.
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
	 * This is identical to BasicTask apart from the url and params the caller supplies.
	 */
	public static void BasicTwoTask(int type,String url,HashMap<String,String> params,final BaseCallBack callBack){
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

	/**保存基本资料*/
	public static void saveData(int type,String url,HashMap<String,String> params,final BaseCallBack callBack){
		// The save reply is handed over unparsed, so the caller must read the server's code field
		// itself.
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
	
	/** 上传图片 */
	public static void uploadAndSaveCuttedPic(final String targetUrl ,HashMap<String,Object> params ,final Map<String, File> files, final BaseCallBack callBack){
		// Unlike the other methods, this one interprets the reply, and the caller only receives a
		// message string or the raw failure data.
		HttpNet.doHttpRequestWithFile(targetUrl, params, files, new BaseCallBack() {
			
			@Override
			public void success(Object data) {
				// A raw reply of exactly "0" takes the busy branch; anything else is parsed as a
				// JSON object.
				final String result = data.toString();
				if (!result.equals("0")) {
					try {
						final JSONObject object = new JSONObject(result);
						String code = object.getString("code");
						// Example: {"code":"0"} yields success("上传成功"), while
						// {"code":"3","msg":"x"} yields success("x"). Both outcomes arrive through
						// success and differ only in the text.
						if ("0".equals(code)) {
							HttpNet.handler.post(new Runnable() {
								
								@Override
								public void run() {
									callBack.success("上传成功");
									
								}
							});
						}else{
							HttpNet.handler.post(new Runnable() {
								
								@Override
								public void run() {
									// msg is read inside the Runnable. If the key is absent, the
									// exception is only printed and neither callback method is
									// called.
									try {
										callBack.success(object.getString("msg"));
									} catch (JSONException e) {
										e.printStackTrace();
									}
									
								}
							});
						}
					
					} catch (JSONException e) {
						// A reply that is not valid JSON, or that has no code key, ends here and
						// is also reported as a success message.
						HttpNet.handler.post(new Runnable() {
							
							@Override
							public void run() {
								callBack.success("数据解析异常");
								
							}
						});
						e.printStackTrace();		
					}
				}else{
					HttpNet.handler.post(new Runnable() {
						
						@Override
						public void run() {
							callBack.success("系统繁忙,稍后再试");
							
						}
					});
				}
			}
			
			@Override
			public void failed(Object data) {
				// Only failures reported by HttpNet itself reach callBack.failed, with the data
				// unchanged.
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
