/*
 * Relays two requests through HttpNet and hands the unparsed response objects back to the caller's
 * BaseCallBack. Each result, success or failure, is re-posted on HttpNet.handler, so the caller's
 * code never runs inside HttpNet's own callback.
 */
package xian.com.cn.dao;

import java.util.HashMap;

import xian.com.cn.common.http.BaseCallBack;
import xian.com.cn.common.http.HttpNet;

/**
 * 首页搜索职位的Dao
 */
public class SearchPostOneActivityDao {
    /**
     * Unlike upDatePostDataInfo, this method takes a tag. The tag goes to
     * doHttpRequestWithTagAndType unchanged, and nothing in this class reads it.
     */
    public static void getVersionInfo(int method, String url, HashMap<String, String> params, String tag, final BaseCallBack callBack) {
        HttpNet.doHttpRequestWithTagAndType(method, url, params, tag, new BaseCallBack() {
            @Override
            public void success(final Object data) {
                // callBack must be final so this Runnable can capture it after getVersionInfo has
                // returned.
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
     * Uses doHttpRequestWithType with no tag. The response is delivered as-is, so any code
     * checking or JSON parsing is the caller's job.
     */
    public static void upDatePostDataInfo(int method, String url, HashMap<String, String> params, final BaseCallBack callBack) {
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
