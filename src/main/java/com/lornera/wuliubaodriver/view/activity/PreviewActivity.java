/*
 * Shows the page named by the "previewUrl" intent extra in a WebView titled as an electronic
 * signed contract. A progress dialog stays up until a page finishes loading. Back first steps
 * through the WebView's history and closes the activity only when there is none.
 */
package com.lornera.wuliubaodriver.view.activity;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lornera.wuliubaodriver.R;

public class PreviewActivity extends BaseActivity {

    private WebView webView;

    private String previewUrl;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_preview);
        webView = (WebView) findViewById(R.id.preview_wv);
    }

    @Override
    protected void initData() {
        showBackBtn();
        setTitle("电子签约合同");
        previewUrl = getIntent().getStringExtra("previewUrl");
        startWebView(previewUrl);
        // The dialog is dismissed in onPageFinished, set in startWebView.
        showProgressDialog();
    }

    /**
     * @param url:加载的地址
     */
    private void startWebView(String url) {
        // 设置WebViewClient
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                dismissProgressDialog();
            }
        });

        // Together with setUseWideViewPort, this fits the page width to the screen.
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setScrollbarFadingEnabled(false);
        webView.getSettings().setBuiltInZoomControls(true);

        webView.loadUrl(url);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void back() {
        // Going back in the history lets the user leave pages they followed from the preview
        // before the activity closes.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.back();
        }
    }
}
