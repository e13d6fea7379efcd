// Stand-in for the Easemob chat SDK (com.easemob): its checked exception.
package com.easemob.exceptions;

/**
 * Thrown by the chat stand-in, e.g. when a message has no attribute of the asked name.
 */
public class EaseMobException extends Exception {

	public EaseMobException(String message) {
		super(message);
	}
}
