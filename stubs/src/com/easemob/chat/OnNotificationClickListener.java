// Stand-in for the Easemob chat SDK (com.easemob.chat): the notification tap callback.
package com.easemob.chat;

import android.content.Intent;

/**
 * Gives the Intent to start when the user taps the notification of a message.
 */
public interface OnNotificationClickListener {

	Intent onNotificationClick(EMMessage message);
}
