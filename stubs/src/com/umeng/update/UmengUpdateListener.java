// Stand-in for the Umeng update SDK (com.umeng.update): the update-check result listener.
package com.umeng.update;

/**
 * Hears the result of an update check: 0 update offered, 1 no update, 2 error, 3 time-out.
 */
public interface UmengUpdateListener {

	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
