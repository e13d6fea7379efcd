/*
 * Shows the page at HttpUrlConstants.URL_QUES in a WebView with JavaScript enabled. The inflated
 * layout itself is that WebView.
 */
package xian.com.cn.user.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import xian.com.cn.R;
import xian.com.cn.common.http.HttpUrlConstants;

/**
 * The FAQ tab of the system helper: the site's FAQ page, links opened in place.
 */
public class NomalQuesFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		WebView webView = (WebView) inflater.inflate(R.layout.nomal_ques_ui, container, false);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this view rather than handing it to
		// an external browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(HttpUrlConstants.URL_QUES);
		return webView;
	}
}
