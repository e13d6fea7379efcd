/*
 * Sends one request through HttpNet.doHttpRequestWithType and re-posts its success or failure
 * object, unparsed, onto HttpNet.handler for the caller's BaseCallBack.
 */
package xian.com.cn.dao;

import java.util.HashMap;

import xian.com.cn.common.http.BaseCallBack;
import xian.com.cn.common.http.HttpNet;

/**
 * 职位搜索简历的Dao
 */
public class SearchResumeOneDao {
    /**
     * Any interpretation of the reply, including a non-zero code, is left to callBack, which
     * receives HttpNet's object as-is.
     */
    public static void initData(int method, String url, HashMap<String, String> params, final BaseCallBack callBack) {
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
