// Stand-in for the Easemob chat SDK (com.easemob.chat): the SDK entry object.
package com.easemob.chat;

/**
 * SDK-wide settings of the chat stand-in.
 */
public class EMChat {

	private static final EMChat instance = new EMChat();

	public static EMChat getInstance() {
		return instance;
	}

	/** The stand-in keeps no login from one run to the next, so there is nothing to log in automatically. */
	public void setAutoLogin(boolean autoLogin) {
	}
}
