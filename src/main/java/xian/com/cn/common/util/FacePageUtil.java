/*
 * Builds the emoji panel below an input box. initFacePage copies the keys of the app's emoji map
 * into keys and cuts them into NUM_PAGE grid pages of NUM keys each. It hands the pages to a
 * ViewPager and links the page indicator. A click inserts the key text into the EditText at the
 * cursor with an ImageSpan showing the picture, or runs the trailing delete cell. insertFace and
 * deleteLast read faceMap and keys, so initFacePage must run first.
 */
package xian.com.cn.common.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import xian.com.cn.WuerbaApplication;
import xian.com.cn.common.chat.ExpressionPagerAdapter;
import xian.com.cn.common.view.CirclePageIndicator;

/**
 * 评论框下的表情面板：把应用的表情表（WuerbaApplication.getFaceMap）分成
 * NUM_PAGE 页、每页 NUM 个表情加一个删除键，点选后以图片插入输入框，文字仍是 ":名称:"
 */
public class FacePageUtil {

	private final Context context;
	private final ViewPager viewPager;
	private final CirclePageIndicator indicator;
	private final EditText editText;
	/**
	 * Emoji keys in the iteration order of the map's key set; page contents and deleteLast's
	 * matching order both follow this order.
	 */
	private final List<String> keys = new ArrayList<String>();
	private Map<String, Integer> faceMap;

	public FacePageUtil(Context context, View emojLayout, ViewPager viewPager, CirclePageIndicator indicator,
			EditText editText) {
		this.context = context;
		this.viewPager = viewPager;
		this.indicator = indicator;
		this.editText = editText;
	}

	/** 建好各页表情并接上页码指示器 */
	public void initFacePage() {
		faceMap = WuerbaApplication.getInstance().getFaceMap();
		// Without an emoji map the pager is left without an adapter.
		if (faceMap == null) {
			return;
		}
		keys.addAll(faceMap.keySet());
		List<View> pages = new ArrayList<View>();
		for (int i = 0; i < WuerbaApplication.NUM_PAGE; i++) {
			pages.add(createPage(i));
		}
		viewPager.setAdapter(new ExpressionPagerAdapter(pages));
		indicator.setViewPager(viewPager);
	}

	private GridView createPage(int page) {
		int start = page * WuerbaApplication.NUM;
		// Both ends are clamped to the key count, so pages past the end are empty. With NUM 20 and
		// 45 keys, page 2 holds keys 40 to 44 and page 3 holds only the delete cell. The copy
		// keeps the page independent of the keys list.
		final List<String> pageKeys = new ArrayList<String>(
				keys.subList(Math.min(start, keys.size()), Math.min(start + WuerbaApplication.NUM, keys.size())));
		GridView grid = new GridView(context);
		grid.setNumColumns(6);
		grid.setVerticalSpacing(Util.dip2px(context, 8));
		grid.setPadding(0, Util.dip2px(context, 8), 0, 0);
		grid.setAdapter(new FaceAdapter(pageKeys));
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The delete cell is the extra last position added by FaceAdapter.getCount.
				if (position == pageKeys.size()) {
					deleteLast();
				} else {
					insertFace(pageKeys.get(position));
				}
			}
		});
		return grid;
	}

	private void insertFace(String key) {
		Drawable drawable = context.getResources().getDrawable(faceMap.get(key));
		// The picture is 1.3 times the text size, for example 52 px for 40 px text, so it lines up
		// with the surrounding characters.
		int size = (int) (editText.getTextSize() * 1.3f);
		drawable.setBounds(0, 0, size, size);
		// The span covers the key's own characters, so the text still holds the key and the
		// picture is only how it is shown.
		SpannableString span = new SpannableString(key);
		span.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), 0, key.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		editText.getText().insert(cursor(), span);
	}

	/** 光标位置，输入框从未获得光标时为文字末尾 */
	private int cursor() {
		int start = editText.getSelectionStart();
		// getSelectionStart is negative when the box has never had a cursor; inserting at the end
		// avoids an invalid index.
		return start < 0 ? editText.length() : start;
	}

	/** 删除光标前的一个表情，没有表情时删一个字 */
	private void deleteLast() {
		int end = cursor();
		if (end <= 0) {
			return;
		}
		// Only the text before the cursor is checked. The first key in keys order that ends it is
		// removed whole; otherwise a single character goes.
		String before = editText.getText().toString().substring(0, end);
		for (String key : keys) {
			if (before.endsWith(key)) {
				editText.getText().delete(end - key.length(), end);
				return;
			}
		}
		editText.getText().delete(end - 1, end);
	}

	/** 一页表情的格子，最后一格是删除键 */
	private class FaceAdapter extends BaseAdapter {
		private final List<String> pageKeys;

		FaceAdapter(List<String> pageKeys) {
			this.pageKeys = pageKeys;
		}

		@Override
		public int getCount() {
			// One more cell than keys, for the delete key.
			return pageKeys.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			return position < pageKeys.size() ? pageKeys.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled cell is always an ImageView created below, so the cast holds; only new
			// cells get size and scale settings.
			ImageView img = (ImageView) convertView;
			if (img == null) {
				img = new ImageView(context);
				int size = Util.dip2px(context, 30);
				img.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
				img.setScaleType(ImageView.ScaleType.FIT_CENTER);
			}
			if (position < pageKeys.size()) {
				img.setImageResource(faceMap.get(pageKeys.get(position)));
			} else {
				img.setImageResource(android.R.drawable.ic_input_delete);
			}
			return img;
		}
	}
}
