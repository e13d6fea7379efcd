/*
 * Wraps View.postOnAnimation, which exists only from API 16, so call it only on those devices.
 */
package xian.com.cn.photo.tool;

import android.annotation.TargetApi;
import android.view.View;

//只有jellybean或者sdkversion>=16的设备才支持
@TargetApi(16)
public class SDK16 {

    public static void postOnAnimation(View view, Runnable r) {
        view.postOnAnimation(r);
    }
}
