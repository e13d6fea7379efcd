/*
 * Shows a web page for a system message. onCreate reads title, link_url and content from the
 * intent, puts the title in the top bar, and loads link_url into a WebView with JavaScript and
 * zoom turned on. The share button builds a ShareUtil from the same extras, plus the Sina text
 * from setSinaContent. A WebChromeClient drives the inline progress bar, while
 * MyCustomWebViewClient keeps link clicks inside the WebView, shows a progress dialog from page
 * start to finish and toasts load errors. The back key steps back through WebView history before
 * closing the screen.
 */
package xian.com.cn.user.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import xian.com.cn.BaseActivity;
import xian.com.cn.R;
import xian.com.cn.common.util.ShareUtil;
import xian.com.cn.common.util.Util;

public class SystemMsgDetailActivity extends BaseActivity {

	private WebView webView;

	private ProgressBar myProgressBar;
	
    // 顶部导航返回按钮
    private Button comm_top_bar_left_btn;
    // 顶部导航文字
    private TextView comm_top_bar_mid_text;
    //顶部分享按钮
    private Button comm_top_bar_right_btn;
    
    /**
     * Empty defaults remain in use if reading the intent fails below.
     */
    private String url = "";
    
    private String share_utl = "";
    
    private String shareContent = "";
    
    private String title = "";

	@SuppressLint("SetJavaScriptEnabled")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_us);
		
		comm_top_bar_left_btn = (Button) findViewById(R.id.comm_top_bar_left_btn);
		comm_top_bar_left_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		comm_top_bar_mid_text = (TextView) findViewById(R.id.comm_top_bar_mid_text);
		// Any exception, such as a missing title making title.length() throw, ends this block
		// early. Later fields then keep their empty defaults, so an empty url is loaded.
		try {
			title = getIntent().getStringExtra("title");
			// Titles longer than 8 characters are cut; a 10-character title shows its first 8
			// characters followed by "...".
			if(title.length()>8){
			     comm_top_bar_mid_text.setText(title.substring(0,8)+"...");
			}else{
			    comm_top_bar_mid_text.setText(title);	
			}
			share_utl = getIntent().getStringExtra("link_url");
			// The page shown and the link shared are the same URL.
			url = share_utl;
			shareContent = getIntent().getStringExtra("content");
		} catch (Exception e) {
		}
		
		comm_top_bar_right_btn =(Button) findViewById(R.id.comm_top_bar_right_btn);
		comm_top_bar_right_btn.setVisibility(View.VISIBLE);
		Util.setDrowableLeft(this, comm_top_bar_right_btn, R.mipmap.img_share_app);
		comm_top_bar_right_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ShareUtil shareUtil = new ShareUtil(SystemMsgDetailActivity.this, title, shareContent, setSinaContent(), share_utl, "http://img.recruit.example/upload/userHead/share_logo.png");
				shareUtil.showChooseDialog();
			}
		});

		myProgressBar = (ProgressBar) findViewById(R.id.myProgressBar);
		webView = (WebView) findViewById(R.id.mainWebView);

		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		// Starts at 25 percent scale; with the wide viewport and built-in zoom, the user can zoom
		// the page.
		webView.setInitialScale(25); // 不够的话,放大缩小页面
		webView.getSettings().setUseWideViewPort(true);
		webView.setScrollBarStyle(0);
		webView.setWebViewClient(new MyCustomWebViewClient());

		webView.loadUrl(url);
		
		// 设置Web视图
		webView.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int newProgress) { // 载入进度改变而触发
				// At 100 the bar is set GONE. Below 100 it is made visible only if it is
				// INVISIBLE, so a bar already GONE stays hidden while its progress value is still
				// updated.
				if (newProgress == 100) {
					myProgressBar.setVisibility(View.GONE); // 如果全部载入,隐藏进度条
				} else {
					if (View.INVISIBLE == myProgressBar.getVisibility()) {
						myProgressBar.setVisibility(View.VISIBLE); // 开始加载网页时显示进度条
					}
					myProgressBar.setProgress(newProgress); // 设置进度值
				}
				super.onProgressChanged(view, newProgress);
			}
		});

	}
	
	
	/**
	 * 
	 * <p>设置新浪微博默认分享内容</p>
	 * @return
	 */
	private String setSinaContent(){
		// Title, content, label and link are joined directly; for title "A", content "B" and link
		// "L", the result is "AB 详情点击：L".
		String shareContent = title+this.shareContent+" 详情点击："+share_utl;
		return shareContent; 
	}

	/**
	 * keyCode相当于按下返回键
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first walks the WebView history. Only when no page is left does it finish the
		// activity, and the key is then still passed to super.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	// 处理跳转页面
	private class MyCustomWebViewClient extends WebViewClient {

		public boolean shouldOverrideUrlLoading(WebView view, String url) { // 加载新的url时调用
			// Loading the link in this same WebView and returning true keeps navigation in the app
			// instead of handing it to an outside browser.
			view.loadUrl(url); // 我们要求在加载url中的内容时使用当前的WebView声明
			return true; // 如果返回true, 表示页面的跳转和加载都是由你自己来控制, 否则WebView自己控制(默认)
		}

		public void onPageStarted(WebView view, String url, Bitmap favicon) { // 页面开始加载调用
			super.onPageStarted(view, url, favicon);
			// Each page start shows the dialog and onPageFinished hides it, so redirects open and
			// close it again.
			showProgressDialog(SystemMsgDetailActivity.this, "页面载入中...");
		}

		public void onPageFinished(WebView view, String url) { // 页面加载完成
			super.onPageFinished(view, url);
			hideProgressDialog();
		}

		// 页面加载错误时调用
		public void onReceivedError(WebView view, int errorCode, String description,
				String failingUrl) {
			// The toast adds the WebView's error description to the fixed message.
			Toast.makeText(SystemMsgDetailActivity.this, "抱歉, 加载失败" + description,
					Toast.LENGTH_SHORT).show();
		}
	}

}
