// Stand-in for the Easemob chat SDK (com.easemob.chat): chat options.
package com.easemob.chat;

/**
 * Chat options: what a tap on a new-message notification opens.
 */
public class EMChatOptions {

	/** The stand-in shows no new-message notifications, so there is nothing to tap. */
	public void setOnNotificationClickListener(OnNotificationClickListener listener) {
	}
}
