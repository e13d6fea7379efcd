/*
 * Builds one styled text from pieces: each append adds a piece with its own size and colour,
 * optionally clickable, and returns this so calls chain. parse then turns smiley codes into images
 * and shows the result. The builder is kept, so appends after parse add to the same text and
 * another parse shows every piece again.
 */
package xian.com.cn.common.util;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import xian.com.cn.common.chat.SmileUtils;

/**
 * 拼接多段不同字号、颜色、可点击的文字，再一次显示到 TextView（评论里的"某某 回复 某某：内容"）
 */
public class TextParser {

	private final SpannableStringBuilder builder = new SpannableStringBuilder();

	/** 追加一段文字，size 单位为 sp */
	public TextParser append(String text, int size, int color) {
		return append(text, size, color, null);
	}

	/** 追加一段文字，点击时调用 listener */
	public TextParser append(String text, int size, final int color, final View.OnClickListener listener) {
		// start and end bracket only the new piece: after "Tom" (3 chars), appending " replies "
		// gives start 3 and end 12.
		int start = builder.length();
		builder.append(text);
		int end = builder.length();
		// true scales size with screen density instead of raw pixels; EXCLUSIVE_EXCLUSIVE keeps
		// pieces appended later from taking on this piece's spans.
		builder.setSpan(new AbsoluteSizeSpan(size, true), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		if (listener != null) {
			// A clickable piece gets its colour from updateDrawState instead of a
			// ForegroundColorSpan, which also turns off the usual link underline.
			builder.setSpan(new ClickableSpan() {
				@Override
				public void onClick(View widget) {
					listener.onClick(widget);
				}

				@Override
				public void updateDrawState(TextPaint ds) {
					ds.setColor(color);
					ds.setUnderlineText(false);
				}
			}, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else {
			builder.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return this;
	}

	/** 把拼好的文字显示到 textView（表情代码显示为表情），并让其中的可点击段生效 */
	public void parse(Context context, TextView textView) {
		textView.setText(SmileUtils.getSmiledText(context, builder));
		// Without LinkMovementMethod the ClickableSpans would receive no clicks.
		textView.setMovementMethod(LinkMovementMethod.getInstance());
	}
}
