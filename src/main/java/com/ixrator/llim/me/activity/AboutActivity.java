/*
 * Shows an about page in a WebView under a title bar with a back button. The page address is built
 * from Const.H5_URL, a page name and the app's version name. Back presses walk the WebView history
 * before leaving the activity.
 */
package com.ixrator.llim.me.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.ixrator.llim.R;
import com.ixrator.llim.base.BaseActivity;
import com.ixrator.llim.base.Const;
import com.ixrator.llim.base.LogUtil;
import com.ixrator.llim.base.Tool;
import com.ixrator.llim.view.DefaultTopView;

public class AboutActivity extends BaseActivity {

    private WebView webView;
    private String CSS = "<style>body {text-align:left;margin:10;} img {width:100%;} </style>";
    /**
     * Relative page name that find() replaces with the full address, so find() must run only once
     * per instance or the prefix would be added again.
     */
    private String url = "guanyu";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadView(R.layout.activity_webview);
    }

    @Override
    public void setListener() {

    }

    @Override
    protected void find() {

        DefaultTopView topView = new DefaultTopView(findViewById(R.id.common_top));
        topView.initLeftTop("返回", "关于");
        topView.top_left_ll.setOnClickListener(finishlistener);

        webView = (WebView) findViewById(R.id.main_wb);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);// 开启javascript
        // Makes the WebView draw in a software layer instead of a hardware one.
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // Example: with version name 1.2 the address becomes Const.H5_URL + "guanyu?v=1.2", giving
        // each app version a distinct page address.
        url = Const.H5_URL + url + "?v=" + Tool.getVersionName(this);
        LogUtil.i("url===" + url);
        webView.loadUrl(url);
    }

    @Override
    protected void initData() {
        String data = getIntent().getStringExtra("data");
        loadData(data);
    }

    private void loadData(String data) {

    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onBackPressed() {
        // Goes back to the previous web page while one exists; only when there is no web history
        // does the activity close.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

}
