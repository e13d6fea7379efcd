package xian.com.cn.photo.tool;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 从系统媒体库读出手机里的图片，按所在文件夹分组
 */
public class AlbumHelper {

	private static AlbumHelper instance;
	private ContentResolver resolver;
	private final List<ImageBucket> bucketList = new ArrayList<ImageBucket>();
	private boolean hasBuilt = false;

	public static synchronized AlbumHelper getHelper() {
		if (instance == null) {
			instance = new AlbumHelper();
		}
		return instance;
	}

	public void init(Context context) {
		resolver = context.getContentResolver();
	}

	/**
	 * 第 0 个是"所有图片"（全部图片），其后每个文件夹一个，图片按拍摄先后由新到旧。
	 *
	 * @param refresh 为 true 时重新读媒体库，否则沿用上次读到的结果
	 */
	public List<ImageBucket> getImagesBucketList(boolean refresh) {
		if (refresh || !hasBuilt) {
			buildImagesBucketList();
		}
		return new ArrayList<ImageBucket>(bucketList);
	}

	private void buildImagesBucketList() {
		bucketList.clear();
		ImageBucket all = new ImageBucket();
		all.bucketName = "所有图片";
		all.imageList = new ArrayList<ImageItem>();
		bucketList.add(all);
		LinkedHashMap<String, ImageBucket> buckets = new LinkedHashMap<String, ImageBucket>();
		String[] columns = { MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_ID,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME };
		Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String path = cursor.getString(0);
				if (path == null) {
					continue;
				}
				String bucketId = cursor.getString(1);
				ImageBucket bucket = buckets.get(bucketId);
				if (bucket == null) {
					bucket = new ImageBucket();
					bucket.bucketName = cursor.getString(2);
					bucket.imageList = new ArrayList<ImageItem>();
					buckets.put(bucketId, bucket);
				}
				ImageItem item = new ImageItem();
				item.setImagePath(path);
				bucket.imageList.add(item);
				all.imageList.add(item);
			}
			cursor.close();
		}
		bucketList.addAll(buckets.values());
		hasBuilt = true;
	}
}
