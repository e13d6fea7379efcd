/*
 * Loads a favourites list of resumes and converts each usable entry into a PersonEntity. The
 * request goes through HttpNet.doHttpRequestWithType, and parsing happens in the inner callback
 * before anything is posted to HttpNet.handler. Each entry in "data" holds a position id, a resume
 * id and a nested "myResumeDTO" object, which itself nests "myUsers" for the name and photo.
 */
package xian.com.cn.dao;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xian.com.cn.common.http.BaseCallBack;
import xian.com.cn.common.http.HttpNet;
import xian.com.cn.common.util.CommonUtils;
import xian.com.cn.user.entity.PersonEntity;

public class MyFavoriteDao {
	
	/**
	 * Delivers the list on code 0, "网络请求超时" for a raw "0", and the JSONException on parse errors;
	 * other codes deliver the raw result to failed.
	 */
	public static void getDataInfo(int method,String url,HashMap<String, String> params,final BaseCallBack callBack){
		HttpNet.doHttpRequestWithType(method, url, params, new BaseCallBack() {
			
			
			@Override
			public void success(final Object result) {
				// The raw "0" check runs before JSON parsing, so a bare zero body never reaches
				// the JSONObject constructor.
				if(!"0".equals(result.toString())){
					try {
						JSONObject object = new JSONObject(result.toString());
						final ArrayList<PersonEntity> list = new ArrayList<PersonEntity>();
						// A nonzero code posts failed with the raw result. The second check below
						// is then false, so no list is built or posted.
						if(0!=object.getInt("code")){
							HttpNet.handler.post(new Runnable() {
								
								@Override
								public void run() {
									callBack.failed(result);
								}
							});
						}
						if(0==object.getInt("code")){
							JSONArray data = object.getJSONArray("data");
							for(int i=0;i<data.length();i++){
								JSONObject obj = data.getJSONObject(i);
								// Entries whose "myResumeDTO" reads as the text "null" are
								// skipped, so the list can be shorter than the "data" array.
								if(!"null".equals(obj.getString("myResumeDTO"))){
									
									JSONObject resume = obj.getJSONObject("myResumeDTO");
									PersonEntity entity = new PersonEntity();
									entity.setUserId(resume.getString("userId"));
									// The position and resume ids come from the outer entry, while
									// the rest of the fields come from the nested resume object.
									entity.setPostId(obj.getString("posId")); //添加职位id
									entity.setResId(obj.getString("resId"));
									entity.setCityName(resume.getString("cityName"));
									entity .setUserWantJob(resume.getString("jobIntentionTypeName"));
									entity.setDegree(resume.getString("degreeName"));
									// Unlike HomeDao, the sex code is read with getInt here, so a
									// value such as "1" sent as a string still compares as 1.
									if(resume.getInt("userSexId")==1){
										entity.setSex("男");
									}else if(resume.getInt("userSexId")==2){
										
										entity.setSex("女");
									}else{
										entity.setSex("保密");
									}
									entity.setSalary(resume
											.getString("expectSalary"));
									entity.setSelf_desc(resume
											.getString("highLightDes"));
									// The work year is converted with
									// CommonUtils.initWorkYearByUser rather than
									// BottomView.IdToName.
									entity.setWork_year(CommonUtils.initWorkYearByUser(resume.getString("userWorkYear")));
							
									// A resume without a "myUsers" object, or without "userPhoto"
									// inside it, throws JSONException and sends the whole request
									// to failed.
									entity.setUserPhoto("http://img.example/"
										+ resume.getJSONObject("myUsers")
												.getString("userPhoto"));// 设置用户头像
									entity.setUserName(resume
											.getJSONObject("myUsers")
											.getString("userName"));
									list.add(entity);
								}
							}
							HttpNet.handler.post(new Runnable() {
								
								@Override
								public void run() {
									callBack.success(list);
								}
							});
							
						}
						
					} catch (final JSONException e) {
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
