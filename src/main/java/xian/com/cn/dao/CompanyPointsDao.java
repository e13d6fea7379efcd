package xian.com.cn.dao;

import java.util.HashMap;

import xian.com.cn.common.http.BaseCallBack;
import xian.com.cn.common.http.HttpNet;

/**
 * Tagged requests whose results are dropped: callBack is never invoked by either method.
 */
public class CompanyPointsDao {

	/**
	 * Both inner handlers are empty, so the caller gets neither success nor failure.
	 */
	public static void signInTask(int type,String url,HashMap<String, String> params,String tag,final BaseCallBack callBack){
		HttpNet.doHttpRequestWithTagAndType(type, url, params,tag, new BaseCallBack() {
			
			@Override
			public void success(Object data) {
			}
			
			@Override
			public void failed(Object data) {
			}
		});
		
	}

	public static void loadDataTask(int type,String url,HashMap<String, String> params,String tag,final BaseCallBack callBack){
		HttpNet.doHttpRequestWithTagAndType(type, url, params,tag, new BaseCallBack() {
			
			@Override
			public void success(Object data) {
			}
			
			@Override
			public void failed(Object data) {
			}
		});
		
		
	}
}
