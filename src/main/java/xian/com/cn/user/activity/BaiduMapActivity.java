/*
 * Starts the Baidu location client in onCreate, keeps the newest fix in lastLocation and shows
 * that fix's address. Pressing send returns latitude, longitude and address as extras with
 * RESULT_OK. Listener reports are moved to the UI thread before they touch lastLocation or the
 * text view, so the click handler and the listener use that field on one thread. The client is
 * stopped in onDestroy.
 */
package xian.com.cn.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import xian.com.cn.BaseActivity;
import xian.com.cn.R;

/**
 * Picks the current location for the chat: shows the address the location client reports and returns
 * latitude, longitude and address when the user sends it.
 */
public class BaiduMapActivity extends BaseActivity implements View.OnClickListener {

	private LocationClient mLocClient;
	private TextView map_address;
	private BDLocation lastLocation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baidu_map_ui);
		findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(this);
		findViewById(R.id.map_send).setOnClickListener(this);
		map_address = (TextView) findViewById(R.id.map_address);
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(new NotifyLister());
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		// Coordinates come back in the gcj02 system, and address type "all" asks for the full
		// address string that getAddrStr returns.
		option.setCoorType("gcj02");
		option.setAddrType("all");
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	/**
	 * Receives the location reports and shows the latest address.
	 */
	public class NotifyLister implements BDLocationListener {
		@Override
		public void onReceiveLocation(final BDLocation location) {
			if (location == null) {
				return;
			}
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					lastLocation = location;
					map_address.setText(location.getAddrStr());
				}
			});
		}

		public void onReceivePoi(BDLocation location) {
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comm_top_bar_left_btn:
			finish();
			break;
		case R.id.map_send:
			// Until the first fix arrives there is nothing to return, so a toast is shown and the
			// screen stays open.
			if (lastLocation == null) {
				showToastMsg(getString(R.string.unable_to_get_loaction));
				return;
			}
			Intent intent = new Intent();
			intent.putExtra("latitude", lastLocation.getLatitude());
			intent.putExtra("longitude", lastLocation.getLongitude());
			intent.putExtra("address", lastLocation.getAddrStr());
			setResult(RESULT_OK, intent);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Stopping the client ends location reports before the activity is torn down.
		mLocClient.stop();
		super.onDestroy();
	}
}
