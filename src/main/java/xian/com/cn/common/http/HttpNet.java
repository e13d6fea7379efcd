/*
 * Sends form-style requests through the OkHttpManager singleton, first adding the device info from
 * WuerbaApplication to the caller's params. The WithType variants also add appType "XA", and the
 * WithTag variants pass a tag on to _postAsynWithTag. Results come back through the supplied
 * BaseCallBack.
 */
package xian.com.cn.common.http;

import android.os.Handler;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import xian.com.cn.WuerbaApplication;

public class HttpNet {
    public static final int GET = 0, POST = 1;

    public static Handler handler = new Handler();

    /**
     * 请求数据交互的方法
     */
    public static void doHttpRequest(int method, String url, HashMap<String, String> params, BaseCallBack callback) {

        // Both GET and POST go through the same post call; any other method value makes these
        // request methods return without sending anything.
        if (method == POST || method == GET) {
            // Writes into the caller's map, so the map keeps deviceInfo afterwards, and a null map
            // throws here.
            params.put("deviceInfo", WuerbaApplication.obtainDevInfo());
            OkHttpManager.getInstance()._postAsyn(url, callback, params);
        }
    }

    /**
     * 请求数据交互的方法(加appType)
     */
    public static void doHttpRequestWithType(int method, String url, HashMap<String, String> params, BaseCallBack callback) {

        if (method == POST || method == GET) {
            params.put("deviceInfo", WuerbaApplication.obtainDevInfo());
            params.put("appType", "XA");
            OkHttpManager.getInstance()._postAsyn(url, callback, params);
        }
    }

    public static void doHttpRequestWithTag(int method, String url, HashMap<String, String> params, String tag, BaseCallBack callback) {

        if (method == POST || method == GET) {
            params.put("deviceInfo", WuerbaApplication.obtainDevInfo());
            OkHttpManager.getInstance()._postAsynWithTag(url, callback, params, tag);
        }
    }

    public static void doHttpRequestWithTagAndType(int method, String url, HashMap<String, String> params, String tag, BaseCallBack callback) {

        if (method == POST || method == GET) {
            params.put("deviceInfo", WuerbaApplication.obtainDevInfo());
            params.put("appType", "XA");
            OkHttpManager.getInstance()._postAsynWithTag(url, callback, params, tag);
        }
    }

    public static void doHttpRequestWithFile(String url, HashMap<String, Object> nameValuePairs, Map<String, File> files, BaseCallBack callBack) {

        try {
            OkHttpManager.getInstance()._postAsyn(url, callBack, files, nameValuePairs);
        } catch (IOException e) {
            // The IOException is only printed; this method itself does not call callBack for it.
            e.printStackTrace();
        }
    }


}
