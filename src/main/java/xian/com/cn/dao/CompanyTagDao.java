/*
 * Two pass-through requests for company tags. Each sends type, url and params through
 * HttpNet.doHttpRequestWithType and re-posts the raw reply or failure via HttpNet.handler to the
 * caller's BaseCallBack. Neither method inspects the reply, and they share no state.
 */
package xian.com.cn.dao;

import java.util.HashMap;

import xian.com.cn.common.http.BaseCallBack;
import xian.com.cn.common.http.HttpNet;

public class CompanyTagDao {
    /**
     * 获取标签
     */
    public static void GetTagTask(int type, String url, HashMap<String, String> params, final BaseCallBack callBack) {
        // The tag list arrives unparsed in callBack.success, so the caller must read the server's
        // JSON itself.
        HttpNet.doHttpRequestWithType(type, url, params, new BaseCallBack() {

            @Override
            public void success(final Object data) {
                // Posting defers the callback to HttpNet.handler instead of running it inside
                // HttpNet's own callback.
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
     * The wrapping is identical to GetTagTask; whether the save succeeded can only be told from
     * the raw reply the caller receives.
     */
    public static void saveDataInner(int type, String url, HashMap<String, String> params, final BaseCallBack callBack) {
        HttpNet.doHttpRequestWithType(type, url, params, new BaseCallBack() {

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
                // Failure data from HttpNet is forwarded unchanged to callBack.failed.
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
