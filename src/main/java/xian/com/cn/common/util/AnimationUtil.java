/*
 * Plays an entrance animation on a view: a scale from nothing to full size combined with a fade
 * in, run together as one AnimationSet.
 */
package xian.com.cn.common.util;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

/**
 * 控件出现时的动画
 */
public class AnimationUtil {

	/** 从中心放大并淡入，300 毫秒 */
	public static void showUI(View view) {
		// true makes the scale and the fade share one interpolator, and setDuration on the set
		// applies to both children.
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(new ScaleAnimation(0f, 1f, 0f, 1f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f));
		set.addAnimation(new AlphaAnimation(0f, 1f));
		set.setDuration(300);
		view.startAnimation(set);
	}
}
