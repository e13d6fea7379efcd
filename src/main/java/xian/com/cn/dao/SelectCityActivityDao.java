/*
 * Sends a request through HttpNet and reduces the JSON reply to an integer status for the caller's
 * success callback. The body is turned into a JSONObject before posting, but its code field is
 * read inside the posted Runnable on HttpNet.handler.
 */
package xian.com.cn.dao;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import xian.com.cn.common.http.BaseCallBack;
import xian.com.cn.common.http.HttpNet;

/**
 * 选择城市的Dao
 */
public class SelectCityActivityDao {
    /**
     * On a reply that HttpNet reports as a success, the caller's success receives 0, -3 or -1,
     * never the JSON itself.
     */
    public static void uploadCity(int method, String url, HashMap<String, String> params, final BaseCallBack callBack) {

        HttpNet.doHttpRequestWithType(method, url, params, new BaseCallBack() {
            @Override
            public void success(final Object result) {
                try {
                    // The comparison is against the Object itself, so only a String result equal
                    // to "0" matches. That case is reported as -1.
                    if (!"0".equals(result)) {
                        final JSONObject object = new JSONObject(result.toString());
                        HttpNet.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Code 0 becomes success(0) and any other code becomes
                                    // success(-3); for example, a reply with code 2 yields -3.
                                    if (object.getInt("code") == 0) {
                                        callBack.success(0);
                                    } else {
                                        callBack.success(-3);
                                    }
                                } catch (JSONException e) {
                                    // If the code field is missing or not numeric, the exception
                                    // is only printed and the caller receives no callback.
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else {
                        HttpNet.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.success(-1);
                            }
                        });
                    }
                } catch (JSONException e) {
                    // A body that is not valid JSON also ends here, with nothing posted to the
                    // caller.
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(final Object data) {
                HttpNet.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.success(data);
                    }
                });
            }

        });
    }

}
