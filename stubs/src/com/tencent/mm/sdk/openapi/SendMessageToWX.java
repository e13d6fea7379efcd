// Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi): the share request.
package com.tencent.mm.sdk.openapi;

/**
 * Sending a message to WeChat.
 */
public class SendMessageToWX {

	/** Share {@code message} to a chat (WXSceneSession) or to the moments timeline (WXSceneTimeline). */
	public static class Req extends BaseReq {

		public static final int WXSceneSession = 0;
		public static final int WXSceneTimeline = 1;

		public WXMediaMessage message;
		public int scene;
	}
}
