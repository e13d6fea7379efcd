/*
 * Loads a list of entries through HttpNet and maps each JSON entry to a TrendEntity before handing
 * the list to the caller's BaseCallBack. The inner success callback parses the body and fills a
 * local list. It then posts one Runnable on HttpNet.handler carrying either the list, the raw
 * body, the parse exception or a timeout text.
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

/**
 * 系统消息的Dao
 */
public class SystemMsgFragmentDao {
    /**
     * The caller's success can receive an ArrayList of TrendEntity or a String, so it should check
     * the type. Its failed can receive the raw body, a JSONException or HttpNet's failure object.
     */
    public static void getDataInfo(int method, String url, HashMap<String, String> params, final BaseCallBack callBack) {
        HttpNet.doHttpRequestWithType(method, url, params, new BaseCallBack() {
            @Override
            public void success(final Object result) {
                // Declared final so the posted Runnable can capture it. It is handed over only
                // after every entry has been added.
                final ArrayList<TrendEntity> temp = new ArrayList<TrendEntity>();
                // A raw body of exactly "0" skips parsing and is reported through success with the
                // text meaning the network request timed out.
                if (!"0".equals(result.toString())) {
                    JSONObject object = null;
                    try {
                        object = new JSONObject(result.toString());
                        // When code is non-zero the raw response is posted to the caller's failed.
                        if (object.getInt("code") == 0) {
                            JSONArray data = object.getJSONArray("data");
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject json = data.getJSONObject(i);
                                TrendEntity entity = new TrendEntity();
                                // title, createDate and subTitle are copied as strings into name,
                                // time and desc. The time text is kept as the server sent it, with
                                // no relative formatting.
                                entity.setName(json.getString("title"));
                                entity.setTime(json.getString("createDate"));
                                entity.setDesc(json.getString("subTitle"));
                                // A non-empty picUrl is joined onto the image host prefix. An
                                // empty one is stored as an empty string rather than as the prefix
                                // alone.
                                if (!"".equals(json.getString("picUrl"))) {
                                    entity.setHead_img("http://img.jobsite.example/" + json.getString("picUrl"));
                                } else {
                                    entity.setHead_img("");
                                }
                                // A forwardUrl whose text is "null" leaves link_url unset, so the
                                // entity keeps whatever default TrendEntity gives it.
                                if (!"null".equals(json.getString("forwardUrl"))) {
                                    entity.setLink_url(json.getString("forwardUrl"));
                                }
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
                                    callBack.failed(result);
                                }
                            });
                        }

                    } catch (final JSONException e) {
                        // One bad entry aborts the whole list, and the caller receives the
                        // exception instead of a partial list.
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
