/*
 * An ImageView clipped to the largest circle centred in the view; overriding draw rather than
 * onDraw clips the background as well as the image.
 */
package xian.com.cn.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView drawn as a circle: the image and background are clipped to the largest circle
 * that fits the view.
 */
public class CircleImageView extends ImageView {
	private final Path mClip = new Path();

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void draw(Canvas canvas) {
		mClip.reset();
		// For a 200x100 view the circle is centred at (100, 50) with radius 50.
		mClip.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
		// save and restore keep the clip from affecting later drawing on the same canvas.
		canvas.save();
		canvas.clipPath(mClip);
		super.draw(canvas);
		canvas.restore();
	}
}
