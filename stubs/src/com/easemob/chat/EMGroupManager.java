// Stand-in for the Easemob chat SDK (com.easemob.chat): group chats (the app has none).
package com.easemob.chat;

/**
 * Group chats of the logged-in account; the stand-in server keeps no groups.
 */
public class EMGroupManager {

	private static final EMGroupManager instance = new EMGroupManager();

	public static EMGroupManager getInstance() {
		return instance;
	}

	/** Loads the account's groups into memory: there are none to load. */
	public void loadAllGroups() {
	}
}
