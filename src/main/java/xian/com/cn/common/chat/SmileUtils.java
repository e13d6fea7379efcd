/*
 * Maps emoji keys such as :smile: to images through the face map held by WuerbaApplication, and
 * turns chat text into a Spannable with each known key drawn as a picture. Without a face map the
 * map is empty, so lookups fail and text comes back with no images. ExpressionAdapter reads the
 * ee_ constants by field name.
 */
package xian.com.cn.common.chat;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import java.util.Collections;
import java.util.Map;

import xian.com.cn.WuerbaApplication;

/**
 * Emoji in chat text. The keys and their images are the face map WuerbaApplication builds; the
 * fields ee_1 to ee_35 name the keys the chat emoji pages offer, in the map's order, and are read
 * by name through reflection (so they must keep their names).
 */
public class SmileUtils {
	public static final String ee_1 = ":angry:";
	public static final String ee_2 = ":anguished:";
	public static final String ee_3 = ":astonished:";
	public static final String ee_4 = ":blush:";
	public static final String ee_5 = ":cold_sweat:";
	public static final String ee_6 = ":confounded:";
	public static final String ee_7 = ":confused:";
	public static final String ee_8 = ":disappointed:";
	public static final String ee_9 = ":disappointed_relieved:";
	public static final String ee_10 = ":fearful:";
	public static final String ee_11 = ":flushed:";
	public static final String ee_12 = ":grin:";
	public static final String ee_13 = ":grinning:";
	public static final String ee_14 = ":heart_eyes:";
	public static final String ee_15 = ":hushed:";
	public static final String ee_16 = ":imp:";
	public static final String ee_17 = ":innocent:";
	public static final String ee_18 = ":joy:";
	public static final String ee_19 = ":kissing_heart:";
	public static final String ee_20 = ":kissing_smiling_eyes:";
	public static final String ee_21 = ":laughing:";
	public static final String ee_22 = ":mask:";
	public static final String ee_23 = ":pensive:";
	public static final String ee_24 = ":persevere:";
	public static final String ee_25 = ":rage:";
	public static final String ee_26 = ":scream:";
	public static final String ee_27 = ":sleeping:";
	public static final String ee_28 = ":sleepy:";
	public static final String ee_29 = ":smile:";
	public static final String ee_30 = ":smiley:";
	public static final String ee_31 = ":smiling_imp:";
	public static final String ee_32 = ":smirk:";
	public static final String ee_33 = ":sob:";
	public static final String ee_34 = ":stuck_out_tongue:";
	public static final String ee_35 = ":stuck_out_tongue_closed_eyes:";

	private static Map<String, Integer> faceMap() {
		Map<String, Integer> map = WuerbaApplication.getInstance().getFaceMap();
		// Falls back to an empty map so callers never see null.
		return map == null ? Collections.<String, Integer>emptyMap() : map;
	}

	public static boolean containsKey(String key) {
		return faceMap().containsKey(key);
	}

	/**
	 * The image of an emoji key, or 0 when the key is unknown.
	 */
	public static int getResId(String key) {
		Integer resId = faceMap().get(key);
		// Example: :angry: gives its drawable id when the map has it; an unknown key gives 0.
		return resId == null ? 0 : resId;
	}

	/**
	 * The text with every emoji key in it shown as its image.
	 */
	public static Spannable getSmiledText(Context context, CharSequence styled) {
		Spannable spannable = new SpannableString(styled);
		String text = styled.toString();
		// Images are drawn 20dp square, scaled by the screen density.
		int size = (int) (20 * context.getResources().getDisplayMetrics().density);
		for (Map.Entry<String, Integer> entry : faceMap().entrySet()) {
			String key = entry.getKey();
			// Finds every occurrence of the key; the next search starts after the end of the last
			// match, so a match is never counted twice.
			for (int start = text.indexOf(key); start >= 0; start = text.indexOf(key, start + key.length())) {
				// A range that already overlaps an image from an earlier key stays as text, so the
				// map's order decides which key wins where keys overlap.
				if (spannable.getSpans(start, start + key.length(), ImageSpan.class).length == 0) {
					Drawable drawable = context.getResources().getDrawable(entry.getValue());
					drawable.setBounds(0, 0, size, size);
					// Example: in hi:smile: the key :smile: starts at 2 and spans 7 characters, so
					// the image covers 2 to 9.
					spannable.setSpan(new ImageSpan(drawable), start, start + key.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
		}
		return spannable;
	}
}
