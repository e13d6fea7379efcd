/*
 * Fetches a list of positions and parses the JSON reply into PostEntity objects. It also offers
 * two pass-through requests, updatePosTask and deleteTask. getDataInfo treats a bare "0" reply as
 * a timeout and reads the "data" array only when "code" is 0. It hands any other code back as the
 * raw reply through failed and sends a JSONException to failed. updatePosTask and deleteTask
 * forward whatever HttpNet delivers without parsing. All results are posted to HttpNet.handler
 * before the caller's callback runs.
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

public class PublishPosDao {
    public static void getDataInfo(int type, String url, HashMap<String, String> hashMap, BaseCallBack callBack) {
        HttpNet.doHttpRequestWithType(type, url, hashMap, new BaseCallBack() {
            @Override
            public void success(final Object result) {
                // a result of "0" is reported as a request timeout
                if (!"0".equals(result.toString())) {
                    try {
                        JSONObject object = new JSONObject(result.toString());
                        // Built inside the try after the reply parses. It stays empty unless code
                        // is 0, and on any other code it is discarded rather than delivered.
                        final ArrayList<PostEntity> list = new ArrayList<PostEntity>();
                        // A missing "code" key or a non-integer value throws JSONException and
                        // lands in the catch below.
                        if (object.getInt("code") == 0) {
                            JSONArray data = object.getJSONArray("data");

                            for (int i = 0; i < data.length(); i++) {
                                JSONObject json = data.getJSONObject(i);
                                PostEntity entity = new PostEntity();
                                // Each getString throws JSONException if its key is absent, which
                                // abandons the whole reply rather than skipping one element.
                                String postId = json.getString("posId");
                                String postName = json.getString("postName");
                                entity.setPosId(postId);
                                entity.setPosName(postName);
                                entity.setPostTypeId(json.getString("postTypeId"));
                                entity.setLatestSalary(json.getString("latestSalary"));
                                entity.setHighestSalary(json.getString("highestSalary"));
                                // workYear text goes through CommonUtils.initWorkYearByPos. The
                                // salaries stay as the server's strings, so no numeric range is
                                // checked here.
                                entity.setWorkYear(CommonUtils.initWorkYearByPos(json.getString("workYear")));
                                entity.setDegreeName(json.getString("degreeName"));
                                entity.setCityName(json.getString("cityName"));
                                // posStatus is kept as a string, and this method gives it no
                                // meaning.
                                entity.setPosStatus(json.getString("posStatus"));
                                list.add(entity);
                            }

                            // Delivered only once every element has parsed, so callers never see a
                            // partial list.
                            HttpNet.handler.post(new Runnable() {

                                @Override
                                public void run() {
                                    callBack.success(list);
                                }
                            });
                        } else {
                            // result is captured from the enclosing success parameter, so the
                            // caller gets the original object and can inspect the code itself.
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
                    // The timeout goes to success as a String, not to failed, so success must
                    // check the data type before casting it to a list.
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
                // Transport failures are forwarded to failed unchanged.
                HttpNet.handler.post(new Runnable() {

                    @Override
                    public void run() {
                        callBack.failed(data);
                    }
                });
            }
        });
    }

    /**
     * Returns raw server data for the update, so the caller decides whether the reply means
     * success.
     */
    public static void updatePosTask(int type, String url, HashMap<String, String> hashMap, BaseCallBack callBack) {
        HttpNet.doHttpRequestWithType(type, url, hashMap, new BaseCallBack() {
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

    /**
     * Same pass-through as updatePosTask. The reply is not checked for a code here.
     */
    public static void deleteTask(int type, String url, HashMap<String, String> hashMap, BaseCallBack callBack) {
        HttpNet.doHttpRequestWithType(type, url, hashMap, new BaseCallBack() {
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
