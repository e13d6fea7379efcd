// Stand-in for the Easemob chat SDK (com.easemob.chat): chat options.
package com.easemob.chat;

/**
 * Chat options: what a tap on a new-message notification opens.
 */
public class EMChatOptions {

	private OnNotificationClickListener onNotificationClickListener;

	public void setOnNotificationClickListener(OnNotificationClickListener listener) {
		onNotificationClickListener = listener;
	}
}
