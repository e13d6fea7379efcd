/*
 * Uploads files together with form fields through HttpNet.doHttpRequestWithFile and relays the raw
 * result to the caller unchanged. The success and failure paths are each re-posted through
 * HttpNet.handler, so the caller's callback runs from that handler and not inside the request
 * callback. No parsing or checking of the reply happens here, so callers interpret it themselves.
 */
package xian.com.cn.dao;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import xian.com.cn.common.http.BaseCallBack;
import xian.com.cn.common.http.HttpNet;

public class EditBasicDataActivityDao {
    public static void upLoadAndSaveCuttedPicInfo(String url, HashMap<String, Object> picMap, Map<String, File> filsMap, final BaseCallBack callBack) {
        HttpNet.doHttpRequestWithFile(url, picMap, filsMap, new BaseCallBack() {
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
