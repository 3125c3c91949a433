/*
 * Opens the page named by the "url" launch extra in a single WebView, using the same settings and
 * navigation rules as the other web screen. Only pages under Const.BASE_URL get the "androidjs"
 * interface and stay inside this view; other links go to an external app. A certificate error
 * cancels the load. The chrome client only defers to the default behavior, so there is no progress
 * or title display here.
 */
package com.ixrator.llim.base.webview;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixrator.llim.R;
import com.ixrator.llim.base.BaseActivity;
import com.ixrator.llim.base.Const;
import com.ixrator.llim.base.JsCallNative;

public class DUIBAWebView extends BaseActivity implements DownloadListener {
    private WebView webView;
    private String loadingUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadView(R.layout.activity_duibaweb_view);
    }

    @Override
    public void setListener() {


    }

    @Override
    protected void find() {
        webView = (WebView) findViewById(R.id.duiba_webview);
    }

    @Override
    protected void initData() {
        initWebView();

    }

    /**
     * 初始化WebView渲染视图
     */
    private void initWebView() {
        //获得webview内置的控制类
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);  //开启javascript
        webSettings.setDomStorageEnabled(true); //开启DOM存储
        webSettings.setAllowFileAccess(true);  //允许访问文件
        webSettings.setAppCacheEnabled(true);  //开启缓存
        webSettings.setAppCachePath(getApplication().getCacheDir().getAbsolutePath()); //设置缓存路径
        webSettings.setDatabaseEnabled(true); //开启缓存数据库
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE); //在5.0以上，webview默认禁止了https混合普通的http模式；兼容模式允许http图片等，但不加载http脚本
        }
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // A missing extra leaves this null; String.valueOf below makes the prefix check read
        // "null" and fail rather than throw.
        loadingUrl = getIntent().getStringExtra("url"); //要打开的页面，由启动方传入
        if (String.valueOf(loadingUrl).startsWith(Const.BASE_URL)) {
            webView.addJavascriptInterface(new JsCallNative(this), "androidjs"); //注入供js调用的本地接口，只给本站页面
        }
        // Returning true in every case means the WebView never loads a link itself: site links are
        // reloaded here and keep the interface, while other links are sent to an external app, or
        // just logged if none can open them.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith(Const.BASE_URL)) {
                    view.loadUrl(url);
                } else {
                    // 其他网站的页面交给浏览器打开，拿不到本地接口
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }

                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书校验失败时取消加载
                handler.cancel();
            }

        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });
        // Loads the URL exactly as given, with no timestamp added.
        webView.loadUrl(loadingUrl);
    }


    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the WebView's resources once the activity is gone.
        webView.destroy();
    }

    @Override
    public void onDownloadStart(final String url, String userAgent, String contentDisposition, final String mimetype, long contentLength) {

    }


}
