/*
 * Two requests: one turns a JSON reply into a list of PostEntity objects, the other forwards its
 * reply untouched. getUserTabOnePosInfo parses on the thread that delivered the reply and posts
 * only the outcome to HttpNet.handler, while getUserTabOneDataInfo posts whatever HttpNet
 * returned. A caller of the parsing method can get an ArrayList or a timeout message String
 * through success, and a String, an exception or an HttpNet failure object through failed.
 */
package xian.com.cn.dao;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import xian.com.cn.common.http.BaseCallBack;
import xian.com.cn.common.http.HttpNet;
import xian.com.cn.common.util.CommonUtils;
import xian.com.cn.user.entity.PostEntity;

public class UserTabOneDao {

	 public static void getUserTabOnePosInfo(int requestType, String
	 requestAction,HashMap<String, String> params, final BaseCallBack
	 callBack) { 
		 HttpNet.doHttpRequest(requestType, requestAction,params, new
	BaseCallBack() {
	      @Override
	      public void success(final Object object) {
	    	  String result = object.toString();
	    	  final ArrayList<PostEntity> temp = new ArrayList<PostEntity>();
	    	  try {
	    		  // a bare "0" response means the request timed out
	    		  if(!result.equals("0")) {
		    		  JSONObject jsonObject = new JSONObject(result);
					  int flag = jsonObject.getInt("code");
					  if (flag == 0) {
						  JSONArray array = jsonObject.getJSONArray("data");
						  if(array.length() > 0) {
							  for (int i = 0; i < array.length(); i++) {
								  JSONObject obj = array.getJSONObject(i);
								  PostEntity entity = new PostEntity();
								  // Each getString or getInt throws on a missing key, so one
								  // malformed item sends failed(e) and discards the items already
								  // built.
								  entity.setPosId(obj.getString("posId"));
							       entity.setPosName(obj.getString("postName"));
							       entity.setHighestSalary(obj.getString("highestSalary"));
							       entity.setLatestSalary(obj.getString("latestSalary"));
							       entity.setCityName(obj.getString("cityName"));
							       // workYear is converted by CommonUtils.initWorkYearByPos before
							       // it is stored, rather than kept as the raw string.
							       entity.setWorkYear(CommonUtils.initWorkYearByPos(obj.getString("workYear")));
							       entity.setDegreeName(obj.getString("degreeName"));
							       entity.setPublisherName(obj.getString("userName")); 
							       // The photo is set only when userPhoto is neither empty nor the
							       // text "null", and it is then prefixed with a fixed base URL;
							       // otherwise publisherPhoto keeps whatever value PostEntity
							       // starts with.
							       if (!"".equals(obj.getString("userPhoto")) && !"null".equals(obj.getString("userPhoto"))){
							    	   entity.setPublisherPhoto("http://photos.example/" +obj .getString("userPhoto"));}
							       entity.setPublisherPost(obj.getString("companyUserPosition"));
							       // posCounts and bossStatus are read with getInt, so a
							       // non-numeric value in either fails the whole page.
							       entity.setAllPosts(obj.getInt("posCounts")); 
							       entity.setUserId(obj.getString("userId")); 
							       entity.setCompanyName(obj.getString("companyShortName"));
							       entity.setBossStatus(obj.getInt("bossStatus"));
							       entity.setDateDiffVal(obj.getString("dateDiffVal"));
								  temp.add(entity);
							  }
						  }
						  HttpNet.handler.post(new Runnable() {
							  @Override
							  public void run() {
								  callBack.success(temp);
							  }
						  });
					  } else {
						  // Any nonzero code is treated as an error, and the whole raw reply text,
						  // not a single field, goes to failed as message.
						  final String message = result;
						  HttpNet.handler.post(new Runnable() {
							  @Override
							  public void run() {
								  callBack.failed(message);
							  }
						  });
					  }
	    		  } else {
	    			  HttpNet.handler.post(new Runnable() {
						  @Override
						  public void run() {
							  callBack.success("网络请求超时");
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
	      }
	      @Override
	      public void failed(final Object object) {
	        HttpNet.handler.post(new Runnable() {
	          @Override
	          public void run() {
	        	  callBack.failed(object);
	          }
	        });
	      }
	    }); 
	 }

	/**
	 * getUserTabOneDataInfo uses doHttpRequestWithType rather than the doHttpRequest call that the
	 * parsing method makes.
	 */
	public static void getUserTabOneDataInfo(int requestType,
			String requestAction, HashMap<String, String> params,
			final BaseCallBack callBack) {
		HttpNet.doHttpRequestWithType(requestType, requestAction, params,
				new BaseCallBack() {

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
