/*
 * A full-screen variant of the web screen: it hides the status bar, has no top bar, and reuses
 * CommonWebViewActivity.loadPage, so link handling and JavaScript match the titled screen.
 */
package com.torvoro.preschool.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.WebView;

import com.torvoro.preschool.R;

/**
 * 无标题栏的全屏网页（首页横幅的链接）：extra "url" 网址
 */
public class CommonWebViewWithoutTitle extends Activity {
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied before setContentView, so the window is already full screen at the first layout.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_web_view_detail_h5);
        webView = (WebView) findViewById(R.id.webView);
        CommonWebViewActivity.loadPage(webView, getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
