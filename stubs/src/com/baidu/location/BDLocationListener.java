// Stand-in for the Baidu location SDK (com.baidu.location): the location listener.
package com.baidu.location;

/**
 * Hears the fixes a LocationClient reports.
 */
public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}
