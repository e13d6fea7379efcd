/*
 * Decodes image files at reduced size and encodes bitmaps. Both decoders first read only the
 * bounds, then pick a power-of-two sample size with sampleSize and decode at that size. Images
 * shown by address go through ImgLoader.
 */
package xian.com.cn.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;

/**
 * 图片文件的缩略、压缩与显示
 */
public class ImageUtils {

	/** 读出文件的缩略图，按比例缩到不超过 width x height */
	public static Bitmap loadImgThumbnail(String filePath, int width, int height) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		// This pass reads only outWidth and outHeight into opts; no pixels are loaded.
		BitmapFactory.decodeFile(filePath, opts);
		opts.inSampleSize = sampleSize(opts, width, height);
		opts.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(filePath, opts);
		// With a zero or negative size, sampleSize stays 1 and the full bitmap is returned
		// unscaled.
		if (bitmap == null || width <= 0 || height <= 0) {
			return bitmap;
		}
		// One factor keeps the aspect ratio, and factors of 1 or more return the bitmap unchanged,
		// so images are never enlarged. For example, 1000x500 into 200x200 gives 0.2 and a 200x100
		// thumbnail.
		float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
		if (scale >= 1) {
			return bitmap;
		}
		Bitmap thumb = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
				Math.max(1, (int) (bitmap.getHeight() * scale)), true);
		// createScaledBitmap may return the same object; recycling it then would break the result.
		if (thumb != bitmap) {
			bitmap.recycle();
		}
		return thumb;
	}

	/** 用 ImgLoader 显示图片，地址无效时显示 defaultRes */
	public static void setImageFast(String url, ImageView imageView, int defaultRes) {
		ImgLoader.getInstance().displayImg(url, imageView, defaultRes);
	}

	/** 位图转 PNG 字节 */
	public static byte[] BitmapToBytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	/** 把大图按 800x480 采样读入，再压成不超过 100KB 的 JPEG 位图 */
	public static Bitmap compressImageFromFile(String srcPath) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, opts);
		opts.inSampleSize = sampleSize(opts, 480, 800);
		opts.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, opts);
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 100;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		// Quality drops by 10 each round, down to 10, so the loop always ends even if the JPEG
		// stays above 100 KB. The limit applies to the encoded bytes, not to the returned bitmap.
		while (baos.size() > 100 * 1024 && quality > 10) {
			baos.reset();
			quality -= 10;
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}
		bitmap.recycle();
		byte[] bytes = baos.toByteArray();
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	private static int sampleSize(BitmapFactory.Options opts, int width, int height) {
		int size = 1;
		if (width > 0 && height > 0) {
			// Doubles while the halved image still covers the target on both sides. For 4000x3000
			// with 480x800, 2 gives 2000x1500, which still covers it; 4 would give a height of
			// 750, below 800, so 2 is used.
			while (opts.outWidth / (size * 2) >= width && opts.outHeight / (size * 2) >= height) {
				size *= 2;
			}
		}
		return size;
	}
}
