// Stand-in for the QQ open SDK (com.tencent.tauth): an error QQ reports.
package com.tencent.tauth;

/**
 * Why a QQ call failed.
 */
public class UiError {

	public int errorCode;
	public String errorMessage;
	public String errorDetail;
}
