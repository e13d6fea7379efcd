/*
 * Sends one request through HttpNet.doHttpRequestWithType and relays HttpNet's success or failure
 * object to the caller's BaseCallBack via HttpNet.handler.
 */
package xian.com.cn.dao;

import java.util.HashMap;

import xian.com.cn.common.http.BaseCallBack;
import xian.com.cn.common.http.HttpNet;

/**
 * 分享简历的Dao
 */
public class ShareResumeDao {
    /**
     * No fields are read from the reply. callBack is final so the Runnables posted below can reach
     * it after this method returns.
     */
    public static void getDataTask(int method, String url, HashMap<String, String> params, final BaseCallBack callBack) {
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
