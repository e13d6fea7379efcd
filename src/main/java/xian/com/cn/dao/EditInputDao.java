/*
 * Sends company data through HttpNet with the given HTTP type and forwards whatever comes back,
 * untouched. Both outcomes are re-posted through HttpNet.handler before reaching the caller's
 * callback. The reply is never parsed, so any server-side error code arrives at callBack.success
 * for the caller to interpret.
 */
package xian.com.cn.dao;

import java.util.HashMap;

import xian.com.cn.common.http.BaseCallBack;
import xian.com.cn.common.http.HttpNet;

public class EditInputDao {
    public static void saveCompanyData(int httpType, String url, HashMap<String, String> params, final BaseCallBack callBack) {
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
