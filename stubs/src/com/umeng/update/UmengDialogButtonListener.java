// Stand-in for the Umeng update SDK (com.umeng.update): the update dialog's button listener.
package com.umeng.update;

/**
 * Hears which button of the update dialog was pressed.
 */
public interface UmengDialogButtonListener {

	void onClick(int status);
}
