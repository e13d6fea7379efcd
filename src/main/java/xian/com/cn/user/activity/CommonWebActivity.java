/*
 * Shows one web page in a WebView, with the page title and address picked from the integer "flag"
 * extra: flag 1 and flag 5 use fixed addresses, flags 2 to 4 take the address from the "url"
 * extra, and flag 4 also takes its title from the "title" extra. Flag 5 also shows a share button
 * that opens a ShareUtil dialog built from the share text helpers. Back presses and the left
 * button share one rule: with flag 4 they leave through goGuide or goHome, chosen by the stored
 * value under key 4. For other flags, back first steps through the WebView history and then
 * finishes. MyCustomWebViewClient keeps followed links inside the view, hides the share button on
 * them and shows a progress dialog while each page loads.
 */
package xian.com.cn.user.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;

import xian.com.cn.BaseActivity;
import xian.com.cn.GuideActivity;
import xian.com.cn.HomeActivity;
import xian.com.cn.R;
import xian.com.cn.TwoChoiceActivity;
import xian.com.cn.common.chat.ChatHXSDKHelper;
import xian.com.cn.common.util.LoginUtil;
import xian.com.cn.common.util.ShareUtil;
import xian.com.cn.common.util.SharedPreferencesKeeper;
import xian.com.cn.company.CompanyMainActivity;

/**
 * 公共web页面
 */
public class CommonWebActivity extends BaseActivity {

	private WebView webView;
	private Button comm_top_bar_left_btn;
	private TextView comm_top_bar_mid_text;
	private Button comm_top_bar_right_btn;
	/**
	 * Set from the intent in onCreate; the branches below act on values 1 to 5, and any other
	 * value leaves the title unset and loads an empty address.
	 */
	private int flag = 0;// 0 无意义 1 积分说明 2 参展公司
	private Activity context;

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_us);

		context = this;

		comm_top_bar_left_btn = (Button) findViewById(R.id.comm_top_bar_left_btn);
		comm_top_bar_left_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The field is read at click time, so it already holds the intent value assigned
				// further down in onCreate; flag 4 leaves through guide or home, every other flag
				// simply closes the page.
				if (flag == 4) {
					if (SharedPreferencesKeeper.readInfomation(context,
							4).equals("true")) {
						goGuide();
					} else {
						goHome();
					}
				} else {
					finish();
				}
			}
		});

		comm_top_bar_right_btn = (Button) findViewById(R.id.comm_top_bar_right_btn);
		comm_top_bar_right_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// 分享app
				String img_url = "http://img.jobs-portal.example/upload/userHead/2015/12/31/share_icon.png";
				// 加载分享类
				ShareUtil shareUtil = new ShareUtil(context, setShareContent(),
						setShareDesc(),
						setSinaContent(), // 微博
						getShareUrl(), img_url); // 图片
				// The dialog receives the title, the description, the Weibo text that already
				// embeds the share address, the share address and the icon address, in that order.
				shareUtil.showChooseDialog();

			}
		});

		// Read after the listeners are attached, which is fine because both listeners look at the
		// field only when clicked.
		flag = getIntent().getIntExtra("flag", 0);
		comm_top_bar_mid_text = (TextView) findViewById(R.id.comm_top_bar_mid_text);

		webView = (WebView) findViewById(R.id.mainWebView);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.setWebViewClient(new MyCustomWebViewClient());

		String url = "";

		if (flag == 1) {
			comm_top_bar_mid_text.setText("积分说明");
			url = "http://www.portal-info.example/mobile/aboutus.html";
		} else if (flag == 2) {
			comm_top_bar_mid_text.setText("参展公司");
			// Flags 2 and 3 behave the same here; both depend on the caller supplying the "url"
			// extra.
			url = getIntent().getStringExtra("url");
		} else if (flag == 3) {
			comm_top_bar_mid_text.setText("参展公司");
			url = getIntent().getStringExtra("url");
		} else if (flag == 4) {
			comm_top_bar_mid_text.setText(getIntent().getStringExtra("title"));
			url = getIntent().getStringExtra("url");
		} else if (flag == 5) {
			comm_top_bar_mid_text
					.setText(getString(R.string.tutorials_guides));
			// 加载分享按钮
			comm_top_bar_right_btn.setVisibility(View.VISIBLE);
			comm_top_bar_right_btn
					.setBackgroundResource(R.mipmap.img_share_app);
			// The help list page is both the page shown and the link that the share button sends
			// out.
			url = getShareUrl();
		}
		webView.loadUrl(url);
	}

	/**
	 * Finishing right after starting GuideActivity (with type 0) removes this page from the back
	 * stack.
	 */
	private void goGuide() {
		Intent intent = new Intent(context, GuideActivity.class);
		intent.putExtra("type", 0);
		startActivity(intent);
		finish();
	}

	/**
	 * 
	 * 跳转到首页
	 */
	private void goHome() {
		// Works in two passes over the same stored values: first it makes sure the chat session is
		// ready, then it chooses the next screen. It always ends by finishing this page.
		LoginUtil loginUtil = new LoginUtil(this);

		if (SharedPreferencesKeeper.readInfomation(context,
				3).equals("0")) {
			// Already logged into chat: only the cached groups and conversations are loaded.
			// Otherwise the login argument is read from key 15 when key 5 is "1", or from key 16
			// when it is "2"; any other key 5 value skips login.
			if (ChatHXSDKHelper.getInstance().isLogined()) {
				EMGroupManager.getInstance().loadAllGroups();
				EMChatManager.getInstance().loadAllConversations();
			} else {
				if (SharedPreferencesKeeper.readInfomation(context,
						5).equals("1")) {
					loginUtil.login(SharedPreferencesKeeper.readInfomation(
							context, 15));
				} else if (SharedPreferencesKeeper.readInfomation(context,
						5).equals("2")) {
					loginUtil.login(SharedPreferencesKeeper.readInfomation(
							context, 16));
				}
			}
		}

		// Routing: key 3 not "0" goes to HomeActivity. For key 5 "1" or "2", a value of "100"
		// under key 22 or 23 respectively opens the matching main screen with type 1, and anything
		// else opens TwoChoiceActivity.
		if (SharedPreferencesKeeper.readInfomation(this,
				3).equals("0")) {
			if (SharedPreferencesKeeper.readInfomation(this,
					5).equals("1")) {// 选手
				if ("100".equals(SharedPreferencesKeeper.readInfomation(context,
						22))) {
					Intent intent = new Intent(this, MainActivity.class);
					intent.putExtra("type", 1);
					startActivity(intent);
				} else {
					startActivity(new Intent(this, TwoChoiceActivity.class));
				}
			} else if (SharedPreferencesKeeper.readInfomation(this,
					5).equals("2")) {// 企业
				if ("100".equals(SharedPreferencesKeeper.readInfomation(context,
						23))) {
					Intent intent = new Intent(this, CompanyMainActivity.class);
					intent.putExtra("type", 1);
					startActivity(intent);
				} else {
					startActivity(new Intent(this, TwoChoiceActivity.class));
				}
			} else {
				startActivity(new Intent(this, TwoChoiceActivity.class));
			}

		} else {
			startActivity(new Intent(this, HomeActivity.class));
		}
		finish();
	}

	// 重新填充要分享的内容
	private String setShareContent() {
		String textToShare = "西安直聘教程";
		return textToShare;
	}

	// 重新填充微博分享内容
	private String setSinaContent() {
		// The address is appended to the text because the Weibo share gets only this string, not
		// the separate link argument.
		String textToShare = "西安直聘教程，更多详情点击：" + getShareUrl();
		return textToShare;
	}

	private String setShareDesc() {
		String descToShare = "这里有西安直聘所有教程，还在等什么呢？";
		return descToShare;
	}

	private String getShareUrl() {
		String url = "http://boss.jobs-portal.example/help/getBossHelpList.do?appType=XA";
		return url;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the key-down half of the back key is handled here; returning true below consumes it
		// so the default close does not also run.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (flag == 4) {
				if (SharedPreferencesKeeper.readInfomation(context,
						4).equals("true")) {
					goGuide();
				} else {
					goHome();
				}
			} else {
				if (webView.canGoBack()) {
					webView.goBack();
					// Link navigation hid the share button, so stepping back in history shows it
					// again.
					comm_top_bar_right_btn.setVisibility(View.VISIBLE);
				} else {
					finish();
				}
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Keeps navigation inside this WebView and ties the progress dialog and the share button to
	 * page loads.
	 */
	private class MyCustomWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Fires only for links followed inside the page, not for the first loadUrl in
			// onCreate, so the share button stays visible on the first help page.
			comm_top_bar_right_btn.setVisibility(View.GONE);

			// Loading the address here and returning true stops the system from handing the link
			// to an outside browser.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// Paired with hideProgressDialog in onPageFinished; every load started, including
			// redirects, reopens the dialog.
			showProgressDialog(CommonWebActivity.this, "页面载入中...");
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			hideProgressDialog();
			// Whatever its state in the layout, the WebView is made visible once a page has
			// finished loading.
			webView.setVisibility(View.VISIBLE);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// Only a short toast with the error description is shown; the dialog and page state
			// are left as they are.
			Toast.makeText(CommonWebActivity.this, "抱歉, 加载失败" + description,
					Toast.LENGTH_SHORT).show();
		}
	}
}
