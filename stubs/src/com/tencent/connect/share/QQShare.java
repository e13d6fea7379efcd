// Stand-in for the QQ open SDK (com.tencent.connect.share): the keys of a QQ share request.
package com.tencent.connect.share;

/**
 * Bundle keys of a share to QQ.
 */
public class QQShare {

	public static final String SHARE_TO_QQ_TITLE = "title";
	public static final String SHARE_TO_QQ_SUMMARY = "summary";
	public static final String SHARE_TO_QQ_TARGET_URL = "targetUrl";
	public static final String SHARE_TO_QQ_IMAGE_URL = "imageUrl";
	public static final String SHARE_TO_QQ_APP_NAME = "appName";
}
