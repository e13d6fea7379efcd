// Stand-in for the QQ open SDK (com.tencent.tauth): the result listener of a QQ call.
package com.tencent.tauth;

/**
 * Hears how a QQ call (e.g. a share) ended.
 */
public interface IUiListener {

	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
