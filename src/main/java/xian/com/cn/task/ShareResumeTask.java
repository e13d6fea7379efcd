/*
 * Keeps a context and a task type from construction. When getShareResumeTask is called, it posts
 * the stored value at key 2 as userId, plus that task type, through ShareResumeDao. Both outcome
 * callbacks are empty.
 */
package xian.com.cn.task;

import android.content.Context;

import java.util.HashMap;

import xian.com.cn.common.http.BaseCallBack;
import xian.com.cn.common.util.SharedPreferencesKeeper;
import xian.com.cn.dao.ShareResumeDao;

/**
 * 分享简历任务
 */
public class ShareResumeTask {

	private Context context;
	private String taskType;

	/**
	 * The context is kept so stored values can be read later, so it must still be usable when
	 * getShareResumeTask runs.
	 */
	public ShareResumeTask(Context context, String tasktype) {
		this.context = context;
		this.taskType = tasktype;
	}

	public void getShareResumeTask() {

		String url = "http://api.recruit.example/task/signShareResume.do";

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userId", SharedPreferencesKeeper
				.readInfomation(context, 2));

		map.put("taskType", taskType);

		ShareResumeDao.getDataTask(1, url,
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
