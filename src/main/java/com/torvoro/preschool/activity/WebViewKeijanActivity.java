/*
 * Full-screen WebView that loads the address passed in the "contentUri" extra, with JavaScript on
 * and every link kept inside the same view. Content and file access are turned on before the first
 * load and off when a page finishes, and the page reloads whenever the activity pauses.
 */
package com.torvoro.preschool.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jaeger.library.StatusBarUtil;
import com.torvoro.preschool.R;

public class WebViewKeijanActivity extends Activity {
    WebView webView;
    /**
     * 加载的页面地址
     */
    private String contentUri = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //添加全屏
        int flag=WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setFlags(flag,flag);

        setContentView(R.layout.activity_web_view_detail_h5);

        //调用沉浸
        StatusBarUtil.hideFakeStatusBarView(this);


        if (getIntent().hasExtra("contentUri")) {
            contentUri = getIntent().getStringExtra("contentUri");
        }
        webView = (WebView) findViewById(R.id.webView);
        WebSettings settings = webView.getSettings();
        int density = getResources().getDisplayMetrics().densityDpi;
        WebSettings.ZoomDensity zoomDensity = WebSettings.ZoomDensity.MEDIUM;
        // Maps screen density to a default zoom: 120 dpi gives CLOSE, 160 gives MEDIUM and 240
        // gives FAR. Any other density, such as 320 or 480, keeps MEDIUM.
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
                    // Loading the URL here and returning true keeps navigation inside this WebView
                    // instead of handing it to another app.
                    view.loadUrl(url);
                    return true;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // Runs after every finished page, so from the first completed load on, content
                    // and file access stay off for later pages.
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
    @Override
    protected void onPause() {
        webView.reload(); // 刷新界面
        super.onPause();
    }

    /**
     * onShowCustomView is overridden with an empty body, so when a page asks for a custom
     * full-screen view, nothing is shown and the callback is never called.
     */
    private WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
        }

    };


}
