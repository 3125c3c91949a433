/* Stand-in for SmartRefreshLayout 1.x (not served by Maven Central): a one-line text header. Its texts
 * are static, so setting one changes it for every ClassicsHeader; SmartRefreshLayout uses this header
 * when none was set. */
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * Unlike the library's header, with its arrow, progress icon and last-update line, this stub is
 * one TextView, and only the pulling, refreshing, finish and failed texts ever show.
 */
public class ClassicsHeader extends TextView implements RefreshHeader {
    public static String REFRESH_HEADER_PULLING = "下拉可以刷新";
    public static String REFRESH_HEADER_REFRESHING = "正在刷新...";
    public static String REFRESH_HEADER_LOADING = "正在加载...";
    public static String REFRESH_HEADER_RELEASE = "释放立即刷新";
    public static String REFRESH_HEADER_FINISH = "刷新完成";
    public static String REFRESH_HEADER_FAILED = "刷新失败";
    public static String REFRESH_HEADER_SECONDARY = "释放进入二楼";
    public static String REFRESH_HEADER_UPDATE = "上次更新 M-d HH:mm";

    public ClassicsHeader(Context context) {
        this(context, null);
    }

    public ClassicsHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        setText(REFRESH_HEADER_PULLING);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onRefreshStart(RefreshLayout layout) {
        setText(REFRESH_HEADER_REFRESHING);
    }

    @Override
    public int onRefreshFinish(RefreshLayout layout, boolean success) {
        setText(success ? REFRESH_HEADER_FINISH : REFRESH_HEADER_FAILED);
        return 500;
    }
}
