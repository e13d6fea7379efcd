/*
 * Requests a list of posts and converts the JSON "data" array into PostEntity objects carrying
 * post, salary, degree, city, status and work-year fields. Parsing happens in the request
 * callback, and only the result is posted through HttpNet.handler. The caller receives a list on
 * code 0, a timeout message string on a raw "0" reply, the raw response on a non-zero code, and a
 * JSONException when parsing fails. Success handlers must therefore check whether they got a list
 * or a string.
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

public class ChoicePublicDao {
    public static void getDataInfo(int mode, String url,HashMap<String, String> params,
                                   final BaseCallBack callBack) {

        HttpNet.doHttpRequestWithType(mode, url, params, new BaseCallBack() {

            @Override
            public void success(final Object result) {


                // A response of exactly "0" is not parsed; it is reported as success carrying a
                // fixed timeout message.
                if (!"0".equals(result.toString())) {//获取数据成功

                    try {
                        JSONObject object = new JSONObject(result.toString());
                        // Created before the code check, but filled and delivered only when code
                        // is 0.
                        final ArrayList<PostEntity> list = new ArrayList<>();
                        int code = object.getInt("code");
                        // A non-zero code is reported through failed with the raw response.
                        if(code ==0) {
                            // getJSONArray throws when data is absent or not an array, for example
                            // {"code":0,"data":null}. That case goes to failed with the exception,
                            // not to an empty list as in BossPublishedActivityDao.
                            JSONArray data = object.getJSONArray("data");
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject json = data.getJSONObject(i);
                                PostEntity entity = new PostEntity();
                                String postId = json.getString("posId");
                                String postName = json.getString("postName");
                                entity.setPosId(postId);
                                entity.setPosName(postName);
                                entity.setPostTypeId(json.getString("postTypeId"));
                                entity.setLatestSalary(json.getString("latestSalary"));
                                entity.setHighestSalary(json.getString("highestSalary"));
                                // A missing key in any element throws and drops the whole list,
                                // which is then reported as failed.
                                entity.setWorkYear(CommonUtils.initWorkYearByPos(json.getString("workYear")));
                                entity.setDegreeName(json.getString("degreeName"));
                                entity.setCityName(json.getString("cityName"));
                                entity.setPosStatus(json.getString("posStatus"));
                                list.add(entity);

                            }
                            HttpNet.handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callBack.success(list);
                                }
                            });
                        } else {
                            HttpNet.handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callBack.failed(result);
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
			/* * 主线程中执行下列任务 */

                HttpNet.handler.post(new Runnable() {

                    @Override
                    public void run() {

                        // Transport errors are forwarded as HttpNet supplied them.
                        callBack.failed(data);
                    }
                });
            }


        });
    }
}
