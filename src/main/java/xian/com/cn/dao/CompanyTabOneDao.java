/*
 * Requests for the company's first tab. PositionTask relays the raw reply. loadPosNetData parses a
 * JSON list of candidates into PersonEntity objects before answering. Every result is re-posted
 * through HttpNet.handler. Callers of loadPosNetData must check the type of the success argument:
 * it may be a list, a message string or an exception.
 */
package xian.com.cn.dao;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xian.com.cn.common.http.BaseCallBack;
import xian.com.cn.common.http.HttpNet;
import xian.com.cn.common.util.CommonUtils;
import xian.com.cn.user.entity.PersonEntity;

public class CompanyTabOneDao {
	public static void PositionTask(int type, String url,
			HashMap<String, String> params, final BaseCallBack callBack) {
		// The reply is relayed unparsed, through the typed request variant.
		HttpNet.doHttpRequestWithType(type, url, params, new BaseCallBack() {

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

	public static void loadPosNetData(int type, String url,
			HashMap<String, String> params, final BaseCallBack callBack) {
		// The reply is interpreted here, and every server outcome, including errors, goes to
		// callBack.success.
		HttpNet.doHttpRequest(type, url, params, new BaseCallBack() {

			@Override
			public void success(Object data) {
				// temp is filled only while the loop runs and is posted after it finishes, so the
				// caller never sees a partly built list.
				final String result = data.toString();
				final ArrayList<PersonEntity> temp = new ArrayList<>();
				// A raw reply of exactly "0" skips parsing and takes the timeout message branch
				// below.
				if (!result.equals("0")) {
					try {
						final JSONObject jsonObject = new JSONObject(result);
						int code = jsonObject.getInt("code");
						// A numeric code of 0 means the data array is read; any other code sends
						// the server's msg text instead.
						if (code == 0) {
							JSONArray array = jsonObject.getJSONArray("data");
							// Both branches post temp, so an empty array yields an empty list
							// rather than a message.
							if (array.length() > 0) {
								for (int i = 0; i < array.length(); i++) {
									JSONObject obj = array.getJSONObject(i);
									PersonEntity entity = new PersonEntity();
									entity.setUserId(obj.getString("userId"));
									// Example: userSexId "1" gives "男", "2" gives "女", and any
									// other value, such as "0", gives "保密".
									if (obj.getString("userSexId").equals("1")) {
										entity.setSex("男");
									} else if (obj.getString("userSexId")
											.equals("2")) {
										entity.setSex("女");
									} else {
										entity.setSex("保密");
									}
									entity.setSalary(obj
											.getString("expectSalary"));
									entity.setUserName(obj
											.getString("userName"));
									entity.setDegree(obj
											.getString("degreeName"));
									// The stored photo value is appended to a fixed image base
									// address to form a full address.
									entity.setUserPhoto("http://img.example/"
											+ obj.getString("userPhoto"));
									entity.setUserWantJob(obj
											.getString("jobIntentionName"));
									entity.setCityName(obj
											.getString("cityName"));
									// The raw work-year value is converted by
									// CommonUtils.initWorkYearByUser before it is stored.
									entity.setWork_year(CommonUtils
											.initWorkYearByUser(obj
													.getString("userWorkYear")));
									entity.setSelf_desc(obj
											.getString("highLightDes"));
									temp.add(entity);
								}
								HttpNet.handler.post(new Runnable() {

									@Override
									public void run() {
										callBack.success(temp);

									}
								});
							} else {
								HttpNet.handler.post(new Runnable() {

									@Override
									public void run() {
										callBack.success(temp);

									}
								});
							}
						} else {
							// If msg is missing, the exception is printed inside the Runnable and
							// no callback is made.
							HttpNet.handler.post(new Runnable() {

								@Override
								public void run() {
									try {
										callBack.success(jsonObject
												.getString("msg"));
									} catch (JSONException e) {
										e.printStackTrace();
									}

								}
							});
						}
					} catch (Exception e) {
						// Any exception, including a missing key in a single entry, discards the
						// whole list. The exception object itself is then sent through success.
						e.printStackTrace();
						HttpNet.handler.post(new Runnable() {

							@Override
							public void run() {
								callBack.success(e);

							}
						});
					}
				} else {

					// A raw reply of "0" becomes the message "网络异常，请求超时".
					HttpNet.handler.post(new Runnable() {

						@Override
						public void run() {
							callBack.success("网络异常，请求超时");

						}
					});
				}

			}

			@Override
			public void failed(Object data) {
				HttpNet.handler.post(new Runnable() {

					@Override
					public void run() {
						// Failures reported by HttpNet are forwarded unchanged.
						callBack.failed(data);

					}
				});

			}
		});
	}

}
