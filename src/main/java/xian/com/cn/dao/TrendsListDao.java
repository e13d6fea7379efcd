/*
 * Builds a list of TrendEntity items from a JSON reply fetched through HttpNet, deriving each
 * item's description, status and relative time from numeric fields. The inner success callback
 * parses the body, drops entries without a user name, and posts the finished list on
 * HttpNet.handler. The other outcomes are posted there too.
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
 * 动态的Dao
 */
public class TrendsListDao {
    /**
     * Loads the activity feed as TrendEntity items. A raw body of "0" is reported through success
     * as a timeout string, and a non-zero code is reported through failed with the raw body.
     */
    public static void getDataInfo(int method, String url, HashMap<String, String> params, final BaseCallBack callBack) {
        HttpNet.doHttpRequestWithType(method, url, params, new BaseCallBack() {
            @Override
            public void success(final Object result) {
                // Filled completely before the single success post, so the caller never sees a
                // half-built list.
                final ArrayList<TrendEntity> temp = new ArrayList<TrendEntity>();
                if (!"0".equals(result.toString())) {
                    try {
                        JSONObject object = new JSONObject(result.toString());
                        if (object.getInt("code") == 0) {
                            JSONArray data = object.getJSONArray("data");
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject json = data.getJSONObject(i);
                                TrendEntity entity = new TrendEntity();
                                // bossId, personId and posId are copied as strings, so ids that
                                // are numeric in the JSON arrive as their text form.
                                entity.setBossId(json.getString("bossId"));
                                // operateType 0 sets status 0 with the text meaning interested in
                                // your resume, and 1 sets status 1 with the text meaning viewed
                                // your resume. Any other value, such as 5, sets status 2 with the
                                // text meaning just posted a new job.
                                if (json.getInt("operateType") == 0) {
                                    entity.setDesc("对您的简历感兴趣");
                                    entity.setStatue(0);
                                } else if (json.getInt("operateType") == 1) {
                                    entity.setDesc("查看了您的简历");
                                    entity.setStatue(1);
                                } else {
                                    entity.setDesc("刚刚发布了新职位");
                                    entity.setStatue(2);
                                }
                                // The userPhoto value is joined onto the image host prefix as is.
                                entity.setHead_img("http://img.jobsite.example/" + json.getString("userPhoto"));
                                entity.setName(json.getString("userName"));
                                entity.setPersonId(json.getString("personId"));
                                entity.setPosId(json.getString("posId"));
                                // intervalTime is treated as minutes. Over 1440 gives whole days,
                                // so 3000 gives 2 days ago; over 60 gives whole hours, so 1440
                                // gives 24 hours ago and 90 gives 1 hour ago. Values from 1 to 60
                                // give minutes, and 0 or less gives just now.
                                int time = json.getInt("intervalTime");
                                if (time > 60 * 24) {
                                    entity.setTime(time / (24 * 60) + "天前");
                                } else if (time > 60) {
                                    entity.setTime(time / 60 + "小时前");
                                } else if (time > 0) {
                                    entity.setTime(time + "分钟前");
                                } else {
                                    entity.setTime("刚刚");
                                }

                                // An entry whose userName is the text "null" is still fully built
                                // but not added, so the list can be shorter than the data array.
                                if (json.getString("userName") != null && !"null".equals(json.getString("userName"))) {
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
                            HttpNet.handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callBack.failed(result);
                                }
                            });
                        }
                    } catch (final JSONException e) {
                        // A missing field or wrong type in any entry drops the whole list in
                        // favour of the exception. This includes intervalTime or operateType,
                        // which are read with getInt.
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
                // Transport failures from HttpNet go to failed unchanged, posted through the
                // handler like the other outcomes.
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
