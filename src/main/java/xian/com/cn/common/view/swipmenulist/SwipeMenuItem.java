package xian.com.cn.common.view.swipmenulist;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One button of a swipe menu: its title, title size (sp) and colour, background and width (px).
 */
public class SwipeMenuItem {
	private String mTitle;
	private int mTitleSize;
	private int mTitleColor;
	private Drawable mBackground;
	private int mWidth;

	public SwipeMenuItem(Context context) {
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public int getTitleSize() {
		return mTitleSize;
	}

	public void setTitleSize(int titleSize) {
		mTitleSize = titleSize;
	}

	public int getTitleColor() {
		return mTitleColor;
	}

	public void setTitleColor(int titleColor) {
		mTitleColor = titleColor;
	}

	public Drawable getBackground() {
		return mBackground;
	}

	public void setBackground(Drawable background) {
		mBackground = background;
	}

	public int getWidth() {
		return mWidth;
	}

	public void setWidth(int width) {
		mWidth = width;
	}
}
