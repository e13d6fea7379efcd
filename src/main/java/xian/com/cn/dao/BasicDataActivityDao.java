/*
 * Groups five thin request wrappers for a basic-data screen. Four of them send form parameters
 * through HttpNet.doHttpRequestWithType, and one sends text fields plus file parts through
 * HttpNet.doHttpRequestWithFile. Each wrapper registers an inner callback that re-posts the
 * success or failure payload, unchanged, through HttpNet.handler to the caller's callback. The
 * methods share no state between calls, so they can be used in any order and any number of times.
 */
package xian.com.cn.dao;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import xian.com.cn.common.http.BaseCallBack;
import xian.com.cn.common.http.HttpNet;

public class BasicDataActivityDao {

	/**
	 * Behaves exactly like sendResumeInfo, loadDataInfo and upDateTask; only the url and params
	 * the caller chooses tell them apart.
	 */
	public static void saveDataInfo(int mode, String url,HashMap<String, String> params, 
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
				HttpNet.handler.post(new Runnable() {

					@Override
					public void run() {
						callBack.failed((Object) data);
					}
				});
			}


		});
	}

	public static void sendResumeInfo(int mode, String url,HashMap<String, String> params,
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
				HttpNet.handler.post(new Runnable() {

					@Override
					public void run() {
						callBack.failed((Object) data);
					}
				});
			}


		});
	}
	public static void loadDataInfo(int mode, String url,HashMap<String, String> params,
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
				HttpNet.handler.post(new Runnable() {

					@Override
					public void run() {
						callBack.failed((Object) data);
					}
				});
			}


		});
	}
	public static void upDateTask(int mode, String url,HashMap<String, String> params,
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
	 * Takes no mode, and its text parameters map to Object values. The files in fileParams are
	 * handed to HttpNet.doHttpRequestWithFile, which decides how they are encoded.
	 */
	public static void upLoadAndSaveCuttedPicInfo(String url,
			HashMap<String, Object> textParams,
			Map<String, File> fileParams, final BaseCallBack callBack) {
		HttpNet.doHttpRequestWithFile(url, textParams, fileParams, new BaseCallBack() {
			@Override
			public void success(final Object result) {

				HttpNet.handler.post(new Runnable() {

					@Override
					public void run() {
						// The upload result is returned raw. No code field is checked here, unlike
						// CertificationDao.uploadAndSaveCuttedPic, which turns the reply into a
						// message string.
						callBack.success((Object) result);
					}
				});
			}

			@Override
			public void failed(final Object error) {
				HttpNet.handler.post(new Runnable() {

					@Override
					public void run() {
						callBack.failed((Object) error);
					}
				});

			}
		});
	}


}
