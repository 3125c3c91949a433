package com.ixrator.llim.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixrator.llim.R;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * 下拉刷新头：转圈 + 状态文字（刷新中、完成、失败）。
 */
public class CustomRefreshHeader extends LinearLayout implements RefreshHeader {
    private ProgressBar progressBar;
    private TextView textView;

    public CustomRefreshHeader(Context context) {
        this(context, null);
    }

    public CustomRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        progressBar = new ProgressBar(context);
        progressBar.setLayoutParams(new LayoutParams(padding * 2, padding * 2));
        progressBar.setVisibility(GONE);
        addView(progressBar);
        textView = new TextView(context);
        textView.setPadding(padding, 0, 0, 0);
        textView.setTextColor(context.getResources().getColor(R.color.text_gray));
        textView.setText("下拉可以刷新");
        addView(textView);
    }

    public View getView() {
        return this;
    }

    public void onRefreshStart(RefreshLayout layout) {
        progressBar.setVisibility(VISIBLE);
        textView.setText("正在刷新...");
    }

    public int onRefreshFinish(RefreshLayout layout, boolean success) {
        progressBar.setVisibility(GONE);
        textView.setText(success ? "刷新完成" : "刷新失败");
        return 500;
    }
}
