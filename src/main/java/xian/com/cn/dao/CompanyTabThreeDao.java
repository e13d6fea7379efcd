/*
 * Two pass-through requests for the company's third tab. PositionTask sends a tag with its request
 * through HttpNet.doHttpRequestWithTagAndType, while DataTask uses the untagged doHttpRequest.
 * Both re-post the raw reply or failure through HttpNet.handler to the caller's BaseCallBack
 * without parsing it.
 */
package xian.com.cn.dao;

import java.util.HashMap;

import xian.com.cn.common.http.BaseCallBack;
import xian.com.cn.common.http.HttpNet;

public class CompanyTabThreeDao {
    public static void PositionTask(int type, String url, HashMap<String, String> params, String tag, final BaseCallBack callBack) {
        // The tag is handed to HttpNet together with the request. The reply itself is forwarded
        // unchanged.
        HttpNet.doHttpRequestWithTagAndType(type, url, params, tag, new BaseCallBack() {
            @Override
            public void success(final Object data) {
                // The Runnable defers the caller's success call to HttpNet.handler. The parameter
                // is final so the Runnable can capture it.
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


    public static void DataTask(int type, String url, HashMap<String, String> params, final BaseCallBack callBack) {
        // This has the same relay as PositionTask but no tag, and the plain request method is
        // used.
        HttpNet.doHttpRequest(type, url, params, new BaseCallBack() {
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
                // Failure data is forwarded as received.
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
