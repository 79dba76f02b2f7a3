/*
 * Shows the page named by the "url" extra in a WebView, with the "title" extra in the top bar.
 * loadPage is shared with CommonWebViewWithoutTitle, so both screens set up their WebView the same
 * way, and Back walks the WebView history before it leaves the screen.
 */
package com.torvoro.preschool.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.lx.commlib.base.BaseActivity;
import com.torvoro.preschool.R;

/**
 * 通用网页（帮助、反馈、关于我们、用户协议）：extra "title" 标题，"url" 网址
 */
public class CommonWebViewActivity extends BaseActivity {
    WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view_detail);
        setTopBarTitle(getIntent().getStringExtra("title"));
        setStatusBar(this);
        webView = (WebView) findViewById(R.id.webView);
        loadPage(webView, getIntent().getStringExtra("url"));
    }

    /**
     * Turns JavaScript on and keeps link clicks inside this WebView: the client loads each link
     * itself and returns true. A null or empty url leaves the view blank.
     */
    static void loadPage(WebView webView, String url) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        // Back steps through the page history first; the activity closes only from the first page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
