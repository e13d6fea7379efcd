// Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi): the content of a share.
package com.tencent.mm.sdk.openapi;

/**
 * What is shared: the page, its title, description and thumbnail picture.
 */
public class WXMediaMessage {

	/**
	 * Only a web page can be shared here; the SDK's field takes any media object.
	 */
	public WXWebpageObject mediaObject;
	public String title;
	public String description;
	public byte[] thumbData;

	public WXMediaMessage(WXWebpageObject mediaObject) {
		this.mediaObject = mediaObject;
	}
}
