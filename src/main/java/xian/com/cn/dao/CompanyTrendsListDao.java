/*
 * Fetches a list of activity records through HttpNet, turns the JSON reply into TrendEntity
 * objects and hands the list to the caller's BaseCallBack. Parsing runs inside the request
 * callback. The finished list, a parse error or a transport failure is then re-posted through
 * HttpNet.handler, so the caller's callback runs from that handler rather than directly inside the
 * request callback. A body equal to "0" is reported through success as a plain message string, so
 * success may carry either a list of TrendEntity or a String.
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

public class CompanyTrendsListDao {
    /**
     * The HTTP type, URL and parameters go to HttpNet unchanged; all shaping of the reply happens
     * in the anonymous callback below.
     */
    public static void getDataInfo(int httpType, String url, HashMap<String, String> params, final BaseCallBack callBack) {
        HttpNet.doHttpRequestWithType(httpType, url, params, new BaseCallBack() {
            @Override
            public void success(Object result) {
                // Declared final so the Runnable posted after the loop can read the list the loop
                // fills.
                final ArrayList<TrendEntity> temp = new ArrayList<>();
                // A body of exactly "0" skips parsing and takes the timeout branch at the end.
                if (!"0".equals(result.toString())) {
                    try {
                        final JSONObject object = new JSONObject(result.toString());
                        // Only a code of 0 builds a list, and data must be an array of objects.
                        // Any missing key or wrong type in any entry throws JSONException, which
                        // discards the whole list in favour of the failure callback.
                        if (object.getInt("code") == 0) {
                            JSONArray arr = object.getJSONArray("data");
                            for (int i = 0; i < arr.length(); i++) {
                                JSONObject obj = arr.getJSONObject(i);
                                TrendEntity entity = new TrendEntity();
                                //状态:0:感兴趣,1:查看了,其他:加入
                                int operateTypeInt = obj.getInt("operateType");
                                entity.setStatue(operateTypeInt);
                                // The stored photo path is prefixed with a fixed image base URL to
                                // form a full address.
                                entity.setHead_img("http://img.jobsite.example/" + obj.getString("userPhoto"));
                                entity.setName(obj.getString("userName"));
                                entity.setPersonId(obj.getString("personId"));//求职者Id
                                entity.setPosId(obj.getString("posId"));//职位Id
                                // Only types 0 and 1 append the position name from bossPosName, so
                                // bossPosName is read only for those two types. Every other type
                                // gets a fixed text.
                                if (operateTypeInt == 0) {
                                    entity.setDesc("感兴趣内容" + obj.getString("bossPosName"));
                                } else if (operateTypeInt == 1) {
                                    entity.setDesc("查看了" + obj.getString("bossPosName"));
                                } else {
                                    entity.setDesc("刚刚加入");
                                }
                                //时间
                                int times = obj.getInt("intervalTime");
                                // intervalTime is bucketed by 1440 and 60 using integer division.
                                // For example, 3000 gives 3000/1440 = 2 and "2天前", and 90 gives
                                // "1小时前". Exactly 1440 is not over the day limit, so it gives
                                // "24小时前". Zero or a negative value gives "刚刚".
                                if (times > 24 * 60) {
                                    entity.setTime(times / (24 * 60) + "天前");
                                } else if (times > 60) {
                                    entity.setTime(times / 60 + "小时前");
                                } else if (times > 0) {
                                    entity.setTime(times + "分钟前");
                                } else {
                                    entity.setTime("刚刚");
                                }
                                // The entity is fully built before this check. Entries whose
                                // userName reads as null or as the text "null" are then dropped,
                                // so the list can be shorter than data.
                                if (obj.getString("userName") == null || "null".equals(obj.getString("userName"))) {
                                    continue;
                                }
                                temp.add(entity);
                            }
                            HttpNet.handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // The caller receives the ArrayList of TrendEntity, which is
                                    // empty when data is an empty array.
                                    callBack.success(temp);
                                }
                            });
                        }
                    } catch (JSONException e) {
                        //JSON数据解析异常
                        HttpNet.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Parse failures reach the caller as the JSONException object
                                // itself.
                                callBack.failed(e);
                            }
                        });
                    }
                } else {
                    //网络超时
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
                //访问服务器失败
                HttpNet.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Transport failures pass the request layer's data through untouched.
                        callBack.failed(data);
                    }
                });
            }
        });
    }
}
