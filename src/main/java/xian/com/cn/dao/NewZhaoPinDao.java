/*
 * Fetches a list of entries over HTTP and turns the JSON reply into TrendEntity objects before
 * handing them to the caller. The raw result text is first checked for the bare value "0". It is
 * then parsed as an object whose "code" field decides whether the "data" array is read. Each array
 * element becomes one TrendEntity, and its picture name is joined onto a fixed image host prefix.
 * Every outcome (parsed list, parse error, timeout text or transport failure) is posted to
 * HttpNet.handler before the caller's callback runs.
 */
package xian.com.cn.dao;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xian.com.cn.common.http.BaseCallBack;
import xian.com.cn.common.http.HttpNet;
import xian.com.cn.user.entity.TrendEntity;

public class NewZhaoPinDao {
    public static void getDataInfo(int type, String url, HashMap<String, String> hashMap, BaseCallBack callBack) {
        HttpNet.doHttpRequestWithType(type, url, hashMap, new BaseCallBack() {
            @Override
            public void success(final Object result) {
                // Created before parsing, so success receives this empty list when code is not 0.
                // It is final so that the posted Runnable can capture it.
                final ArrayList<TrendEntity> temp = new ArrayList<TrendEntity>();
                // a result of "0" is reported as a request timeout
                if (!"0".equals(result.toString())) {
                    try {
                        JSONObject object = new JSONObject(result.toString());
                        // Only code 0 fills the list. Any other code skips the loop but still
                        // falls through to the success post below, so {"code":1} yields success
                        // with an empty list.
                        if (object.getInt("code") == 0) {
                            JSONArray data = object.getJSONArray("data");
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject json = data.getJSONObject(i);
                                TrendEntity entity = new TrendEntity();
                                entity.setZpId(json.getString("id"));
                                entity.setName(json.getString("title"));
                                entity.setDesc(json.getString("description"));
                                // An empty picUrl and the literal text "null" both give an empty
                                // head image, so callers only need to test for "". Any other value
                                // is appended to the host prefix, so "a.png" becomes the prefix
                                // followed by "a.png".
                                if (!"".equals(json.getString("picUrl")) && !"null".equals(json.getString("picUrl"))) {
                                    entity.setHead_img("http://img.recruit.example/" + json.getString("picUrl"));
                                } else {
                                    entity.setHead_img("");
                                }
                                entity.setJobFairType(json.getString("jobFairType"));
                                temp.add(entity);
                            }
                        }
                        // Reached only when every element has parsed. A JSONException on any
                        // element, such as a missing "jobFairType" key, skips this post, so no
                        // partial list is delivered.
                        HttpNet.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.success(temp);
                            }
                        });
                    } catch (final JSONException e) {
                        // The failure data is the exception object itself, not the response text.
                        HttpNet.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.failed(e);
                            }
                        });
                    }
                } else {
                    // The timeout case goes to success with a String, so a success receiver must
                    // check the type before treating data as a list.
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
