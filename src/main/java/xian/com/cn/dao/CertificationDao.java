/*
 * Uploads a cropped picture with text fields and turns the server's JSON reply into a message
 * string for display. Every outcome that reaches success is a string: a fixed upload-success text
 * when code is "0", the server's msg for any other code, and fixed texts for a parse error or a
 * raw "0" reply. failed carries only transport errors from HttpNet.
 */
package xian.com.cn.dao;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import xian.com.cn.common.http.BaseCallBack;
import xian.com.cn.common.http.HttpNet;

public class CertificationDao {

	public static void uploadAndSaveCuttedPic(String url,
			HashMap<String, Object> textParams,
			Map<String, File> fileParams, final BaseCallBack callBack) {
		HttpNet.doHttpRequestWithFile(url, textParams, fileParams, new BaseCallBack() {

			@Override
			public void success(final Object result) {
				String picResult = result.toString();
				if (!picResult.equals("0")) {
					try {
						final JSONObject object = new JSONObject(picResult);
						// code is compared as text against "0". A reply like {"code":"0"} shows
						// the success text, while {"code":"1","msg":"..."} shows the msg value.
						String code = object.getString("code");
						if ("0".equals(code)) {//显示提示："上传成功"
							HttpNet.handler.post(new Runnable() {

								@Override
								public void run() {
									callBack.success("上传成功");
								}
							});
						} else {//出现错误，返回服务端的提示信息

							HttpNet.handler.post(new Runnable() {

								@Override
								public void run() {
									try {
										callBack.success(object.getString("msg"));
									} catch (JSONException e) {
										e.printStackTrace();
									}

								}
							});
						}
					} catch (JSONException e) {
						HttpNet.handler.post(new Runnable() {
							@Override
							public void run() {
								callBack.success("数据解析异常");
							}
						});
						e.printStackTrace();
					}
				} else {
					HttpNet.handler.post(new Runnable() {

						@Override
						public void run() {
							callBack.success("系统繁忙,稍后再试");
						}
					});
				}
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
