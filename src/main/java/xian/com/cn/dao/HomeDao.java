/*
 * Fetches two home-screen lists and turns each JSON response into entity lists for the caller.
 * Each method sends the request through HttpNet.doHttpRequest, and the inner callback parses the
 * body on the thread that delivers the response. Only then does it post the outcome through
 * HttpNet.handler, so the caller's BaseCallBack runs on that handler's thread. The caller's
 * success can receive two kinds of value: an ArrayList of entities when the code is 0, or the
 * timeout String when the raw body is "0". Parse or key errors go to failed with the exception,
 * and transport failures are forwarded unchanged.
 */
package xian.com.cn.dao;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import xian.com.cn.common.http.BaseCallBack;
import xian.com.cn.common.http.HttpNet;
import xian.com.cn.common.util.BottomView;
import xian.com.cn.user.entity.PersonEntity;
import xian.com.cn.user.entity.PostEntity;

public class HomeDao {
	
	/**
	 * The result is built as an ArrayList of PostEntity, one per element of the response's "data"
	 * array, in server order.
	 */
	public static void getHomePosInfo(int method,String url,HashMap<String, String> params,final BaseCallBack callBack){
		
		HttpNet.doHttpRequest(method, url, params, new BaseCallBack() {

			@Override
			public void success(Object data) {
				// The raw body is compared as text, so a bare "0" is treated as the no-response
				// case before any JSON parsing is tried.
				String result = data.toString();
				final ArrayList<PostEntity> temp = new ArrayList<PostEntity>();
				if(!result.equals("0")){
					try {
						JSONObject jsonObject = new JSONObject(result);
						// The list is posted only inside this branch, so the key "code" must be
						// present and equal to 0 for the caller to receive entities.
						if(0==jsonObject.getInt("code")){
							JSONArray array = jsonObject.getJSONArray("data");
							// An empty "data" array skips the loop but still reaches the post
							// below, so the caller gets an empty list rather than nothing.
							if(array.length()>0){
								for(int i = 0; i < array.length(); i++){
									JSONObject obj = array.getJSONObject(i);
									PostEntity entity = new PostEntity();
							
									//以下是职位所需要的信息
									entity.setPosId(obj.getString("posId"));
									entity.setPosName(obj.getString("postName"));
									entity.setHighestSalary(obj.getString("highestSalary"));
									entity.setLatestSalary(obj.getString("latestSalary"));
									entity.setCityName(obj.getString("cityName"));
									// The raw workYear value goes through BottomView.IdToName
									// before it is stored, not the server string itself.
									entity.setWorkYear(BottomView.IdToName(obj.getString("workYear")));
									entity.setDegreeName(obj.getString("degreeName"));
									entity.setPublisherName(obj.getString("userName"));
									// The photo path is always prefixed with the image host, with
									// no check for an empty or "null" value, unlike getHomeInfo.
									entity.setPublisherPhoto("http://img.example/"+obj.getString("userPhoto"));
									entity.setPublisherPost(obj.getString("companyUserPosition"));
									// getInt here and for bossStatus throws if the value is not
									// numeric, which lands in the catch below and drops every
									// entity already parsed.
									entity.setAllPosts(obj.getInt("posCounts"));
									entity.setUserId(obj.getString("userId"));
									entity.setCompanyName(obj.getString("companyShortName"));
									entity.setBossStatus(obj.getInt("bossStatus"));
									entity.setDateDiffVal(obj.getString("dateDiffVal"));
									temp.add(entity);
								}
							}
							// The list is posted only after the loop finishes, so the caller never
							// sees a partly filled list.
							HttpNet.handler.post(new Runnable() {
								
								@Override
								public void run() {
									callBack.success(temp);
								}
							});
						}
						
					} catch (final Exception e) {
						HttpNet.handler.post(new Runnable() {
							
							@Override
							public void run() {
								callBack.failed(e);
							}
						});
					}
				}else {
					HttpNet.handler.post(new Runnable() {
						
						@Override
						public void run() {
							callBack.success("网络请求超时");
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
	
	/**
	 * Works like getHomePosInfo but builds PersonEntity objects. It reads the sex code, photo,
	 * intention, salary, work year and highlight text from each element of "data".
	 */
	public static void getHomeInfo(int method,String url,HashMap<String, String> params,final BaseCallBack callBack){
		
		HttpNet.doHttpRequest(method, url, params, new BaseCallBack() {

			@Override
			public void success(Object data) {
				String result = data.toString();
				final ArrayList<PersonEntity> temp = new ArrayList<PersonEntity>();
				if(!result.equals("0")){
					try {
						JSONObject  jsonObject = new JSONObject(result);
						if(0== jsonObject.getInt("code")){
							JSONArray array = jsonObject.getJSONArray("data");
							if(array.length()>0){
								for(int i = 0; i < array.length(); i++){
									JSONObject obj = array.getJSONObject(i);
									PersonEntity entity = new  PersonEntity();
									entity.setUserId(obj.getString("userId"));
									// The sex code is read as a string: "1" becomes 男, "2" becomes
									// 女, and any other value, such as "0" or "3", becomes 保密.
									if(obj.getString("userSexId").equals("1")){
										entity.setSex("男");
									}else if(obj.getString("userSexId").equals("2")){
										entity.setSex("女");
									}else {
										entity.setSex("保密");
									}
									entity.setUserName(obj.getString("userName"));
									entity.setDegree(obj.getString("degreeName"));
									 // The photo URL is set only when the field is neither the
									 // text "null" nor empty, so a user with no photo keeps
									 // whatever default PersonEntity holds.
									 if(!"null".equals(obj.getString("userPhoto"))&&!"".equals(obj.getString("userPhoto"))){
										 
										 entity.setUserPhoto("http://img.example/"+ obj.getString("userPhoto"));
									 }
									
									entity.setUserWantJob(obj.getString("jobIntentionName"));
									entity.setCityName(obj.getString("cityName"));
									entity.setSalary(obj.getString("expectSalary"));
									// userWorkYear goes through the same BottomView.IdToName
									// conversion that getHomePosInfo uses for workYear.
									entity.setWork_year(BottomView.IdToName(obj.getString("userWorkYear")));
									entity.setSelf_desc(obj.getString("highLightDes"));
									temp.add(entity);
								}
							}
							HttpNet.handler.post(new Runnable() {
								
								@Override
								public void run() {
									callBack.success(temp);
								}
							});
						}
					} catch (final Exception e) {
						HttpNet.handler.post(new Runnable() {
							
							@Override
							public void run() {
								callBack.failed(e);
							}
						});
					}
				}else {
					HttpNet.handler.post(new Runnable() {
						
						@Override
						public void run() {
							callBack.success("网络请求超时");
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
