/*
 * Loads the contract page whose URL arrives in the "signpageUrl" extra inside a WebView and keeps
 * every navigation in that view. Reaching a URL containing "/previewSign" closes the screen with
 * RESULT_OK for the caller.
 */
package com.lornera.wuliubaodriver.view.activity;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lornera.wuliubaodriver.R;

public class SignpageActivity extends BaseActivity {
    private WebView webView;
    private String signpageUrl;
    @Override
    protected void initView() {
        setContentView(R.layout.activity_signpage);
        webView = (WebView)findViewById(R.id.signpage_wv);
    }

    @Override
    protected void initData() {
        showBackBtn();
        setTitle("合同");
        signpageUrl = getIntent().getStringExtra("signpageUrl");
        startWebView(signpageUrl);
        // The dialog goes up after loading has begun and is dismissed by onPageFinished.
        showProgressDialog();
    }

    @Override
    public void onClick(View v) {

    }

    private void startWebView(String url){
        //设置WebView属性，能够执行Javascript脚本
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // For example, ".../previewSign?id=1" ends the activity, while any other URL loads
                // in place.
                if (url.contains("/previewSign")){
                    setResult(RESULT_OK);
                    finish();
                }
                else{
                    view.loadUrl(url);
                }
                return true;//表示此事件在此处被处理，不需要再广播
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                dismissProgressDialog();
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url);
    }
    @Override
    protected void back() {
        // Back steps through the WebView history first, and the screen closes only when there is
        // no page left.
        if (webView.canGoBack()){
            webView.goBack();
        }
        else {
            super.back();
        }
    }
}
