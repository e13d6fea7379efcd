/*
 * Sends one request through HttpNet.doHttpRequestWithType and posts the object HttpNet returns
 * onto HttpNet.handler before it reaches the caller.
 */
package xian.com.cn.dao;

import java.util.HashMap;

import xian.com.cn.common.http.BaseCallBack;
import xian.com.cn.common.http.HttpNet;

/**
 * 设置界面的Dao
 */
public class SettingActivityDao {
    /**
     * Nothing in the reply is parsed, so the caller must inspect the object itself. Both of
     * HttpNet's outcomes are delivered through the handler.
     */
    public static void logoutInfo(int method, String url, HashMap<String, String> params, final BaseCallBack callBack) {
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
                        callBack.success(data);
                    }
                });
            }
        });

    }
}
