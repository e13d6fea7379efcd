/*
 * Shows one of three fixed prize pictures in a full-screen popup over an Activity. The constructor
 * inflates the layout, sets the picture and builds the focusable popup. A tap anywhere on the
 * content dismisses it. show attaches it to the Activity's decor view, and isShow reports whether
 * it is up.
 */
package xian.com.cn.common.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import xian.com.cn.R;

/**
 * 积分兑换页的奖品大图预览：全屏半透明弹窗，点任意处关闭
 */
public class ImagePopupUtil {

	/** 三个可兑换奖品的图片，按预览按钮的序号 0、1、2 */
	private static final int[] IMAGES = { R.drawable.image_popup_util_one, R.drawable.image_popup_util_two,
			R.drawable.image_popup_util_three };

	private final Activity activity;
	private final PopupWindow popupWindow;

	/**
	 * context must be an Activity, because it is cast for show, and index must be 0, 1 or 2, or
	 * the array lookup throws.
	 */
	public ImagePopupUtil(Context context, int index) {
		this.activity = (Activity) context;
		View view = LayoutInflater.from(context).inflate(R.layout.image_popup_util, null);
		((ImageView) view.findViewById(R.id.image_popup_img)).setImageResource(IMAGES[index]);
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		// A background drawable is set so that PopupWindow handles the back key and outside
		// touches. Colour 0 keeps it fully transparent, so the layout's own look shows through.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
	}

	public boolean isShow() {
		return popupWindow.isShowing();
	}

	public void show() {
		popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}
}
