/*
 * Fetches a resume list through HttpNet and turns each entry of the JSON reply into a PersonEntity
 * for the caller's BaseCallBack. The inner success callback parses the raw body, builds the full
 * list, and only then hands it on. Each outcome it handles is delivered by a Runnable posted to
 * HttpNet.handler, never by a direct call: the list, the timeout text, a non-zero code, a parse
 * error or a transport failure.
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

/**
 * 简历列表的Dao
 */
public class ResumeListDao {


    /**
     * The caller's success can receive either an ArrayList of PersonEntity or a plain String, so
     * it has to check the type before casting. Its failed can receive the raw body, a
     * JSONException or HttpNet's own failure object.
     */
    public static void getDataInfo(int method, String url, HashMap<String, String> params, final BaseCallBack callBack) {
        HttpNet.doHttpRequest(method, url, params, new BaseCallBack() {
            @Override
            public void success(final Object result) {
                // Declared final and filled before any post, so the Runnable below can capture it
                // and the caller only ever sees the finished list.
                final ArrayList<PersonEntity> temp = new ArrayList<PersonEntity>();
                // A body that is exactly "0" skips parsing and goes to success with the text
                // meaning the network request timed out.
                if (!"0".equals(result.toString())) {
                    try {

                        JSONObject object = new JSONObject(result.toString());
                        // When code is non-zero the raw response is passed to the caller's failed
                        // callback.
                        if (object.getInt("code") == 0) {
                            JSONArray data = object.getJSONArray("data");
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject obj = data.getJSONObject(i);
                                PersonEntity entity = new PersonEntity();

                                entity.setUserId(obj.getString("userId"));
                                // A userSexId of "1" maps to male and "2" to female. Any other
                                // value maps to undisclosed.
                                if (obj.getString("userSexId").equals("1")) {
                                    entity.setSex("男");
                                } else if (obj.getString("userSexId").equals("2")) {
                                    entity.setSex("女");
                                } else {
                                    entity.setSex("保密");
                                }
                                String wish_salary = obj.getString("expectSalary");
                                entity.setSalary(wish_salary);
                                entity.setUserName(obj.getString("userName"));
                                entity.setDegree(obj.getString("degreeName"));
								// The userPhoto value is joined onto the image host prefix, so the
								// entity holds a full address rather than the bare name.
								entity.setUserPhoto("http://img.jobsite.example/" + obj.getString("userPhoto"));
                                entity.setUserWantJob(obj.getString("jobIntentionName"));
                                entity.setCityName(obj.getString("cityName"));

                                entity.setWork_year(CommonUtils.initWorkYearByUser(obj.getString("userWorkYear")));
                                entity.setSelf_desc(obj.getString("highLightDes"));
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
                        // A missing field or wrong type in any single entry throws here and
                        // discards the whole list, so the caller gets only the exception.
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
                // Transport failures are forwarded unchanged, but still through the handler like
                // every other outcome.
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
