/*
 * Every request goes through enqueue, which runs it on the shared client and hands the caller one
 * string. Form posts can carry a tag so that cancle can later stop them, whether still queued or
 * already running, and a cancelled call reports nothing. Callbacks run off the UI thread, so
 * callers switch threads before touching views.
 */
package xian.com.cn.common.http;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Asynchronous POST requests over one OkHttpClient. The reply body reaches BaseCallBack.success() as a String on
 * OkHttp's thread; a failed request (network error or non-2xx status) delivers "0" instead.
 */
public class OkHttpManager {

	private static final String FAIL = "0";
	private static OkHttpManager instance;
	private OkHttpClient client;

	private OkHttpManager() {
		// One client for all calls, so they share its connection pool and dispatcher.
		client = new OkHttpClient();
	}

	public static synchronized OkHttpManager getInstance() {
		if (instance == null) {
			instance = new OkHttpManager();
		}
		return instance;
	}

	/**
	 * 表单方式异步POST
	 */
	public void _postAsyn(String url, BaseCallBack callBack, HashMap<String, String> params) {
		_postAsynWithTag(url, callBack, params, null);
	}

	/**
	 * 表单方式异步POST,可用tag取消
	 */
	public void _postAsynWithTag(String url, BaseCallBack callBack, HashMap<String, String> params, String tag) {
		FormBody.Builder builder = new FormBody.Builder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			// A null value is sent as an empty field.
			builder.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
		}
		enqueue(new Request.Builder().url(url).post(builder.build()).tag(tag).build(), callBack);
	}

	/**
	 * 上传文件(multipart)
	 */
	public void _postAsyn(String url, BaseCallBack callBack, Map<String, File> files, HashMap<String, Object> params) throws IOException {
		MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
		for (Map.Entry<String, Object> entry : params.entrySet()) {
			// Values are written with String.valueOf, so numbers go as their text and a null goes
			// as the text null.
			builder.addFormDataPart(entry.getKey(), String.valueOf(entry.getValue()));
		}
		for (Map.Entry<String, File> entry : files.entrySet()) {
			File file = entry.getValue();
			builder.addFormDataPart(entry.getKey(), file.getName(),
					RequestBody.create(MediaType.parse("application/octet-stream"), file));
		}
		enqueue(new Request.Builder().url(url).post(builder.build()).build(), callBack);
	}

	/**
	 * 取消tag对应的请求
	 */
	public void cancle(String tag) {
		// The dispatcher keeps queued and running calls apart, so both lists are searched.
		for (Call call : client.dispatcher().queuedCalls()) {
			if (tag.equals(call.request().tag())) {
				call.cancel();
			}
		}
		for (Call call : client.dispatcher().runningCalls()) {
			if (tag.equals(call.request().tag())) {
				call.cancel();
			}
		}
	}

	private void enqueue(Request request, final BaseCallBack callBack) {
		client.newCall(request).enqueue(new Callback() {

			@Override
			public void onFailure(Call call, IOException e) {
				// a cancelled call has no one waiting for it
				if (!call.isCanceled()) {
					callBack.success(FAIL);
				}
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				String body;
				try {
					body = response.isSuccessful() ? response.body().string() : FAIL;
				} catch (IOException e) {
					body = FAIL;
				} finally {
					// Closed in every case, so the connection is released even when reading the
					// body fails.
					response.close();
				}
				// Checked again here because a cancel can land after the response has arrived.
				if (!call.isCanceled()) {
					callBack.success(body);
				}
			}
		});
	}
}
