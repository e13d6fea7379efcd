/*
 * Static request helpers for company profile data. Two methods relay the raw reply, and one
 * uploads pictures and turns the JSON reply into a message string. Every result is re-posted
 * through HttpNet.handler before the caller's BaseCallBack sees it. No state is kept between
 * calls.
 */
package xian.com.cn.dao;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import xian.com.cn.common.http.BaseCallBack;
import xian.com.cn.common.http.HttpNet;

public class CompanyDataDao {
	
	/** 获取公司标签*/
	public static void GetCompanyTagTask(int type,String url,HashMap<String,String> params,final BaseCallBack callBack){
		// The raw reply goes to callBack.success and a failure to callBack.failed, each posted
		// through HttpNet.handler.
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
		// The server's answer is not inspected here; the caller receives it exactly as HttpNet
		// delivered it.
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
		// Params and the files map go through HttpNet's file variant. All server outcomes come
		// back through success as text, and failed is used only when HttpNet reports a failure.
		HttpNet.doHttpRequestWithFile(targetUrl, params, files, new BaseCallBack() {
			
			@Override
			public void success(Object data) {
				// A reply of exactly "0" gives "系统繁忙,稍后再试". Any other reply must be a JSON object
				// with a code key.
				final String result = data.toString();
				if (!result.equals("0")) {
					try {
						final JSONObject object = new JSONObject(result);
						String code = object.getString("code");
						// Code "0" gives "上传成功"; any other code gives the server's msg text, also
						// through success.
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
									try {
										callBack.success(object.getString("msg"));
									} catch (JSONException e) {
										e.printStackTrace();
									}
									
								}
							});
						}
					
					} catch (JSONException e) {
						// A parse error or a missing code key is reported as "数据解析异常" rather than
						// as a failure.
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
				// The failure data is forwarded unchanged.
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
