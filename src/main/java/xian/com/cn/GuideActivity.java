/*
 * Builds one text page per entry of PAGES, with the last entry as the tap-to-enter page, and hands
 * the pages and the screen's type to ViewPagerAdapter, which decides what the final page does.
 */
package xian.com.cn;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import xian.com.cn.common.adapter.ViewPagerAdapter;

/**
 * The guide pages: shown on first run (extra type 0, the last page leads home) and from the settings (type 1,
 * the last page closes the guide).
 */
public class GuideActivity extends BaseActivity {

	private static final String[] PAGES = { "海量职位，随时随地找工作", "与老板直接聊，求职更高效", "招聘会、动态一手掌握", "点击进入" };
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_ui);
		// A missing extra falls back to 0, the first-run case.
		type = getIntent().getIntExtra("type", 0);
		List<View> views = new ArrayList<View>();
		for (String text : PAGES) {
			// Inflated without a parent, so the pager sets each page's layout params itself.
			TextView page = (TextView) getLayoutInflater().inflate(R.layout.guide_page, null);
			page.setText(text);
			views.add(page);
		}
		((ViewPager) findViewById(R.id.guide_pager)).setAdapter(new ViewPagerAdapter(views, this, type));
	}

	public int getType() {
		return type;
	}
}
