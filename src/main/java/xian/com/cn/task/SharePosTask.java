/*
 * Posts the stored value at key 2 as userId, together with the caller's taskType, to the
 * position-share endpoint. The response is never read, so callers get no sign of success or
 * failure.
 */
package xian.com.cn.task;

import android.content.Context;

import java.util.HashMap;

import xian.com.cn.common.http.BaseCallBack;
import xian.com.cn.common.http.HttpNet;
import xian.com.cn.common.util.SharedPreferencesKeeper;

/**
 * 分享职位
 */
public class SharePosTask {

	public static void share(Context context,String taskType){

		String url = "http://api.recruit.example/task/signSharePos.do";

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userId", SharedPreferencesKeeper
				.readInfomation(context, 2));

		// taskType is passed through unchanged; the share listener only passes "1" or "2".
		map.put("taskType", taskType);
		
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
