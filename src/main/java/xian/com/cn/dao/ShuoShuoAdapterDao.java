/*
 * Relays two requests through HttpNet.doHttpRequestWithType and hands back HttpNet's objects
 * unparsed. Both methods post each outcome onto HttpNet.handler before the caller's BaseCallBack
 * sees it.
 */
package xian.com.cn.dao;

import java.util.HashMap;

import xian.com.cn.common.http.BaseCallBack;
import xian.com.cn.common.http.HttpNet;

/**
 * 我的说说
 */
public class ShuoShuoAdapterDao {
    /**
     * Sends the caller's method, url and params unchanged, so what the request carries is fixed
     * entirely by params.
     */
    public static void comment(int method, String url, HashMap<String, String> params, final BaseCallBack callBack) {
        HttpNet.doHttpRequestWithType(method, url, params, new BaseCallBack() {
            @Override
            public void success(final Object data) {
                // Posting moves the caller's success out of HttpNet's calling context and onto the
                // handler.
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
     * Same relay as comment. Success and failure are kept apart, so callBack.failed sees HttpNet's
     * own failure object.
     */
    public static void support(int method, String url, HashMap<String, String> params, final BaseCallBack callBack) {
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
