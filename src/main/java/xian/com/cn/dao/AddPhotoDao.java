/*
 * Sends one typed HTTP request for a photo-related screen and hands its outcome, unchanged, to the
 * caller's callback. Both the success payload and the failure payload are re-posted through
 * HttpNet.handler, so the caller's callback does not run on the thread that delivered the
 * response.
 */
package xian.com.cn.dao;

import java.util.HashMap;

import xian.com.cn.common.http.BaseCallBack;
import xian.com.cn.common.http.HttpNet;

public class AddPhotoDao {
    public static void DeleteTask(int mode, String url, HashMap<String, String> params,
                                  final BaseCallBack callBack) {

        // The mode argument goes straight to HttpNet; this class neither checks nor interprets it.
        HttpNet.doHttpRequestWithType(mode, url, params, new BaseCallBack() {

            @Override
            public void success(final Object data) {


            /* * 主线程中执行下列任务 */
                HttpNet.handler.post(new Runnable() {

                    @Override
                    public void run() {

                        callBack.success(data);

                    }

                });
            }

            @Override
            public void failed(final Object data) {
			/* * 主线程中执行下列任务 */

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
