/*
 * Shows a swipeable full-screen gallery of the photo paths held in the shared
 * Bimp.tempSelectBitmap list, with a "current/total" title above it. The pager adapter and the
 * title both read that list directly, so it must be filled before this screen starts.
 */
package xian.com.cn.photo.tool;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import xian.com.cn.BaseActivity;
import xian.com.cn.R;

/**
 * Pages through the local photos the caller put in Bimp.tempSelectBitmap, starting at the 1-based extra
 * position; the shared list is emptied when the gallery closes.
 */
public class BendiGalleryActivity extends BaseActivity {

	private TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bendi_gallery_ui);
		title = (TextView) findViewById(R.id.comm_top_bar_mid_text);
		findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ViewPager pager = (ViewPager) findViewById(R.id.gallery_pager);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				// The count is read from the shared list on every call rather than cached.
				return Bimp.tempSelectBitmap.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView image = new ImageView(BendiGalleryActivity.this);
				ImageLoader.getInstance().displayImage("file://" + Bimp.tempSelectBitmap.get(position).getImagePath(), image);
				container.addView(image);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Removes the same ImageView that instantiateItem returned, matching the identity
				// check in isViewFromObject.
				container.removeView((View) object);
			}
		});
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showTitle(position);
			}
		});
		// The extra is a 1-based string, so "3" opens index 2; a missing or non-numeric extra
		// throws NumberFormatException.
		int position = Integer.parseInt(getIntent().getStringExtra("position")) - 1;
		pager.setCurrentItem(position);
		// The title is set here because opening at index 0 is not a page change and would leave
		// the title empty.
		showTitle(position);
	}

	private void showTitle(int position) {
		// For example, index 2 of 5 photos shows "3/5".
		title.setText((position + 1) + "/" + Bimp.tempSelectBitmap.size());
	}

	@Override
	protected void onDestroy() {
		// The list is cleared only on a real finish, not on recreation after a rotation, so a
		// recreated gallery still has its photos.
		if (isFinishing()) {
			Bimp.tempSelectBitmap.clear();
		}
		super.onDestroy();
	}
}
