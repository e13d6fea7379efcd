/*
 * Sends one request through HttpNet.doHttpRequestWithType and relays the unparsed result to the
 * caller's callback. Success and failure are posted separately to HttpNet.handler, so the callback
 * runs on that handler's thread.
 */
package xian.com.cn.dao;

import java.util.HashMap;

import xian.com.cn.common.http.BaseCallBack;
import xian.com.cn.common.http.HttpNet;

public class PostEditDao {
    /**
     * Returns before the request completes, so the caller must wait for callBack.
     */
    public static void initData(int type, String url, HashMap<String, String> hashMap, BaseCallBack callBack) {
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
