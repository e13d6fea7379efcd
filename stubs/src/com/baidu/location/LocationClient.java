// Stand-in for the Baidu location SDK (com.baidu.location): the location client, i.e. the device's position.
// A device stand-in: after start() it reports one fix to its listeners, on the main looper, only when the
// JVM system property "baidu.location.city" is set (e.g. "西安市"); "baidu.location.address" gives the street
// address (default ""), "baidu.location.latitude" / "baidu.location.longitude" the coordinates (default 0).
// With no city set there is no fix and the listeners hear nothing.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Reports where the device is to the registered listeners.
 */
public class LocationClient {

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable report = new Runnable() {
		@Override
		public void run() {
			BDLocation location = new BDLocation(System.getProperty("baidu.location.city"),
					System.getProperty("baidu.location.address", ""),
					Double.parseDouble(System.getProperty("baidu.location.latitude", "0")),
					Double.parseDouble(System.getProperty("baidu.location.longitude", "0")));
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
				listener.onReceiveLocation(location);
			}
		}
	};

	/**
	 * Ignores the context; the SDK's client uses it to bind its location service.
	 */
	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
	}

	/**
	 * One fix at most; the SDK's client can keep locating at the option's scan span.
	 */
	public void start() {
		if (System.getProperty("baidu.location.city") != null) {
			handler.post(report);
		}
	}

	/** Stops locating; a fix not yet reported is dropped. */
	public void stop() {
		handler.removeCallbacks(report);
	}
}
