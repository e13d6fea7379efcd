/*
 * Lazily creates one shared ImgLoader, and each displayImg call builds fresh Universal Image
 * Loader display options and hands the request to its singleton. The library must have been
 * initialised with a configuration before displayImage is called.
 */
package xian.com.cn.common.util;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * 图片加载：用 Universal Image Loader 把网络（http://）或本地（file://）图片显示到 ImageView
 */
public class ImgLoader {

	private static ImgLoader instance;

	public static synchronized ImgLoader getInstance() {
		if (instance == null) {
			instance = new ImgLoader();
		}
		return instance;
	}

	/** 加载中、地址为空或失败时都显示 resId，图片存入内存和磁盘缓存 */
	public void displayImg(String url, ImageView imageView, int resId) {
		displayImg(url, imageView, resId, true, true, 0);
	}

	/**
	 * @param cacheInMemory 是否存入内存缓存
	 * @param cacheOnDisk   是否存入磁盘缓存
	 * @param roundPixels   圆角半径（像素），0 为不做圆角
	 */
	public void displayImg(String url, ImageView imageView, int resId, boolean cacheInMemory,
			boolean cacheOnDisk, int roundPixels) {
		// The same resource is shown while loading, for an empty address and on failure.
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
				.showImageOnLoading(resId)
				.showImageForEmptyUri(resId)
				.showImageOnFail(resId)
				.cacheInMemory(cacheInMemory)
				.cacheOnDisk(cacheOnDisk);
		if (roundPixels > 0) {
			// Rounding is added only for a positive radius; otherwise the default displayer is
			// used.
			builder.displayer(new RoundedBitmapDisplayer(roundPixels));
		}
		ImageLoader.getInstance().displayImage(url, imageView, builder.build());
	}
}
