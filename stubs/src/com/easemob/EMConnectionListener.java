// Stand-in for the Easemob chat SDK (com.easemob): the chat connection listener.
package com.easemob;

/**
 * Hears the chat connection come up (after a login) and go down (with an EMError code).
 */
public interface EMConnectionListener {

	void onConnected();

	void onDisconnected(int error);
}
