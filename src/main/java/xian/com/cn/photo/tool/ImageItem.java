/*
 * One image's file path, with a selected flag kept beside it for the picking screens.
 */
package xian.com.cn.photo.tool;

/**
 * 相册里的一张图片：文件路径与是否已选
 */
public class ImageItem {

	public String imagePath;
	private boolean isSelected;

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
}
