/*
 * Shows a prompt screen with a back button and a scan button. Scan opens CaptureActivity with the
 * extra from = "user", and any other click closes the screen.
 */
package xian.com.cn.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import xian.com.cn.BaseActivity;
import xian.com.cn.R;
import xian.com.cn.zxing.activity.CaptureActivity;

/**
 * Tells the job seeker to open the web site on a computer and scan its QR code to go on there.
 */
public class GotoScanActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goto_scan_ui);
		findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(this);
		findViewById(R.id.scan_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.scan_btn) {
			Intent intent = new Intent(this, CaptureActivity.class);
			intent.putExtra("from", "user");
			startActivity(intent);
		} else {
			finish();
		}
	}
}
