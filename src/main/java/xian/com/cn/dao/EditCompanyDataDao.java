/*
 * Uploads files with form fields and turns the JSON reply into a message string for the caller.
 * Replies that reach the success path go to callBack.success as Strings, never to callBack.failed.
 * The string is a fixed success text when code is "0" and the server's msg for other codes. Fixed
 * texts cover a parse error or a body of "0". Only a transport failure uses callBack.failed,
 * carrying the request layer's data unchanged.
 */
package xian.com.cn.dao;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import xian.com.cn.common.http.BaseCallBack;
import xian.com.cn.common.http.HttpNet;

public class EditCompanyDataDao {
    public static void uploadAndSaveCuttedPic(String url, HashMap<String, Object> params, Map<String, File> files, final BaseCallBack callBack) {
        HttpNet.doHttpRequestWithFile(url, params, files, new BaseCallBack() {
            @Override
            public void success(final Object data) {
                String result = data.toString();
                // A body of exactly "0" is not parsed and is answered with a busy message instead.
                if (!result.equals("0")) {
                    try {
                        final JSONObject object = new JSONObject(result);
                        final String code = object.getString("code");
                        // code is compared as a string, and "0" is the only value that yields the
                        // fixed success text.
                        if ("0".equals(code)) {
                            HttpNet.handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callBack.success("上传成功");
                                }
                            });
                        } else {
                            // For any other code, msg is read inside the posted Runnable rather
                            // than before posting.
                            HttpNet.handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        callBack.success(object.getString("msg"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    } catch (JSONException e) {
                        // A body that is not valid JSON, or that lacks code, is reported to the
                        // caller as a success message and not as a failure.
                        HttpNet.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.success("数据解析异常");
                            }
                        });
                        e.printStackTrace();
                    }
                } else {
                    HttpNet.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.success("系统繁忙,稍后再试");
                        }
                    });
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
