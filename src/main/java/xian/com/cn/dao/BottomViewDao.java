/*
 * Sends three kinds of save requests through HttpNet.doHttpRequestWithType and reports back
 * through HttpNet.handler. saveDataTask and saveData relay the raw payload unchanged in both
 * directions. saveUserData reads the JSON code field and maps every non-success outcome to the
 * same message string, delivered through success. In all three methods, failed is reached only
 * when HttpNet itself reports a failure.
 */
package xian.com.cn.dao;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import xian.com.cn.common.http.BaseCallBack;
import xian.com.cn.common.http.HttpNet;

public class BottomViewDao {
    /**
     * Behaves exactly like saveData; neither looks at the response, so a rejected save still
     * arrives through success.
     */
    public static void saveDataTask(int mode, String url,HashMap<String, String> params,
                                    final BaseCallBack callBack) {

        HttpNet.doHttpRequestWithType(mode, url, params, new BaseCallBack() {

            @Override
            public void success(final Object data) {
	
            /* * 主线程中执行下列任务 */
                HttpNet.handler.post(new Runnable() {

                    @Override
                    public void run() {
                        callBack.success((Object) data);
                    }
                });
            }

            @Override
            public void failed(final Object data) {

 			/* * 主线程中执行下列任务 */

                HttpNet.handler.post(new Runnable() {

                    @Override
                    public void run() {
                        callBack.failed((Object) data);
                    }
                });
            }

        });
    }
    public static void saveData(int mode, String url,HashMap<String, String> params,
                                final BaseCallBack callBack) {

        HttpNet.doHttpRequestWithType(mode, url, params, new BaseCallBack() {

            @Override
            public void success(final Object data) {
	 
              HttpNet.handler.post(new Runnable() {

                @Override
                public void run() {
                   callBack.success((Object) data);
                }
              });
            }

            @Override
            public void failed(final Object data) {

         /* * 主线程中执行下列任务 */

                HttpNet.handler.post(new Runnable() {

                    @Override
                    public void run() {
                        callBack.failed((Object) data);
                    }
                });
            }

        });
    }
    /**
     * Callers tell the outcomes apart by the payload. On code 0 they get the response object as
     * received; otherwise they get a fixed busy-message string. A success handler must therefore
     * compare against that string or try to parse the result.
     */
    public static void  saveUserData(int mode, String url,HashMap<String, String> params,
                                     final BaseCallBack callBack) {


        HttpNet.doHttpRequestWithType(mode, url, params, new BaseCallBack() {

            @Override
            public void success(final Object data) {
                try {
                    String result = data.toString();
                    // An empty body skips parsing. A body such as {"code":2} has a non-zero code
                    // and gets the same busy message as an empty body or a parse error.
                    if (!"".equals(result)) {
                        JSONObject object = new JSONObject(result);
                        // getInt throws JSONException when code is missing or not numeric; that
                        // lands in the catch below and still ends in success with the busy
                        // message.
                        int code = object.getInt("code");
                        if (code == 0) {
					/* * 主线程中执行下列任务 */
                            HttpNet.handler.post(new Runnable() {

                                @Override
                                public void run() {
                                    // The data object is delivered as received, not the parsed
                                    // JSONObject, so a caller that needs fields must parse the
                                    // response again.
                                    callBack.success((Object) data);
                                }
                            });
                        }else {
                            HttpNet.handler.post(new Runnable() {

                                @Override
                                public void run() {
                                    callBack.success("系统繁忙,稍后再试");
                                }
                            });
                        }
                    } else {
                        HttpNet.handler.post(new Runnable() {

                            @Override
                            public void run() {
                                callBack.success("系统繁忙,稍后再试");
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    HttpNet.handler.post(new Runnable() {

                        @Override
                        public void run() {
                            callBack.success("系统繁忙,稍后再试");
                        }
                    });
                }

            }

            @Override
            public void failed(final Object data) {
	/* * 主线程中执行下列任务 */

                HttpNet.handler.post(new Runnable() {

                    @Override
                    public void run() {
                        callBack.failed((Object) data);
                    }
                });

            }


        });
    }
}
