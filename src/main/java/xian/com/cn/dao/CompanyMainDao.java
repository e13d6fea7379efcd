/*
 * Three static request helpers for the company main screen. Each sends its request through
 * HttpNet.doHttpRequest rather than the typed variant used elsewhere, and wraps the caller's
 * BaseCallBack. No reply is parsed: success data and failure data both pass straight through,
 * re-posted via HttpNet.handler. The methods share no state and may be called in any order.
 */
package xian.com.cn.dao;

import java.util.HashMap;

import xian.com.cn.common.http.BaseCallBack;
import xian.com.cn.common.http.HttpNet;

public class CompanyMainDao {
    /**
     * The raw reply reaches callBack.success and a failure reaches callBack.failed, with no
     * transformation in between.
     */
    public static void DataTask(int type, String url, HashMap<String, String> params, final BaseCallBack callBack) {
        HttpNet.doHttpRequest(type, url, params, new BaseCallBack() {
            @Override
            public void success(final Object data) {
                // The Runnable defers the caller's callback to HttpNet.handler instead of running
                // it inside HttpNet's own callback. The parameter is final so the Runnable can
                // capture it.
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
     * Its wrapping is identical to DataTask; only the url and params decide what the server
     * returns.
     */
    public static void StatAsyctask(int type, String url, HashMap<String, String> params, final BaseCallBack callBack) {
        HttpNet.doHttpRequest(type, url, params, new BaseCallBack() {

            @Override
            public void success(final Object data) {
                // Success and failure are posted separately, so the caller gets exactly one of
                // them per reply that HttpNet delivers.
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
     * This is the same pass-through wrapper again; any result of the copy is left to the caller to
     * read from the raw reply.
     */
    public static void CopyPositionTask(int type, String url, HashMap<String, String> params, final BaseCallBack callBack) {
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
