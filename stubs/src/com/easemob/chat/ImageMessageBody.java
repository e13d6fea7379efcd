// Stand-in for the Easemob chat SDK (com.easemob.chat): a picture message body.
package com.easemob.chat;

import java.io.File;

/**
 * A picture file.
 */
public class ImageMessageBody extends MessageBody {

	private final String localUrl;

	public ImageMessageBody(File imageFile) {
		this.localUrl = imageFile.getAbsolutePath();
	}

	public String getLocalUrl() {
		return localUrl;
	}
}
