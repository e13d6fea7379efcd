/*
 * Wraps two HttpNet requests, one for binding and one for fetching a code, and each relays the raw
 * reply unchanged. Both outcomes of each request are re-posted through HttpNet.handler, so the
 * caller's callback runs from that handler. Neither method reads the body, so callers must check
 * it for server-side errors.
 */
package xian.com.cn.dao;

import java.util.HashMap;

import xian.com.cn.common.http.BaseCallBack;
import xian.com.cn.common.http.HttpNet;

public class EmailToMobileActivityDao {
    /**
     * Sends the bind request as given and forwards the unparsed result through success.
     */
    public static void toBindInfo(int httpType, String url, HashMap<String, String> params, final BaseCallBack callBack) {
        HttpNet.doHttpRequestWithType(httpType, url, params, new BaseCallBack() {
            @Override
            public void success(final Object result) {
                HttpNet.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.success(result);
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
     * The code is identical to toBindInfo; only the URL and parameters supplied by the caller make
     * it a code request.
     */
    public static void getCodeInfo(int httpType, String url, HashMap<String, String> params, final BaseCallBack callBack) {
        HttpNet.doHttpRequestWithType(httpType, url, params, new BaseCallBack() {
            @Override
            public void success(final Object result) {
                HttpNet.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.success(result);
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
