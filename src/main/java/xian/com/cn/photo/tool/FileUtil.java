/*
 * Builds a Uri for a new camera photo file named by the current time, under external storage.
 */
package xian.com.cn.photo.tool;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

/**
 * 拍照用的临时文件
 */
public class FileUtil {

	/** 相机照片的保存位置：外部存储 xian/camera/ 下以时间命名的 jpg */
	public static Uri getCameraTempFile(Context context) {
		File dir = new File(Environment.getExternalStorageDirectory(), "xian/camera");
		// mkdirs also creates missing parent folders; only the folder is created here, never the
		// photo file itself.
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return Uri.fromFile(new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg"));
	}
}
