// Stand-in for the Easemob chat SDK (com.easemob.chat): a voice message body.
package com.easemob.chat;

import java.io.File;

/**
 * A recorded voice file and its length in seconds.
 */
public class VoiceMessageBody extends MessageBody {

	private final String localUrl;
	private final int length;

	public VoiceMessageBody(File voiceFile, int length) {
		this.localUrl = voiceFile.getAbsolutePath();
		this.length = length;
	}

	public String getLocalUrl() {
		return localUrl;
	}

	public int getLength() {
		return length;
	}
}
