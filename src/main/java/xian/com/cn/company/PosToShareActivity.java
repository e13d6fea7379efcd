/*
 * A screen for sharing a posted job to the WeChat timeline. On share, it picks a thumbnail URL and
 * writes "position" to preference slot 28. It then checks for an installed, non-system WeChat
 * package, downloads the image on a background thread and scales it to 120×120. A Handler passes
 * the image to the main thread, which builds a web-page message from the title, description and
 * link and sends it through WuerbaApplication.api. The top-bar button and the back key act alike:
 * opened with from == 1 they start CompanyMainActivity before closing, and otherwise they just
 * close.
 */
package xian.com.cn.company;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.net.URL;
import java.util.List;

import xian.com.cn.BaseActivity;
import xian.com.cn.R;
import xian.com.cn.WuerbaApplication;
import xian.com.cn.common.util.SharedPreferencesKeeper;
import xian.com.cn.common.util.Util;

public class PosToShareActivity extends BaseActivity implements View.OnClickListener {
	private Activity context;

	private LinearLayout share_btn;

	private TextView comm_top_bar_mid_text;
	private Button comm_top_bar_left_btn;

	/**
	 * Set from the "from" extra. A value of 1 makes closing go to CompanyMainActivity.
	 */
	private int from = 0;
	private String posId = "";
	private String postName = "";

	/**
	 * Filled on the main thread in onClick and read by the download thread in sendToFriendsCircle.
	 */
	String img_url = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pos_to_share);
		context = this;
		share_btn = (LinearLayout) findViewById(R.id.share_btn);
		share_btn.setOnClickListener(this);
		comm_top_bar_left_btn = (Button) findViewById(R.id.comm_top_bar_left_btn);
		comm_top_bar_left_btn.setOnClickListener(this);
		comm_top_bar_mid_text = (TextView) findViewById(R.id.comm_top_bar_mid_text);
		comm_top_bar_mid_text.setText("发布职位");
		try {
			from = getIntent().getIntExtra("from", 0);
			posId = getIntent().getStringExtra("posId");
			postName = getIntent().getStringExtra("postName");
		} catch (Exception e) {
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comm_top_bar_left_btn:
			if (from == 1) {
				startActivity(new Intent(context, CompanyMainActivity.class));
				finish();
			} else {
				finish();
			}

			break;

		case R.id.share_btn:
			// An empty value in preference slot 13 falls back to the fixed default logo, and
			// otherwise the stored image address is used.
			if (SharedPreferencesKeeper.readInfomation(context, 13).equals("")) {
				img_url = "http://img.example/upload/userHead/2015/12/31/share_logo.png";
			} else {
				img_url = SharedPreferencesKeeper.readInfomation(context, 13);
			}

			SharedPreferencesKeeper.writeInfomation(context, 28, "position");
			if (hasInstallWechat()) {
				sendToFriendsCircle();
			} else {
				showToastMsg("请先安装微信");
			}
			break;
		default:
			break;
		}
	}

	/** *****分享到微信朋友圈**** */

	/**
	 * 第三方应用发送到微信的具体内容
	 */
	private String setShareContent() {

		// The title joins preference slots 30 and 10 with the job name from the Intent.
		String shareContent = "【西安直聘】" + SharedPreferencesKeeper.readInfomation(context, 30)
				+ SharedPreferencesKeeper.readInfomation(context, 10) + "，正在直聘" + postName + "职位，来西安直聘，我们直接聊";
		return shareContent;
	}

	private String setShareDesc() {
		String shareDesc = "如果一份简历写不尽你的才华，来西安直聘，我们直接聊！";

		return shareDesc;
	}

	private String getShareUrl() {
		// The link carries posId and the user id from slot 2 twice: once as userId and once as
		// shareId.
		String downloadApkUrl = "http://service.example/position/getPositionInfoDetail.do?userId=" + SharedPreferencesKeeper.readInfomation(context, 2)
				+ "&posId=" + posId + "&shareId=" + SharedPreferencesKeeper.readInfomation(context, 2) + "&appType=XA";
		return downloadApkUrl;
	}

	/**
	 * 判断手机是否安装微信
	 */
	private boolean hasInstallWechat() {
		boolean hasWx = false;
		List<PackageInfo> pklist = getPackageManager().getInstalledPackages(0);
		for (int i = 0; i < pklist.size(); i++) {
			PackageInfo pak = (PackageInfo) pklist.get(i);
			// Only non-system packages are checked, so a copy installed as a system app would not
			// be found.
			if (((pak.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0)) {
				if (pak.applicationInfo.packageName.equals("com.tencent.mm")) {
					hasWx = true;
					break;
				}
			}
		}
		return hasWx;
	}

	/**
	 * 分享到微信朋友圈
	 */
	private void sendToFriendsCircle() {
		// The Handler is built here on the main thread, so handleMessage, and therefore sendReq,
		// runs there. The download runs on its own thread because Android forbids network I/O on
		// the main thread.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				WXWebpageObject webpage = new WXWebpageObject();
				webpage.webpageUrl = getShareUrl();
				WXMediaMessage wxMediaMessage = new WXMediaMessage(webpage);
				wxMediaMessage.title = setShareContent();
				wxMediaMessage.description = setShareDesc();

				wxMediaMessage.thumbData = Util.bmpToByteArray((Bitmap) msg.obj, true);

				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = buildTransaction("webpage");
				req.message = wxMediaMessage;
				// The timeline scene posts to the user's feed instead of a single chat.
				req.scene = SendMessageToWX.Req.WXSceneTimeline;

				WuerbaApplication.api.sendReq(req); // 调起微信分享
			}
		};
		new Thread() {
			@Override
			public void run() {
				try {
					Message msg = new Message();
					URL url = new URL(img_url);
					Bitmap bmp = BitmapFactory.decodeStream(url.openStream());
					// Only the 120×120 copy is kept for the thumbnail, and the full-size bitmap is
					// recycled straight away. If any step fails, the error is printed and nothing
					// is shared, with no message to the user.
					Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 120, 120, true);
					bmp.recycle();
					msg.obj = thumbBmp;
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * 创建唯一标识
	 */
	private String buildTransaction(final String type) {
		// Appending the current time in milliseconds tells one request apart from another, for
		// example "webpage" followed by the millisecond count. A null type gives the time alone.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key repeats the top-bar button's behaviour and returns true so the system does
		// not also handle it. Every other key goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (from == 1) {
				startActivity(new Intent(context, CompanyMainActivity.class));
				finish();
			} else {
				finish();
			}

		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

}
