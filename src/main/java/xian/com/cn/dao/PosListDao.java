/*
 * Requests a list of job posts and converts the JSON reply into PostEntity objects for the caller.
 * Unlike the nearby helpers, it calls HttpNet.doHttpRequest rather than the WithType variant. A
 * reply of "0" leads to a timeout message, and a reply with code 0 is read from its "data" array.
 * Any other code sends the raw reply to failed, and a JSON error sends the exception to failed.
 * Every outcome is posted to HttpNet.handler before the caller's callback runs.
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

public class PosListDao {
    public static void getDataInfo(int type, String url, HashMap<String, String> hashMap, BaseCallBack callBack) {
        HttpNet.doHttpRequest(type, url, hashMap, new BaseCallBack() {
            @Override
            public void success(final Object result) {

                // Final so that the Runnable posted after the loop can capture it. It is filled
                // only on the code 0 path.
                final ArrayList<PostEntity> temp = new ArrayList<PostEntity>();
                // a result of "0" is reported as a request timeout
                if (!"0".equals(result.toString())) {
                    try {
                        JSONObject object = new JSONObject(result.toString());
                        // A missing "code" key or a non-integer value throws JSONException and
                        // goes to the catch below.
                        if (object.getInt("code") == 0) {
                            JSONArray data = object.getJSONArray("data");
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject obj = data.getJSONObject(i);
                                PostEntity entity = new PostEntity();
                                entity.setPosId(obj.getString("posId"));
                                entity.setPosName(obj.getString("postName"));
                                entity.setHighestSalary(obj.getString("highestSalary"));
                                entity.setLatestSalary(obj.getString("latestSalary"));
                                entity.setCityName(obj.getString("cityName"));
                                // The raw workYear text is converted by
                                // CommonUtils.initWorkYearByPos before it is stored. The other
                                // string fields are copied without change.
                                entity.setWorkYear(CommonUtils.initWorkYearByPos(obj.getString("workYear")));
                                entity.setDegreeName(obj.getString("degreeName"));
                                entity.setPublisherName(obj.getString("userName"));
                                // The photo name is always appended to the image host prefix with
                                // no empty check, so an empty userPhoto still yields the bare
                                // prefix.
                                entity.setPublisherPhoto("http://img.recruit.example/" + obj.getString("userPhoto"));
                                entity.setPublisherPost(obj.getString("companyUserPosition"));
                                // posCounts is read with getInt, so a missing or non-numeric value
                                // throws JSONException and the whole list goes to the failed path.
                                entity.setAllPosts(obj.getInt("posCounts"));
                                entity.setUserId(obj.getString("userId"));
                                entity.setCompanyName(obj.getString("companyShortName"));
                                entity.setDateDiffVal(obj.getString("dateDiffVal"));
                                temp.add(entity);
                            }
                            // Posted only after all elements have parsed, so callers receive
                            // either the complete list or nothing.
                            HttpNet.handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callBack.success(temp);
                                }
                            });
                        } else {
                            // The caller receives the original response object, not a parsed
                            // message, and must read the code from it again if needed.
                            HttpNet.handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callBack.failed(result);
                                }
                            });
                        }
                    } catch (final JSONException e) {
                        // The failure data is the JSONException itself.
                        HttpNet.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.failed(e);
                            }
                        });
                    }

                } else {
                    // The timeout is reported to success with a String, so a success receiver must
                    // check whether data is a list.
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
                // Transport failures from HttpNet are forwarded to failed unchanged.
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
