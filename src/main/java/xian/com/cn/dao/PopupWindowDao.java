/*
 * Two methods send a request through HttpNet.doHttpRequestWithType and forward the untouched
 * result to the caller's callback by posting it to HttpNet.handler. Success goes to success and
 * failure goes to failed.
 */
package xian.com.cn.dao;

import java.util.HashMap;

import xian.com.cn.common.http.BaseCallBack;
import xian.com.cn.common.http.HttpNet;

public class PopupWindowDao {
    /**
     * Static, so it can be called without an instance.
     */
    public static void setDataInfo(int type, String url, HashMap<String, String> hashMap, BaseCallBack callBack) {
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
     * Same body as setDataInfo, but declared as an instance method, so a PopupWindowDao object
     * must be created to call it. The class has no fields, so that instance carries no state.
     */
    public void saveCityData(int type, String url, HashMap<String, String> hashMap, BaseCallBack callBack) {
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
