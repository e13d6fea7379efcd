// Stand-in for the Easemob chat SDK (com.easemob): the callback of login and send.
package com.easemob;

/**
 * Result of an asynchronous chat call; called on a background thread.
 */
public interface EMCallBack {

	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
