/*
 * Shows the about-us screen. The back button closes it, and tapping the phone-number text opens
 * the dialer prefilled with that text.
 */
package xian.com.cn.user.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import xian.com.cn.BaseActivity;
import xian.com.cn.R;

/**
 * 关于我们
 *
 */
public class AboutUsNewActivity extends BaseActivity {

	private Button comm_top_bar_left_btn;
	private TextView comm_top_bar_mid_text;
	private TextView btn_txt;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_us_ui);
		initView();
	}
	
	private void initView() {

		comm_top_bar_mid_text = (TextView) findViewById(R.id.comm_top_bar_mid_text);
		comm_top_bar_mid_text.setText(R.string.about_us);
		comm_top_bar_left_btn = (Button) findViewById(R.id.comm_top_bar_left_btn);
		comm_top_bar_left_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_txt = (TextView) findViewById(R.id.btn_txt);
		btn_txt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The number is read from the label at tap time, so the dial target follows
				// whatever text the layout shows. ACTION_DIAL only fills in the dialer and does
				// not place the call, so no call permission is needed.
				Uri uri = Uri.parse("tel:"+btn_txt.getText().toString());
				Intent intent = new Intent(Intent.ACTION_DIAL, uri);
				startActivity(intent);
			}
		});
	}

}
