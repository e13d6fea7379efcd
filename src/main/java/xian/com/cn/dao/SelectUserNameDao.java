/*
 * Relays two requests through HttpNet.doHttpRequestWithType and passes HttpNet's raw objects to
 * the caller's BaseCallBack.
 */
package xian.com.cn.dao;

import java.util.HashMap;

import xian.com.cn.common.http.BaseCallBack;
import xian.com.cn.common.http.HttpNet;

public class SelectUserNameDao {
    /**
     * Both outcomes are posted to HttpNet.handler, so the caller's callbacks run there with the
     * unparsed response.
     */
    public static void getFriendsTask(int method, String url, HashMap<String, String> params, final BaseCallBack callBack) {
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

    /**
     * Successes are posted to HttpNet.handler as in getFriendsTask, but failures take a different
     * route below.
     */
    public static void deleteTask(int method, String url, HashMap<String, String> params, final BaseCallBack callBack) {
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
                // Called directly rather than posted, so failed runs on whatever thread HttpNet
                // calls this callback from. This differs from every other path in this class.
                callBack.failed(data);
            }
        });
    }

}
