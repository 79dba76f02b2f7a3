/*
 * Shows a web page inside a BaseActivity with a top bar. The "title" extra becomes the bar title,
 * and the "id" and "version" extras choose which page loads. The WebView is set up the same way as
 * in WebViewKeijanActivity: density-based zoom, JavaScript on, links kept in the view, content and
 * file access turned off after a page finishes, and a reload on pause.
 */
package com.torvoro.preschool.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.lx.commlib.base.BaseActivity;
import com.torvoro.preschool.R;

public class WebViewTextActivity extends BaseActivity {
    private int id;
    WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view_detail);
        Intent intent = getIntent();
        // 设置标题名称
        String name = intent.getStringExtra("title");
        setTopBarTitle(name);
        // Defaults to 1 when the intent has no "id" int extra.
        id = intent.getIntExtra("id", 1);

        // 调用沉浸式状态栏
        setStatusBar(this);
        // 加载网络上的Html页面
        String contentUri;
        // The "version" extra must be present because it is dereferenced directly. Exactly "1"
        // picks the first page path and any other value picks the second. The int id is formatted
        // as its decimal text, so id 12 gives id=12 in the query.
        if(intent.getStringExtra("version").equals("1")){
             contentUri= String.format("http://pages.example/webview?id=%s",id);
        }else{
             contentUri= String.format("http://pages.example/webview2?id=%s",id);
        }


        webView = (WebView) findViewById(R.id.webView);
        WebSettings settings = webView.getSettings();
        int density = getResources().getDisplayMetrics().densityDpi;
        WebSettings.ZoomDensity zoomDensity = WebSettings.ZoomDensity.MEDIUM;
        // Same density mapping as the full-screen page: 120 dpi gives CLOSE, 160 gives MEDIUM, 240
        // gives FAR, and everything else keeps MEDIUM.
        switch (density) {
            case DisplayMetrics.DENSITY_LOW:
                zoomDensity = WebSettings.ZoomDensity.CLOSE;
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                zoomDensity = WebSettings.ZoomDensity.MEDIUM;
                break;
            case DisplayMetrics.DENSITY_HIGH:
                zoomDensity = WebSettings.ZoomDensity.FAR;
                break;
        }
        settings.setDefaultZoom(zoomDensity);
        //开启javascript
        settings.setJavaScriptEnabled(true);

        try {
            webView.getSettings().setAllowContentAccess(true);
            webView.getSettings().setAllowFileAccess(true);

            webView.setWebChromeClient(chromeClient);
            // 添加客户端支持
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    webView.getSettings().setAllowContentAccess(false);
                    webView.getSettings().setAllowFileAccess(false);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }

        if (contentUri != null && !"".equals(contentUri))
            webView.loadUrl(contentUri);
    }

    /**
     * The reload is issued before super.onPause, so the page reloads every time the activity
     * leaves the foreground.
     */
    @Override
    protected void onPause() {
        webView.reload(); // 刷新界面
        super.onPause();
    }

    private WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
        }

    };


}
