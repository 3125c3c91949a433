package com.ixrator.llim.base;

import android.app.Activity;

/**
 * 网页中以 window.androidjs 调用的本地对象（WebViewNoTitleActivity、DUIBAWebView 注入）。
 * 本工程的代码没有调用它的方法，网页里的调用不在本工程内，所以这里只持有所在页面。
 */
public class JsCallNative {
    private Activity activity;

    public JsCallNative(Activity activity) {
        this.activity = activity;
    }
}
