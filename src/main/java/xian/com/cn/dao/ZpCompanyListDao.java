/*
 * Fetches one page of job-fair companies and turns the JSON reply into ZpCompanyEntity objects for
 * the caller. loadNetData hands the request to HttpNet.doHttpRequest and parses the reply in the
 * inner callback. Every outcome is posted to HttpNet.handler before it reaches the caller's
 * BaseCallBack. Through success the caller can get a parsed list (possibly empty), a server
 * message string, a timeout message string or an Exception, so callers must check the type.
 * Transport failures go through failed with the raw data unchanged.
 */
package xian.com.cn.dao;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xian.com.cn.common.http.BaseCallBack;
import xian.com.cn.common.http.HttpNet;
import xian.com.cn.user.entity.ZpCompanyEntity;

public class ZpCompanyListDao {

	public static void loadNetData(int method, String url,
			HashMap<String, String> params, final BaseCallBack callBack) {
		
		// The caller's method, url and params pass straight through, and this anonymous callback
		// parses the reply before anything reaches callBack.
		HttpNet.doHttpRequest(method, url, params, new BaseCallBack() {
			@Override
			public void success(Object data) {
				String result = data.toString();
				final ArrayList<ZpCompanyEntity> temp = new ArrayList<ZpCompanyEntity>();
				// A body of exactly "0" is handled as a timeout and skips JSON parsing.
				if(!result.equals("0")){
					try {
						final JSONObject jsonObject = new JSONObject(result);
						// Only code 0 is parsed as data; any other code sends the reply's msg
						// string through success instead.
						if (jsonObject.getInt("code") == 0) {
							JSONArray array = jsonObject.getJSONArray("data");
							int num = array.length();
							if (num > 0) {
								for (int i = 0; i < num; i++) {
									JSONObject json = array.getJSONObject(i);
									ZpCompanyEntity entity = new ZpCompanyEntity();
									// getString throws when a key is absent, so one incomplete
									// record falls to the catch below and discards the whole page.
									entity.setUserId(json.getString("userId"));
									// An empty string or the literal text "null" leaves the photo
									// unset; any other value is prefixed with the image host.
									if(!"".equals(json.getString("headPhoto")) && !"null".equals(json.getString("headPhoto"))){
										entity.setHeadPhoto("http://img.recruit.example/"
												+ json.getString("headPhoto"));
									}
									if(!"".equals(json.getString("userPhoto")) && !"null".equals(json.getString("userPhoto"))){
										entity.setUserPhoto("http://img.recruit.example/"
												+ json.getString("userPhoto"));
									}
									entity.setCompanyShortName(json.getString("companyShortName"));
									entity.setCompanyLongName(json.getString("companyLongName"));
									entity.setCallingName(json.getString("callingName"));
									entity.setHotPosName(json.getString("hotPosName"));
									entity.setUserName(json.getString("userName"));
									temp.add(entity);
								}
								HttpNet.handler.post(new Runnable() {
									
									@Override
									public void run() {
										callBack.success(temp);
									}
								});
								
							} else {
								// An empty data array still reports success, with an empty list.
								HttpNet.handler.post(new Runnable() {
									
									@Override
									public void run() {
										callBack.success(temp);
									}
								});
								
							}

						}else{
							HttpNet.handler.post(new Runnable() {
								
								@Override
								public void run() {
									try {
										callBack.success(jsonObject.getString("msg"));
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							});
							
						}
					} catch (final Exception e) {
						e.printStackTrace();
						
						// Parse errors go to the caller through success, carrying the exception
						// object.
						HttpNet.handler.post(new Runnable() {
							
							@Override
							public void run() {
								callBack.success(e);
							}
						});
						
					}
				}else{
					HttpNet.handler.post(new Runnable() {
						
						@Override
						public void run() {
							callBack.success("网络异常，请求超时");
						}
					});
					
				}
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
