// Stand-in for the Easemob chat SDK (com.easemob.chat): a text message body.
package com.easemob.chat;

/**
 * Text content of a message.
 */
public class TextMessageBody extends MessageBody {

	private final String message;

	public TextMessageBody(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
