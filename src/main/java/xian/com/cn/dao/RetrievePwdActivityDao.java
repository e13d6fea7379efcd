/*
 * Forwards two requests through HttpNet.doHttpRequestWithType without parsing anything. Both
 * methods re-post success and failure onto HttpNet.handler, so the caller's BaseCallBack runs
 * there with the exact object HttpNet produced.
 */
package xian.com.cn.dao;

import java.util.HashMap;

import xian.com.cn.common.http.BaseCallBack;
import xian.com.cn.common.http.HttpNet;

/**
 * 找回密码的Dao
 */
public class RetrievePwdActivityDao {
    /**
     * Sends method, url and params to HttpNet unchanged. callBack is final because the anonymous
     * Runnables capture it and run after this method has returned.
     */
    public static void getCodeInfo(int method, String url, HashMap<String, String> params, final BaseCallBack callBack) {
        HttpNet.doHttpRequestWithType(method, url, params, new BaseCallBack() {
            @Override
            public void success(final Object data) {
                // Posting instead of calling directly moves the caller's callback out of HttpNet's
                // calling context and onto the handler.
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
     * Same relay as getCodeInfo; which request is made depends entirely on the url and params the
     * caller passes in.
     */
    public static void saveDataInfo(int method, String url, HashMap<String, String> params, final BaseCallBack callBack) {
        HttpNet.doHttpRequestWithType(method, url, params, new BaseCallBack() {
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
