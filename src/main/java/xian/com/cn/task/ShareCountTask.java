/*
 * Reports a completed share to the server. It posts the stored value at key 2 as shareId and the
 * stored value at key 28 as shareType. Both callbacks are empty, so the reply is ignored.
 */
package xian.com.cn.task;

import android.content.Context;

import java.util.HashMap;

import xian.com.cn.common.http.BaseCallBack;
import xian.com.cn.common.http.HttpNet;
import xian.com.cn.common.util.SharedPreferencesKeeper;

/**
 * 分享次数
 */
public class ShareCountTask {
	
	public static void share(Context context){
		String url = "http://api.recruit.example/share/saveShareHistory.do";

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("shareId", SharedPreferencesKeeper
				.readInfomation(context, 2));

		map.put("shareType", SharedPreferencesKeeper
				.readInfomation(context, 28));
		
		// The share listener calls this after every successful QQ share, before it starts any
		// type-specific task.
		HttpNet.doHttpRequestWithType(1, url,
				map, new BaseCallBack() {
					@Override
					public void success(Object data) {
					}

					@Override
					public void failed(Object data) {
					}
				});

	}

}
