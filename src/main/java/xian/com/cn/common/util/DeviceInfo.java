/*
 * Reads the app's own version name from the PackageManager, using the app's own package name.
 */
package xian.com.cn.common.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 应用自身的信息
 */
public class DeviceInfo {

	/** 应用的版本名，如 "1.2.0"；取不到时为 "" */
	public static String getAppVer(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
