/*
 * Four methods send requests and return results to the caller through BaseCallBack, each posting
 * to HttpNet.handler first. Three forward the raw response unchanged. isFavorite instead reduces
 * the reply to an integer status before the caller sees it. Only getDataInfo uses
 * HttpNet.doHttpRequestWithTagAndType, and it passes the caller's tag through untouched.
 */
package xian.com.cn.dao;

import java.util.HashMap;

import org.json.JSONObject;

import xian.com.cn.common.http.BaseCallBack;
import xian.com.cn.common.http.HttpNet;

public class PostDetailActivityDao {
    /**
     * The tag is handed to HttpNet as given, so HttpNet, not this method, decides what it
     * controls.
     */
    public static void getDataInfo(int type, String url, HashMap<String, String> hashMap, String tag, BaseCallBack callBack) {
        HttpNet.doHttpRequestWithTagAndType(type, url, hashMap, tag, new BaseCallBack() {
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
     * Pure pass-through: success data and failure data reach the caller exactly as HttpNet
     * delivered them.
     */
    public static void addFriend(int type, String url, HashMap<String, String> hashMap, BaseCallBack callBack) {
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
     * The caller's success always receives an Integer rather than the response. Only transport
     * failures reach failed.
     */
    public static void isFavorite(int type, String url, HashMap<String, String> hashMap, BaseCallBack callBack) {
        HttpNet.doHttpRequestWithType(type, url, hashMap, new BaseCallBack() {
            @Override
            public void success(final Object result) {
                // Unlike the other parsers in this package, this one parses inside the posted
                // Runnable, so the JSON work runs on the handler's thread.
                HttpNet.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // 0: code 0, -3: other code, -1: result "0", -2: unparsable result
                        try {
                            // For example, "0" gives -1, {"code":0} gives 0, {"code":5} gives -3,
                            // and "abc" fails to parse and gives -2.
                            if (!"0".equals(result.toString())) {
                                JSONObject object = new JSONObject(result.toString());
                                if (object.getInt("code") == 0) {
                                    callBack.success(0);
                                } else {
                                    callBack.success(-3);
                                }
                            } else {
                                callBack.success(-1);
                            }
                        } catch (Exception e) {
                            // Reached for any Exception in the try, including a
                            // NullPointerException from a null result. It is also reached when the
                            // caller's own success call throws, which leads to a second success
                            // call with -2.
                            callBack.success(-2);
                        }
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
     * Same pass-through as addFriend. No status is derived from the reply.
     */
    public static void attentionInfo(int type, String url, HashMap<String, String> hashMap, BaseCallBack callBack) {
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
