/*
 * Sends two kinds of request through HttpNet.doHttpRequestWithType and forwards the raw result to
 * the caller. Both methods post each outcome to HttpNet.handler and keep success and failure on
 * their own callback methods. Neither method reads the response.
 */
package xian.com.cn.dao;

import java.util.HashMap;

import xian.com.cn.common.http.BaseCallBack;
import xian.com.cn.common.http.HttpNet;

public class PremptSettingActivityDao {
    /**
     * Request type, URL and parameters are passed through unchanged.
     */
    public static void loadSettingInfo(int type, String url, HashMap<String, String> hashMap, BaseCallBack callBack) {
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
     * Same flow as loadSettingInfo. The two calls are independent, and nothing here orders their
     * callbacks relative to each other.
     */
    public static void changStatueInfo(int type, String url, HashMap<String, String> hashMap, BaseCallBack callBack) {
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
