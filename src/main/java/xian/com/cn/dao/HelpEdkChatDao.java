/*
 * Sends a request through HttpNet and, when the JSON reply has code "0", may pass the reply's msg
 * to the caller through success. The reply's data field is examined inside the posted Runnable,
 * after the code check. Transport failures are re-posted to callBack.failed with the original
 * data. The reply is handed to the caller only as the msg string, never as parsed JSON.
 */
package xian.com.cn.dao;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import xian.com.cn.common.http.BaseCallBack;
import xian.com.cn.common.http.HttpNet;

public class HelpEdkChatDao {
    public static void getDataInfo(int httpType, String url, HashMap<String, String> params, final BaseCallBack callBack) {
        HttpNet.doHttpRequestWithType(httpType, url, params, new BaseCallBack() {
            @Override
            public void success(final Object data) {
                // A body of exactly "0" is not parsed at all.
                if (!"0".equals(data.toString())) {
                    try {
                        final JSONObject object = new JSONObject(data.toString());
                        // code is read with getString and compared as text with "0".
                        if ("0".equals(object.getString("code"))) {
                            HttpNet.handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // data is read with getInt, so it must be numeric. If data is
                                    // not numeric or msg is missing, the JSONException is only
                                    // printed.
                                    try {
                                        //data为100时不回调
                                        if (object.getInt("data") != 100) {
                                            callBack.success(object.getString("msg"));
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void failed(final Object data) {
                HttpNet.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Transport failures keep their original data object.
                        callBack.failed(data);
                    }
                });
            }
        });
    }
}
