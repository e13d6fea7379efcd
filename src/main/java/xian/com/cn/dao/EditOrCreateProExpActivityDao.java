/*
 * Offers a save and a delete call that both send the caller's HTTP type, URL and parameters
 * through HttpNet and forward the raw reply. Success and failure are each re-posted through
 * HttpNet.handler before the caller's callback runs. Nothing here inspects the reply, so
 * interpreting its body is left to the caller.
 */
package xian.com.cn.dao;

import java.util.HashMap;

import xian.com.cn.common.http.BaseCallBack;
import xian.com.cn.common.http.HttpNet;

public class EditOrCreateProExpActivityDao {
    /**
     * The same code as deleteDataInfo; which operation happens depends entirely on the URL and
     * parameters passed in.
     */
    public static void saveDataInfo(int httpType, String url, HashMap<String, String> params, final BaseCallBack callBack) {
        HttpNet.doHttpRequestWithType(httpType, url, params, new BaseCallBack() {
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
     * Any reply the request layer treats as success is forwarded as is, including one whose body
     * reports a server-side error.
     */
    public static void deleteDataInfo(int httpType, String url, HashMap<String, String> params, final BaseCallBack callBack) {
        HttpNet.doHttpRequestWithType(httpType, url, params, new BaseCallBack() {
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
