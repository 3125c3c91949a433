package com.ixrator.llim.view;

import android.app.Activity;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrator.llim.R;

/**
 * 标题栏 common_top：左边返回，中间标题，右边文字或图标。
 */
public class DefaultTopView {
    public View view;
    public LinearLayout top_left_ll;
    public ImageView top_left_iv;
    public TextView top_left_tv;
    public TextView top_center_tv;
    public TextView top_right_tv;
    public ImageView top_right_iv;

    public DefaultTopView(View view) {
        this.view = view;
        top_left_ll = (LinearLayout) view.findViewById(R.id.top_left_ll);
        top_left_iv = (ImageView) view.findViewById(R.id.top_left_iv);
        top_left_tv = (TextView) view.findViewById(R.id.top_left_tv);
        top_center_tv = (TextView) view.findViewById(R.id.top_center_tv);
        top_right_tv = (TextView) view.findViewById(R.id.top_right_tv);
        top_right_iv = (ImageView) view.findViewById(R.id.top_right_iv);
    }

    // 只有标题
    public void initCenterTop(String center) {
        top_left_ll.setVisibility(View.INVISIBLE);
        top_center_tv.setText(center);
        top_right_tv.setVisibility(View.GONE);
    }

    // 返回 + 标题
    public void initLeftTop(String left, String center) {
        top_left_ll.setVisibility(View.VISIBLE);
        top_left_tv.setText(left);
        top_center_tv.setText(center);
        top_right_tv.setVisibility(View.GONE);
    }

    // 返回 + 标题 + 右边文字
    public void initTop(String left, String center, String right) {
        initLeftTop(left, center);
        top_right_tv.setVisibility(View.VISIBLE);
        top_right_tv.setText(right);
    }

    /**
     * 标题栏配色：背景、状态栏、左/中/右文字颜色（颜色资源 id）
     */
    public void setColor(Activity activity, int bgColor, int statusColor, int leftColor, int centerColor, int rightColor) {
        view.setBackgroundColor(ContextCompat.getColor(activity, bgColor));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, statusColor));
        }
        top_left_tv.setTextColor(ContextCompat.getColor(activity, leftColor));
        top_center_tv.setTextColor(ContextCompat.getColor(activity, centerColor));
        top_right_tv.setTextColor(ContextCompat.getColor(activity, rightColor));
    }

    public void setBackImage(int resId) {
        top_left_iv.setImageResource(resId);
        top_left_iv.setVisibility(View.VISIBLE);
    }
}
