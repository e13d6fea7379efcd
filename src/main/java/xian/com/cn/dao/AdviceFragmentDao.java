/*
 * Forwards a typed HTTP request to HttpNet and passes whatever object comes back, on success or
 * failure, to the caller's callback through HttpNet.handler, without parsing or changing it.
 */
package xian.com.cn.dao;

import java.util.HashMap;

import xian.com.cn.common.http.BaseCallBack;
import xian.com.cn.common.http.HttpNet;

public class AdviceFragmentDao {

	public static void getDataInfo(int mode, String url,HashMap<String, String> params, 
			final BaseCallBack callBack) {
		 
		HttpNet.doHttpRequestWithType(mode, url, params, new BaseCallBack() {
			 
	    @Override
		public void success(final Object userInfoList) {
 			
	 
			HttpNet.handler.post(new Runnable() {

                @Override
                public void run() {
                	 
                	// The payload is passed on as received, so callers must parse the raw response
                	// themselves.
                	callBack.success((Object) userInfoList);
                }
            });
	    }
	 
	    @Override
		public void failed(final Object error) {
							
	    	HttpNet.handler.post(new Runnable() {
				  
                @Override
                public void run() {
                	  
                	callBack.failed(error);
                }
            });
		}
	 
	});
						 	  							
		 	 
	}
	 	
	 
}
