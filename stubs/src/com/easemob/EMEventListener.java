// Stand-in for the Easemob chat SDK (com.easemob): the chat event listener.
package com.easemob;

/**
 * Receives chat events registered through EMChatManager.registerEventListener; called on the main thread.
 */
public interface EMEventListener {

	void onEvent(EMNotifierEvent event);
}
