/*
 * Requests for the company's second tab. LoadDataTask turns a JSON summary of counts into one
 * message string. GetSysInfo relays the raw reply. Results reach the caller's BaseCallBack after
 * being re-posted through HttpNet.handler. In LoadDataTask, only a reply whose code is "0"
 * produces a success call.
 */
package xian.com.cn.dao;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import xian.com.cn.common.http.BaseCallBack;
import xian.com.cn.common.http.HttpNet;

public class CompanyTabTwoDao {
    public static void LoadDataTask(int type, String url, HashMap<String, String> params, final BaseCallBack callBack) {
        // A raw "0" reply, a code other than "0", or a parse error ends without calling either
        // callback method. Only HttpNet failures reach callBack.failed.
        HttpNet.doHttpRequest(type, url, params, new BaseCallBack() {

            @Override
            public void success(Object data) {
                final String result = data.toString();
                // A raw reply of exactly "0" is skipped before any parsing.
                if (!("0".equals(result))) {
                    try {
                        JSONObject object = new JSONObject(result);
                        if (object.getString("code").equals("0")) {
                            // The data value is first compared with "0", meaning no news;
                            // otherwise it is read as an object holding the three counts.
                            if ("0".equals(object.getString("data"))) {
                                HttpNet.handler.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        callBack.success("暂无新消息");

                                    }
                                });
                            } else {
                                // one, two and zero must all be present as integers, or the
                                // JSONException below ends the call silently.
                                JSONObject json = object.getJSONObject("data");
                                int one = json.getInt("one");
                                int two = json.getInt("two");
                                int zero = json.getInt("zero");
                                StringBuilder str = new StringBuilder();
                                // Each non-zero count adds a segment that begins with a full-width
                                // comma. Example: one=3, zero=0, two=2 gives "，3人看过您，2个新人加入".
                                if (one != 0) {
                                    str.append("，" + one + "人看过您");
                                }
                                if (zero != 0) {
                                    str.append("，" + zero + "人感兴趣");
                                }
                                if (two != 0) {
                                    str.append("，" + two + "个新人加入");
                                }
                                // The text is copied into a final String so the Runnable can
                                // capture it. If all three counts are zero, nothing was appended
                                // and the caller receives an empty text.
                                final String str2 = new String(str);
                                HttpNet.handler.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        callBack.success(str2);

                                    }
                                });
                            }
                        }
                    } catch (JSONException e) {
                        // The exception is only printed, and the caller is not notified.
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void failed(Object data) {
                HttpNet.handler.post(new Runnable() {

                    @Override
                    public void run() {
                        callBack.failed(data);

                    }
                });

            }
        });
    }

    public static void GetSysInfo(int type, String url, HashMap<String, String> params, final BaseCallBack callBack) {
        // The reply is relayed unparsed through the typed request variant, both on success and on
        // failure.
        HttpNet.doHttpRequestWithType(type, url, params, new BaseCallBack() {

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
