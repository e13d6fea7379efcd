// Stand-in for the Easemob chat SDK (com.easemob.chat): a video message body.
package com.easemob.chat;

import java.io.File;

/**
 * A video file, its thumbnail picture and its length in seconds.
 */
public class VideoMessageBody extends MessageBody {

	private final String localUrl;
	private final String localThumb;
	private final int length;

	/**
	 * fileLength is dropped here, while the SDK's video body keeps the file size.
	 */
	public VideoMessageBody(File videoFile, String thumbPath, int length, long fileLength) {
		this.localUrl = videoFile.getAbsolutePath();
		this.localThumb = thumbPath;
		this.length = length;
	}

	public String getLocalUrl() {
		return localUrl;
	}

	public String getLocalThumb() {
		return localThumb;
	}

	public int getLength() {
		return length;
	}
}
