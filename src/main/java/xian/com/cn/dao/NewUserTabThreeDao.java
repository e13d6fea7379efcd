/*
 * Three static methods each send one HTTP request through HttpNet.doHttpRequestWithType and return
 * the outcome to the caller's BaseCallBack. Each wraps the caller's callback in an anonymous
 * BaseCallBack that parses nothing, so whatever object HttpNet delivers to success or failed is
 * forwarded unchanged. The forwarding is never direct: each result is posted as a Runnable to
 * HttpNet.handler, so the caller's callback runs on that handler's thread rather than on the
 * thread that delivered the response. The three method bodies are identical and differ only in
 * name.
 */
package xian.com.cn.dao;

import java.util.HashMap;

import xian.com.cn.common.http.BaseCallBack;
import xian.com.cn.common.http.HttpNet;

public class NewUserTabThreeDao {
    /**
     * Returns at once, and the outcome arrives later through callBack. requestType, requestUrl and
     * hashMap go to HttpNet untouched, so HttpNet decides what they mean and how they are checked.
     */
    public static void LoadDataTask(int requestType, String requestUrl,
                                    HashMap<String, String> hashMap, BaseCallBack callBack) {

        HttpNet.doHttpRequestWithType(requestType, requestUrl, hashMap, new BaseCallBack() {
            @Override
            public void success(final Object data) {
                // Posting rather than calling callBack directly moves the callback onto the
                // handler's thread. The Runnable captures data and callBack, which is why both
                // must stay final or effectively final.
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
     * Same forwarding as LoadDataTask. No field of the response is read here, so the caller must
     * extract any count from the raw data.
     */
    public static void LoadShareCountTask(int requestType, String requestUrl,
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
     * Same pass-through pattern. Success and failure reach the caller as separate posted
     * Runnables, in the order HttpNet reports them.
     */
    public static void changStatueTask(int requestType, String requestUrl,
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
