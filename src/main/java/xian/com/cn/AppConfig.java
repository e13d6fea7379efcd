/*
 * Reads and writes app-wide string settings in one private preferences file through a single
 * shared instance, and builds the folder path under external storage where images are saved.
 */
package xian.com.cn;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.File;

/**
 * App-wide string properties (kept in a SharedPreferences file) and the image save path.
 */
public class AppConfig {

	private static AppConfig appConfig;
	private SharedPreferences prefs;

	private AppConfig(Context context) {
		// Bound to the application context, so the shared instance never holds on to the activity
		// that first asked for it.
		prefs = context.getApplicationContext().getSharedPreferences("app_config", Context.MODE_PRIVATE);
	}

	public static AppConfig getAppConfig(Context context) {
		if (appConfig == null) {
			appConfig = new AppConfig(context);
		}
		return appConfig;
	}

	public String get(String key) {
		// Null when the key was never set or has been removed.
		return prefs.getString(key, null);
	}

	public void set(String key, String value) {
		prefs.edit().putString(key, value).apply();
	}

	public void remove(String... keys) {
		SharedPreferences.Editor editor = prefs.edit();
		for (String key : keys) {
			editor.remove(key);
		}
		editor.apply();
	}

	/**
	 * 图片保存路径
	 */
	public static String getSaveImagePath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "xian" + File.separator + "images" + File.separator;
	}
}
