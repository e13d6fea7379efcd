/*
 * Loads a list of posts together with each publisher's name, photo, position, company short name
 * and post count. It calls HttpNet.doHttpRequest rather than the typed variant the other wrappers
 * use. The JSON "data" array is mapped to PostEntity objects in the request callback, and only the
 * finished result is posted through HttpNet.handler. A raw "0" reply yields success with a timeout
 * message string, a non-zero code yields failed with the raw response text, and a parse error
 * yields failed with the exception.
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
import xian.com.cn.user.entity.PostEntity;

public class CommPOSListDao {
    public static void getDataInfo(int mode, String url,HashMap<String, String> params,
                                   final BaseCallBack callBack) {

        HttpNet.doHttpRequest(mode, url, params, new BaseCallBack() {

            @Override
            public void success(final Object result) {

                // Allocated before the reply is checked; it stays empty and unused when the reply
                // is "0" or parsing fails.
                final ArrayList<PostEntity> temp = new ArrayList<PostEntity>();
                if (!"0".equals(result.toString())) {
                    // Kept final so the non-zero-code branch can pass this exact text to failed
                    // from inside the Runnable.
                    final String post=result.toString();
                    try {
                        JSONObject object = new JSONObject(post.toString());
                                   						   
						// A non-zero code is reported through failed with the raw response.
						if(object.getInt("code")==0){
							JSONArray data = object.getJSONArray("data");
			                for (int i = 0; i < data.length(); i++) {
			                    JSONObject obj = data.getJSONObject(i);
			                    PostEntity entity = new PostEntity();
			                    entity.setPosId(obj.getString("posId"));   
			                    entity.setPosName(obj.getString("postName"));
			                    entity.setHighestSalary(obj.getString("highestSalary"));
			                    entity.setLatestSalary(obj.getString("latestSalary"));
			                    entity.setCityName(obj.getString("cityName"));
			                    entity.setWorkYear(CommonUtils.initWorkYearByPos(obj.getString("workYear")));
			                    entity.setDegreeName(obj.getString("degreeName"));
			                    entity.setPublisherName(obj.getString("userName"));
			                    // The photo value from the server is a path appended to a fixed
			                    // base address, so the entity holds a full URL; changing the image
			                    // host means changing this prefix.
			                    entity.setPublisherPhoto("http://img.example/" + obj.getString("userPhoto"));
			                    entity.setPublisherPost(obj.getString("companyUserPosition"));
			                    // posCounts and userId are read per element here, unlike
			                    // BossPublishedActivityDao, where the publisher details come from
			                    // method arguments.
			                    entity.setAllPosts(obj.getInt("posCounts"));
			                    entity.setUserId(obj.getString("userId"));
			                    entity.setCompanyName(obj.getString("companyShortName"));
								entity.setDateDiffVal(obj.getString("dateDiffVal"));							
			                    temp.add(entity);
			                }
			                HttpNet.handler.post(new Runnable() {

                                @Override
                                public void run() {

                                    callBack.success(temp);
                                }
                            });
						} else {
							HttpNet.handler.post(new Runnable() {

                                @Override
                                public void run() {

                                    callBack.failed(post);
                                }
                            });
						}

                    } catch (final JSONException e) {
                        HttpNet.handler.post(new Runnable() {

                            @Override
                            public void run() {

                                callBack.failed(e);
                            }
                        });}
                } else {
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

                        // Transport failures bypass parsing entirely.
                        callBack.failed((Object) data);
                    }
                });
            }

        });

    }



}
