// Stand-in for the Easemob chat SDK (com.easemob): codes for why the chat connection went down.
package com.easemob;

/**
 * Why the chat connection went down: the account was removed, or it logged in on another device.
 * The stand-in server in this JVM serves one device and removes no account, so neither happens here.
 */
public class EMError {

	public static final int USER_REMOVED = 1;
	public static final int CONNECTION_CONFLICT = 2;
}
