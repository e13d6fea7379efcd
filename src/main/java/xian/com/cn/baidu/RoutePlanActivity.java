/*
 * Shows the two ends of a route as text: the start is the address string WuerbaApplication holds,
 * or the my-location wording when it has none, and the end is the city extra followed by the
 * company address extra.
 */
package xian.com.cn.baidu;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import xian.com.cn.BaseActivity;
import xian.com.cn.R;
import xian.com.cn.WuerbaApplication;

/**
 * The route from the user's current place to a company's address (extras city and company_adress).
 */
public class RoutePlanActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.route_plan_ui);
		findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Null and empty both fall back to the my-location text.
		String here = WuerbaApplication.getInstance().getAddressString();
		((TextView) findViewById(R.id.route_start)).setText("起点：" + (here == null || "".equals(here) ? "我的位置" : here));
		((TextView) findViewById(R.id.route_end)).setText("终点：" + getIntent().getStringExtra("city")
				+ getIntent().getStringExtra("company_adress"));
	}
}
