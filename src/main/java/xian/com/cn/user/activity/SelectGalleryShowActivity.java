/*
 * Shows one folder's photos in a grid whose columns are sized three per row, lets the user tick
 * photos up to a cap, and returns the ticked paths. initView wires up the buttons and must run
 * before initData. initData reads the "path" list and "maxCount" extras and creates the selection
 * state and adapter only when a list arrived. Each cell's click handler keeps three activity
 * fields in step: selectedCount, selectedState keyed by grid position, and selectedPhoto with
 * paths in the order they were ticked. Finish returns selectedPhoto under "path" with RESULT_OK,
 * and preview opens PhotoPreview on that same list.
 */
package xian.com.cn.user.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.utils.L;

import java.util.ArrayList;
import java.util.List;

import xian.com.cn.R;
import xian.com.cn.common.util.ImgLoader;
import xian.com.cn.common.util.Util;

public class SelectGalleryShowActivity extends Activity implements AbsListView.OnScrollListener, View.OnClickListener {
	private List<String> photoPathList = null;
	private Button cancelBtn = null;
	private Button finishBtn = null;
	private Button previewBtn = null;

	private GridView grid = null;
	private GridAdapter adapter = null;

	private boolean isFirstEnter = true;
	private int maxSelectedCount = 3;   //最大可选择照片的个数
	private int selectedCount = 0;      //已经选择的个数
	private ArrayList<String> selectedPhoto = null;
	/**
	 * Maps grid position to ticked; getView reads it to restore the tick marker on recycled cells.
	 */
	private SparseBooleanArray selectedState = null;
	private int columnWidth; 			//每列的照片的宽度

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_gallery_show);
		initView();
		initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_bar_right_btn_wp:
			finish();
			break;
		case R.id.select_galley_pre:
			// Preview opens only when at least one photo is ticked and starts at index 0 of the
			// ticked list; its result comes back with request code 1 to onActivityResult, which
			// only calls super.
			if (selectedPhoto != null && selectedPhoto.size() > 0) {
				Intent preIntent = new Intent(this, PhotoPreview.class);
				preIntent.putStringArrayListExtra("pathList", selectedPhoto);
				preIntent.putExtra("pos", 0);
				preIntent.putExtra("type", 2);
				startActivityForResult(preIntent, 1);
			}
			break;
		case R.id.select_gallery_finish:
			Intent intent = new Intent();
			// With nothing ticked the result is still RESULT_OK, just without "path"; the folder
			// screen then forwards an intent without paths.
			if (selectedPhoto != null && selectedPhoto.size() > 0) {
				intent.putStringArrayListExtra("path", selectedPhoto);
			}
			setResult(RESULT_OK, intent);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void initView() {
		cancelBtn = (Button) findViewById(R.id.top_bar_right_btn_wp);
		finishBtn = (Button) findViewById(R.id.select_gallery_finish);
		previewBtn = (Button) findViewById(R.id.select_galley_pre);
		grid = (GridView) findViewById(R.id.select_gallery_grid);
		cancelBtn.setVisibility(View.VISIBLE);
		cancelBtn.setText(getString(R.string.cancel));
		findViewById(R.id.top_bar_back_btn).setVisibility(View.GONE);
		((TextView) findViewById(R.id.activity_title)).setText(R.string.select_photo);
		cancelBtn.setOnClickListener(this);
		finishBtn.setOnClickListener(this);
		previewBtn.setOnClickListener(this);
		grid.setOnScrollListener(this);
	}

	public void initData() {
		try {

			// If the extra is absent, photoPathList stays null, no adapter is set, and the grid
			// stays empty.
			photoPathList = getIntent().getStringArrayListExtra("path");
			maxSelectedCount = getIntent().getIntExtra("maxCount", 3);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (photoPathList != null) {
			selectedPhoto = new ArrayList<String>();
			selectedState = new SparseBooleanArray();
			adapter = new GridAdapter(this, photoPathList);
			grid.setAdapter(adapter);
			// The window width minus four 5 dp gaps is split three ways; if the window is 1080 px
			// wide and 5 dp maps to 15 px, that is (1080 - 60) / 3 = 340 px, which also sizes each
			// cell's square image.
			columnWidth = (Util.getWindowWidth(this) - Util.dip2px(this, 5) * 4) / 3;
			grid.setColumnWidth(columnWidth);
			adapter.notifyDataSetChanged();
		}
	}

	public void clearData() {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

	public class GridAdapter extends BaseAdapter {
		private Context context = null;
		private List<String> photoList = null;

		public GridAdapter(Context context, List<String> photoList) {
			this.context = context;
			this.photoList = photoList;
		}

		@Override
		public int getCount() {
			return photoList.size();
		}

		@Override
		public Object getItem(int position) {
			return photoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (photoList == null || photoList.get(position) == null) {
				return null;
			}
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.gallery_item_lay, null);
			}
			final ImageView img = (ImageView) convertView.findViewById(R.id.gallery_item_img);
			final ImageView selectedImg = (ImageView) convertView.findViewById(R.id.gallery_selected_img);

			// Cells are recycled, so the placeholder image and hidden marker are reset first and
			// the marker is re-shown only from selectedState, so another position's tick cannot
			// carry over.
			img.setImageResource(R.mipmap.photo_txt_default);
			selectedImg.setVisibility(View.GONE);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(columnWidth, columnWidth);
			img.setLayoutParams(params);
			try {
				ImgLoader.getInstance().displayImg("file://" + photoList.get(position), img, R.mipmap.photo_txt_default, true, false, 0);
				convertView.setTag(photoList.get(position));
			} catch (Exception e) {
				L.e(e.toString());
			}
			if (selectedState.get(position)) {
				selectedImg.setVisibility(View.VISIBLE);
			}
			// The listener is replaced on every bind, so the captured pos and selectedImg always
			// match the position this view now shows.
			final int pos = position;
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The marker's visibility, not selectedState, decides whether a tap ticks or
					// unticks. At the cap, tapping an unticked cell only shows a toast, while
					// tapping a ticked cell still unticks it; with cap 3 and three ticked, a
					// fourth tap is refused, but unticking one drops the count to 2 and allows
					// ticking again.
					if (selectedCount >= maxSelectedCount) {
						if (selectedImg.getVisibility() == View.GONE) {
							String text = getString(R.string.could_select) + maxSelectedCount + getString(R.string.n_photos);
							Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.TOP, 0, 55);
							toast.show();
						} else {
							selectedImg.setVisibility(View.GONE);
							--selectedCount;
							selectedState.put(pos, false);
							if (selectedPhoto != null && selectedPhoto.size() > 0) {
								try {
									// remove(Object) drops the first equal path, so the ticked
									// list keeps its order minus this photo.
									selectedPhoto.remove(photoList.get(pos));
								} catch (Exception e) {
									L.e(e.toString());
								}
							}
							// Going back to zero ticks turns the bottom buttons gray again.
							if (selectedCount < 1) {
								setBottomState(0);
							}
						}
					} else {
						if (selectedImg.getVisibility() == View.GONE) {
							selectedImg.setVisibility(View.VISIBLE);
							++selectedCount;
							selectedState.put(pos, true);
							selectedPhoto.add(photoList.get(pos));
							// The first tick turns the preview and finish buttons red.
							if (selectedCount > 0) {
								setBottomState(1);
							}
						} else {
							selectedImg.setVisibility(View.GONE);
							--selectedCount;
							selectedState.put(pos, false);
							if (selectedPhoto != null && selectedPhoto.size() > 0) {
								try {
									selectedPhoto.remove(photoList.get(pos));
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							if (selectedCount < 1) {
								setBottomState(0);
							}
						}
					}
				}
			});
			return convertView;
		}
	}

	/**
	 * Type 0 sets gray backgrounds and 1 sets red; padding is set again afterwards because
	 * setBackgroundResource can replace a view's padding with the drawable's.
	 */
	private void setBottomState(int type) {
		int paddLeft = Util.dip2px(this, 15);
		int paddTop = Util.dip2px(this, 7);
		switch (type) {
		case 0:
			previewBtn.setBackgroundResource(R.drawable.btn_gray_bg_selector);
			finishBtn.setBackgroundResource(R.drawable.btn_gray_bg_selector);
			previewBtn.setPadding(paddLeft, paddTop, paddLeft, paddTop);
			finishBtn.setPadding(paddLeft, paddTop, paddLeft, paddTop);
			break;
		case 1:
			previewBtn.setBackgroundResource(R.drawable.btn_red_bg_selector);
			finishBtn.setBackgroundResource(R.drawable.btn_red_bg_selector);
			previewBtn.setPadding(paddLeft, paddTop, paddLeft, paddTop);
			finishBtn.setPadding(paddLeft, paddTop, paddLeft, paddTop);
			break;
		default:
			break;
		}
	}
}
