/*
 * Sends two kinds of request through HttpNet and passes whatever comes back, unparsed, to the
 * caller's BaseCallBack. Both methods post success and failure through HttpNet.handler rather than
 * calling the caller inline.
 */
package xian.com.cn.dao;

import java.util.HashMap;

import xian.com.cn.common.http.BaseCallBack;
import xian.com.cn.common.http.HttpNet;

/**
 * 搜索简历的Dao
 */
public class SearchResumeActivityDao {

    /**
     * The tag is handed to doHttpRequestWithTagAndType as given and is not used anywhere else in
     * this method.
     */
    public static void getVersionInfo(int method, String url, HashMap<String, String> params, String tag, final BaseCallBack callBack) {
        HttpNet.doHttpRequestWithTagAndType(method, url, params, tag, new BaseCallBack() {
            @Override
            public void success(final Object data) {
                // The data object is passed on as the same reference HttpNet delivered, with no
                // check on its contents.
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
     * Tagless variant through doHttpRequestWithType. The caller decides what counts as success by
     * inspecting the raw reply itself.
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
