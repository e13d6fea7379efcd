/*
 * Fetches a boss's published posts and turns the JSON response into a list of PostEntity objects
 * before handing it to the caller. The publisher fields (name, photo, company and position) are
 * not read from the response. They are copied from the method arguments onto every entity, so all
 * entries in one result share them. Parsing runs inside the request callback, and only the
 * finished list, a message string or an error object is posted through HttpNet.handler to the
 * caller.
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

public class BossPublishedActivityDao {
    public static void getDataInfo(int mode, String url,HashMap<String, String> params,
                                   final String bossName,final String headpath,final String companyName,
                                   final String companyUserPosition,
                                   final BaseCallBack callBack) {

        HttpNet.doHttpRequestWithType(mode, url, params, new BaseCallBack() {

            @Override
            public void success(final Object userInfoList) {

                // Created before parsing so that the same empty list can be delivered both when
                // the server sends no data and when it sends an empty array.
                final ArrayList<PostEntity> temp = new ArrayList<PostEntity>();
                try {
                    // A raw response of exactly "0" is treated as a timeout: the caller gets
                    // success with a message string instead of a list, so success handlers must
                    // check the payload type.
                    if (!"0".equals(userInfoList.toString())) {
                        JSONObject object = new JSONObject(userInfoList.toString());
                        // A "data" value of the string "null" is posted as an empty list, and a
                        // non-zero code is reported through failed.
                        if(object.getInt("code")==0&&!(object.getString("data").equals("null"))){//获取成功！
                            JSONArray postList = object.getJSONArray("data");
                            if (postList.length() > 0) {
                                for (int i = 0; i < postList.length(); i++) {
                                    JSONObject json = postList.getJSONObject(i);
                                    PostEntity entity = new PostEntity();
                                    // Every field is read with getString or getInt, which throw
                                    // when a key is missing. One incomplete post therefore aborts
                                    // the whole list, and the catch below reports failed with the
                                    // exception.
                                    String postId=json.getString("posId");
                                    String postName=json.getString("postName");
                                    entity.setPosId(postId);
                                    entity.setPosName(postName);
                                    entity.setPostTypeId(json.getString("postTypeId"));
                                    entity.setLatestSalary(json.getString("latestSalary"));
                                    entity.setHighestSalary(json.getString("highestSalary"));
                                    entity.setWorkYear(CommonUtils.initWorkYearByPos(json.getString("workYear")));
                                    entity.setDegreeName(json.getString("degreeName"));
                                    entity.setCityName(json.getString("cityName"));
                                    entity.setPosStatus(json.getString("posStatus"));
                                    // posCounts is read as an integer, so a non-numeric value also
                                    // ends in the catch block.
                                    entity.setAllPosts(json.getInt("posCounts"));

                                    entity.setPublisherName(bossName);//获取boss信息
                                    entity.setPublisherPhoto(headpath);
                                    entity.setCompanyName(companyName);
                                    entity.setPublisherPost(companyUserPosition);//得到职位名称
                                    entity.setDateDiffVal(json.getString("dateDiffVal"));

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
                            // Re-reads the code to split the else branch. For example,
                            // {"code":0,"data":null} gives empty as true and success with an empty
                            // list, while a reply with code 3 gives failed with the untouched
                            // response.
                            final boolean empty = object.getInt("code") == 0;
                            HttpNet.handler.post(new Runnable() {

                                @Override
                                public void run() {
                                    if (empty) {
                                        callBack.success(temp);
                                    } else {
                                        callBack.failed(userInfoList);
                                    }
                                }
                            });
                        }

                    } else {
                        HttpNet.handler.post(new Runnable() {

                            @Override
                            public void run() {
                                callBack.success("网络请求超时");     }
                        });
                    }
                } catch (final Exception e) {
                    // The catch takes any Exception, not only JSON errors, so an exception thrown
                    // by CommonUtils.initWorkYearByPos is also reported through failed.
                    HttpNet.handler.post(new Runnable() {

                        @Override
                        public void run() {
                            callBack.failed(e);
                        }
                    });

                }
            }

            @Override
            public void failed(final Object data) {
                HttpNet.handler.post(new Runnable() {

                    @Override
                    public void run() {
                        // Transport failures from HttpNet are passed on without inspection.
                        callBack.failed(data);
                    }
                });
            }

        });

    }

}
