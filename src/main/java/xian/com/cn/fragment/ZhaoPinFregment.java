/*
 * Shows the job-fair web page inside a WebView with a fixed title and a progress dialog while it
 * loads. initView enables JavaScript, installs MyCustomWebViewClient, shows the dialog and starts
 * the load. The client hides the dialog when the page finishes, and every link the page follows is
 * opened in CommonWebActivity instead of inside this fragment.
 */
package xian.com.cn.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import xian.com.cn.BaseFragment;
import xian.com.cn.R;
import xian.com.cn.user.activity.CommonWebActivity;

/**
 * 招聘会fragment
 * */
public class ZhaoPinFregment extends BaseFragment {
	private Button comm_top_bar_left_btn;
	private TextView comm_top_bar_mid_text;
	// 加载中的页面
	public WebView webView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.zhaopin_fragment, null);
		initView(view);
		return view;
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initView(View view) {
		comm_top_bar_left_btn = (Button) view.findViewById(R.id.comm_top_bar_left_btn);
		comm_top_bar_left_btn.setVisibility(View.GONE);
		comm_top_bar_mid_text =  (TextView) view.findViewById(R.id.comm_top_bar_mid_text);
		webView = (WebView) view.findViewById(R.id.mainWebView);
		WebSettings webSettings = webView.getSettings();
		// JavaScript is enabled so the page's scripts run, which the SetJavaScriptEnabled lint
		// suppression accepts.
		webSettings.setJavaScriptEnabled(true);//js交互
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);// 滚动条风格
		// 绑定webview，重写自己的逻辑控制
		webView.setWebViewClient(new MyCustomWebViewClient());
		comm_top_bar_mid_text.setText("招聘会");// 标题
		String url = "http://boss.recruit.example/jobFair/getJobFairByAppType.do?appType=XA";//招聘会地址
		// The dialog opened here is closed only by onPageFinished in the client below.
		showProgressDialog(getActivity(), "页面载入中...");
		webView.loadUrl(url);
	}
	
	/**
	 * 绑定webview
	 * @ClassName: MyCustomWebViewClient
	 * 
	 */
	private class MyCustomWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Intent intent = new Intent(getActivity(), CommonWebActivity.class);
			intent.putExtra("url", url);
			intent.putExtra("flag", 3);
			startActivity(intent);
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Closes the dialog opened in initView and reveals the WebView once the page has
			// loaded.
			hideProgressDialog();
			webView.setVisibility(View.VISIBLE);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// Load errors show a short toast that includes the WebView's error description.
			Toast.makeText(getActivity(), "抱歉, 加载失败" + description, Toast.LENGTH_SHORT).show();
		}
	}
}
