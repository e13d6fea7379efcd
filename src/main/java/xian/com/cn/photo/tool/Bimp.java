/*
 * Holds one static list of picked images that every album screen shares.
 */
package xian.com.cn.photo.tool;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册选图时各界面共用的已选图片列表
 */
public class Bimp {

	public static List<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();
}
