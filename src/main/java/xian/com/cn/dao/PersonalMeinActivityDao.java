/*
 * Sends photo-related requests and relays each result to the caller's callback after posting it to
 * HttpNet.handler. One method uploads form values plus files through
 * HttpNet.doHttpRequestWithFile. The other two use HttpNet.doHttpRequestWithType with string
 * parameters. None of them parse the response. The upload keeps success and failure separate,
 * while the photo query and the delete report every outcome as success.
 */
package xian.com.cn.dao;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import xian.com.cn.common.http.BaseCallBack;
import xian.com.cn.common.http.HttpNet;

public class PersonalMeinActivityDao {
    /**
     * Parameter values are typed Object here, unlike the String maps of the other methods, and
     * files travel in a separate map keyed by name. Both maps are passed to HttpNet as given.
     */
    public static void upLoadMyImageInfo(String url, HashMap<String, Object> hashMap, Map<String, File> fileMap, BaseCallBack callBack) {
        HttpNet.doHttpRequestWithFile(url, hashMap, fileMap, new BaseCallBack() {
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
     * Because failures also arrive through success, this method never invokes the caller's failed.
     * The caller must examine data itself to tell a good reply from a transport failure.
     */
    public static void getPhotoInfo(int type, String url, HashMap<String, String> hashMap, BaseCallBack callBack) {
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

            // failures are also delivered through success
            @Override
            public void failed(final Object data) {
                HttpNet.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.success(data);
                    }
                });
            }
        });
    }

    /**
     * Behaves like getPhotoInfo: either outcome reaches callBack.success, so the caller cannot
     * tell from which method was called whether the delete succeeded.
     */
    public static void deletePhotoInfo(int type, String url, HashMap<String, String> hashMap, BaseCallBack callBack) {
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

            // failures are also delivered through success
            @Override
            public void failed(final Object data) {
                HttpNet.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.success(data);
                    }
                });
            }
        });
    }
}
