/*
 * Screen that shows a back button, uses the app name as its title, and loads the web_url string
 * resource in a WebView with JavaScript on.
 */
package com.lornera.wuliubaodriver.view.activity.main;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lornera.wuliubaodriver.R;
import com.lornera.wuliubaodriver.view.activity.BaseActivity;

/**
 * 通用网页（首页右上角进入），加载web_url。
 */
public class CommonWebView extends BaseActivity {
	private WebView webView;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_common_web_view);
		webView = (WebView) findViewById(R.id.common_web_view);
	}

	@Override
	protected void initData() {
		showBackBtn();
		setTitle(getString(R.string.app_name));
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// another app.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getString(R.string.web_url));
	}

	@Override
	public void onClick(View v) {
	}
}
