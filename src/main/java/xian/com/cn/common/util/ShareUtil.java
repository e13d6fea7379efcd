/*
 * Shows a dialog at the bottom of the screen with WeChat chat, WeChat Moments, QQ and cancel
 * entries, and shares one web page (title, description, link, image) to the chosen target. The
 * constructor only stores the values. For WeChat the image is downloaded on a worker thread and
 * scaled to a 120x120 thumbnail. It is then handed through a Handler back to the UI thread, where
 * the request is built and sent through WuerbaApplication.api. For QQ the image URL itself is
 * passed and the QQ SDK fetches it.
 */
package xian.com.cn.common.util;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.tencent.connect.share.QQShare;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.tauth.Tencent;

import java.net.URL;

import xian.com.cn.R;
import xian.com.cn.WuerbaApplication;
import xian.com.cn.tencent.BaseUIListener;

/**
 * 分享弹窗：把一个网页链接（标题、描述、图片）分享到微信好友、微信朋友圈或 QQ
 */
public class ShareUtil {

	private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";

	private final Activity activity;
	private final String content;
	private final String desc;
	private final String url;
	private final String imageUrl;

	/**
	 * @param content     分享标题
	 * @param desc        分享描述
	 * @param sinaContent 微博文字（此弹窗不分享到微博）
	 * @param url         分享的网页地址
	 * @param imageUrl    分享图片的网络地址
	 */
	public ShareUtil(Activity activity, String content, String desc, String sinaContent, String url,
			String imageUrl) {
		this.activity = activity;
		this.content = content;
		this.desc = desc;
		this.url = url;
		this.imageUrl = imageUrl;
	}

	/** 从屏幕底部弹出分享目标的选择框 */
	public void showChooseDialog() {
		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.share_util_dialog);
		Window window = dialog.getWindow();
		window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Every button, cancel included, dismisses the dialog first; cancel has no case
				// below, so it only closes.
				dialog.dismiss();
				switch (v.getId()) {
					case R.id.share_wechat:
						// Only the scene constant differs between sharing to one chat and to the
						// Moments timeline; the rest of the request is the same.
						shareToWechat(SendMessageToWX.Req.WXSceneSession);
						break;
					case R.id.share_moments:
						shareToWechat(SendMessageToWX.Req.WXSceneTimeline);
						break;
					case R.id.share_qq:
						shareToQQ();
						break;
				}
			}
		};
		dialog.findViewById(R.id.share_wechat).setOnClickListener(listener);
		dialog.findViewById(R.id.share_moments).setOnClickListener(listener);
		dialog.findViewById(R.id.share_qq).setOnClickListener(listener);
		dialog.findViewById(R.id.share_cancel).setOnClickListener(listener);
		dialog.show();
	}

	/** 在后台取 120x120 缩略图后，调起微信分享；取图失败时不带缩略图 */
	private void shareToWechat(final int scene) {
		// new Handler() binds to the calling thread's Looper; this method is reached from a click,
		// so handleMessage runs on the UI thread.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				WXWebpageObject webpage = new WXWebpageObject();
				webpage.webpageUrl = url;
				WXMediaMessage message = new WXMediaMessage(webpage);
				message.title = content;
				message.description = desc;
				// msg.obj stays null when the download or decode failed, and the page is then
				// shared without a thumbnail.
				if (msg.obj != null) {
					// Passing true recycles the thumbnail once it is encoded as PNG bytes, so the
					// bitmap must not be used after this line.
					message.thumbData = Util.bmpToByteArray((Bitmap) msg.obj, true);
				}
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				// Appending the current milliseconds gives each request a different transaction
				// string.
				req.transaction = "webpage" + System.currentTimeMillis();
				req.message = message;
				req.scene = scene;
				WuerbaApplication.api.sendReq(req);
			}
		};
		new Thread() {
			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				try {
					// Network access and decoding run off the UI thread; any exception, such as a
					// bad URL or no connection, is printed and sharing still goes ahead.
					Bitmap bmp = BitmapFactory.decodeStream(new URL(imageUrl).openStream());
					if (bmp != null) {
						// The aspect ratio is not kept: a 240x160 image is stretched to 120x120.
						// createScaledBitmap can return the source itself, so the original is
						// recycled only when a new bitmap was made.
						Bitmap thumb = Bitmap.createScaledBitmap(bmp, 120, 120, true);
						if (thumb != bmp) {
							bmp.recycle();
						}
						msg.obj = thumb;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Sent in every case, so handleMessage runs exactly once per share.
				handler.sendMessage(msg);
			}
		}.start();
	}

	private void shareToQQ() {
		Bundle params = new Bundle();
		params.putString(QQShare.SHARE_TO_QQ_TITLE, content);
		params.putString(QQShare.SHARE_TO_QQ_SUMMARY, desc);
		params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, url);
		params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, imageUrl);
		params.putString(QQShare.SHARE_TO_QQ_APP_NAME, activity.getString(R.string.app_name));
		// A Tencent instance is created for each share, and BaseUIListener receives the outcome.
		Tencent.createInstance(QQ_APP_ID, activity.getApplicationContext())
				.shareToQQ(activity, params, new BaseUIListener(activity));
	}
}
