package xian.com.cn.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose image is drawn with rounded corners.
 */
public class RoundImageView extends ImageView {
	private final Path mClip = new Path();
	private final RectF mRect = new RectF();
	private final float mRadius;

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRadius = 6 * getResources().getDisplayMetrics().density;
	}

	@Override
	public void draw(Canvas canvas) {
		mRect.set(0, 0, getWidth(), getHeight());
		mClip.reset();
		mClip.addRoundRect(mRect, mRadius, mRadius, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(mClip);
		super.draw(canvas);
		canvas.restore();
	}
}
