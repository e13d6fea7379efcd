/*
 * Reads and writes string values in one private SharedPreferences file, addressed by an int slot
 * whose key is "k" followed by the index. Reads fall back to a per-slot default, so a missing key
 * never yields null.
 */
package xian.com.cn.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's numbered string settings (login state, role, user id, ...), kept in one SharedPreferences file.
 */
public class SharedPreferencesKeeper {

	private static final String NAME = "xian_info";

	private static SharedPreferences prefs(Context context) {
		return context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	/** Value of slot {@code index}, never null. */
	public static String readInfomation(Context context, int index) {
		// For example, slot 3 reads key "k3" and returns "-1" when it was never written.
		return prefs(context).getString("k" + index, defaultValue(index));
	}

	public static void writeInfomation(Context context, int index, String value) {
		// apply writes to disk in the background, but a read in this process right afterwards
		// already sees the new value.
		prefs(context).edit().putString("k" + index, value).apply();
	}

	/**
	 * Slots 4 and 24 default to "true", 5, 22 and 23 to "0", 3 to "-1", and every other slot to an
	 * empty string.
	 */
	private static String defaultValue(int index) {
		switch (index) {
			case 3:
				return "-1";
			case 4:
			case 24:
				return "true";
			case 5:
			case 22:
			case 23:
				return "0";
			default:
				return "";
		}
	}
}
