/*
 * Lists the current user's project experience entries from the shared UserConfig instance, sorted
 * newest first by start year, and opens an editor to change or add an entry. setData rebuilds the
 * whole list each time it runs, and onResume calls it so that editor changes show on return. The
 * sort reorders user.proExp itself, so the index passed to the editor is a position in that
 * reordered shared list.
 */
package xian.com.cn.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import xian.com.cn.BaseActivity;
import xian.com.cn.R;
import xian.com.cn.user.entity.ProExpEntity;
import xian.com.cn.user.entity.UserConfig;

public class ProExpActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout work_exp;
	private LinearLayout add_work_view;
	private TextView textview;
	private Button comm_top_bar_left_btn;
	/**
	 * Shared instance whose proExp list this screen sorts in place.
	 */
	private UserConfig user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_work_exp);
		user = UserConfig.getInstance();
		initView();

	}

	private void initView() {
		work_exp = (LinearLayout) findViewById(R.id.work_exp);
		add_work_view = (LinearLayout) findViewById(R.id.add_work_view);
		comm_top_bar_left_btn = (Button) findViewById(R.id.comm_top_bar_left_btn);
		textview = (TextView) findViewById(R.id.textview);
		((TextView) findViewById(R.id.comm_top_bar_mid_text)).setText("项目经验");
		textview.setText("添加项目经验");
		setData();
		add_work_view.setOnClickListener(this);
		comm_top_bar_left_btn.setOnClickListener(this);
	}

	private void setData() {
		// The list is cleared first because setData runs from both initView and onResume, which
		// means twice on first launch.
		work_exp.removeAllViews();
		// 按开始年份从新到旧排序
		for (int i = 0; i < user.proExp.size() - 1; i++) {
			for (int j = i + 1; j < user.proExp.size(); j++) {
				if (!"".equals(user.proExp.get(j).getStartTime()) && !"null".equals(user.proExp.get(j).getStartTime())
						&& !"".equals(user.proExp.get(i).getStartTime()) && !"null".equals(user.proExp.get(i).getStartTime())) {
					int arg1 = Integer.parseInt(user.proExp.get(i).getStartTime().substring(0, 4));
					int arg2 = Integer.parseInt(user.proExp.get(j).getStartTime().substring(0, 4));
					if (arg1 < arg2) {
						ProExpEntity temp = user.proExp.get(i);
						user.proExp.set(i, user.proExp.get(j));
						user.proExp.set(j, temp);
					}

				}
			}
		}
		for (int i = 0; i < user.proExp.size(); i++) {
			final ProExpEntity entity = user.proExp.get(i);
			// Final copy for the listener. It holds the position after sorting.
			final int index = i;
			View item_view = View.inflate(mBaseContext, R.layout.exp_item, null);
			TextView name_text = (TextView) item_view.findViewById(R.id.name);
			TextView time_text = (TextView) item_view.findViewById(R.id.time);
			name_text.setText(entity.getProjectName());
			if(!"".equals(entity.getStartTime()) && !"".endsWith(entity.getEndTime())){
				// Only the year is shown. For example, "2015-03" to "2018-06" displays
				// "2015-2018"; strings of four characters or fewer are shown whole.
				String startTime = entity.getStartTime().length() > 4 ? entity.getStartTime().substring(0, 4) : entity.getStartTime();
				String endTime =  entity.getEndTime().length() > 4 ? entity.getEndTime().substring(0, 4) : entity.getEndTime();
				time_text.setText(startTime + "-" + endTime);
			}else{
				time_text.setText("");
			}
			
			item_view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent4 = new Intent(mBaseContext, EditOrCreateProExpActivity.class);
					// Type "0" edits the entry at index; type "1" in onClick creates a new one.
					intent4.putExtra("type", "0");
					intent4.putExtra("index", index);
					startActivityForResult(intent4, 4);
				}
			});
			work_exp.addView(item_view);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_work_view:
			Intent intent = new Intent(mBaseContext, EditOrCreateProExpActivity.class);
			intent.putExtra("type", "1");
			// No result is requested here; the new entry appears through onResume.
			startActivity(intent);
			break;
		case R.id.comm_top_bar_left_btn:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilds and re-sorts the list after returning from the editor.
		setData();
	}
	
	
	
}
