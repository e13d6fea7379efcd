/*
 * Four static methods, with identical bodies and distinct names, each send one request through
 * HttpNet.doHttpRequestWithType. Each wraps the caller's callback the same way. The response is
 * not read, and success and failure are each posted to HttpNet.handler and then forwarded
 * unchanged. Any interpretation of the server reply is left to the caller.
 */
package xian.com.cn.dao;

import java.util.HashMap;

import xian.com.cn.common.http.BaseCallBack;
import xian.com.cn.common.http.HttpNet;

public class RegisterDao {
    /**
     * The parameters flow straight to HttpNet. This class has no fields and checks nothing.
     */
    public static void RegisterTask(int requestType, String requestUrl,
                                    HashMap<String, String> hashMap, BaseCallBack callBack) {

        HttpNet.doHttpRequestWithType(requestType, requestUrl, hashMap, new BaseCallBack() {
            @Override
            public void success(final Object data) {
                // Posting defers the caller's success until the handler runs it, so the caller
                // must not expect the result before RegisterTask returns.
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
     * Same wrapper as RegisterTask. No status in the reply is checked here, so callers must check
     * the data themselves.
     */
    public static void LoginTask(int requestType, String requestUrl,
                                 HashMap<String, String> hashMap, BaseCallBack callBack) {

        HttpNet.doHttpRequestWithType(requestType, requestUrl, hashMap, new BaseCallBack() {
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
     * Same forwarding. Each call starts its own request with its own wrapper, so callbacks from
     * repeated calls are never merged.
     */
    public static void getCodeTask(int requestType, String requestUrl,
                                   HashMap<String, String> hashMap, BaseCallBack callBack) {

        HttpNet.doHttpRequestWithType(requestType, requestUrl, hashMap, new BaseCallBack() {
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
     * Same forwarding as the other three methods. Failure data comes from HttpNet unchanged.
     */
    public static void checkMobile(int requestType, String requestUrl,
                                   HashMap<String, String> hashMap, BaseCallBack callBack) {

        HttpNet.doHttpRequestWithType(requestType, requestUrl, hashMap, new BaseCallBack() {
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
