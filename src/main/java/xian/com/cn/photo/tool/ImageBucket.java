/*
 * One folder entry: its display name and the images inside it.
 */
package xian.com.cn.photo.tool;

import java.util.List;

/**
 * 一个图片文件夹：名称与其中的图片
 */
public class ImageBucket {

	public String bucketName;
	public List<ImageItem> imageList;
}
