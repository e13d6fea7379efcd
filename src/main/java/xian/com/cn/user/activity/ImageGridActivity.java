/*
 * Queries the media store for all videos, newest first, and fills parallel lists of paths,
 * durations and labels. The labels are shown in a plain list. A tap returns the path and duration
 * stored at the same index, with RESULT_OK.
 */
package xian.com.cn.user.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import xian.com.cn.BaseActivity;
import xian.com.cn.R;

/**
 * Picks a video on the device for the chat; returns its path and duration in milliseconds (extras path, dur).
 */
public class ImageGridActivity extends BaseActivity {

	/**
	 * Each cursor row adds one entry to paths, durations and names, so the three lists stay
	 * aligned by index with the list rows.
	 */
	private final List<String> paths = new ArrayList<String>();
	private final List<Integer> durations = new ArrayList<Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_list_ui);
		findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		List<String> names = new ArrayList<String>();
		Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION,
						MediaStore.Video.Media.DISPLAY_NAME }, null, null,
				MediaStore.Video.Media.DATE_ADDED + " DESC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				paths.add(cursor.getString(0));
				durations.add(cursor.getInt(1));
				// The label shows whole seconds by integer division: a duration of 65432 ms
				// becomes 65秒.
				names.add(cursor.getString(2) + "（" + cursor.getInt(1) / 1000 + "秒）");
			}
			cursor.close();
		}
		// With no videos the list stays empty, and only the toast tells the user.
		if (names.isEmpty()) {
			showToastMsg("没有找到视频");
		}
		ListView list = (ListView) findViewById(R.id.video_list);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("path", paths.get(position));
				intent.putExtra("dur", durations.get(position).intValue());
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}
}
