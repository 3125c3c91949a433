/*
 * Builds a guide from layout ids: each id becomes a page View kept in a list plus a dot in a row
 * near the bottom, and a ViewPager shows those same Views. Page changes recolour the dots; a click
 * on the last page saves isoverfrist and opens LogInActivity.
 */
package com.ixrator.llim.view.page;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixrator.llim.base.Tool;
import com.ixrator.llim.base.UIApplication;
import com.ixrator.llim.login.activity.LogInActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 首次启动的引导页：翻页显示各页布局，下方圆点指示当前页；点击最后一页即离开引导，
 * 记下 isoverfrist 并进入登录页。
 */
public class PageFrameLayout extends FrameLayout {
    private final List<View> pages = new ArrayList<>();
    private final List<ImageView> dots = new ArrayList<>();
    private int onRes;
    private int offRes;

    public PageFrameLayout(Context context) {
        super(context);
    }

    public PageFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUpViews(int[] layouts, int onRes, int offRes) {
        this.onRes = onRes;
        this.offRes = offRes;
        // Clearing the children and both lists first lets setUpViews run again without piling up
        // pages or dots.
        removeAllViews();
        pages.clear();
        dots.clear();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        LinearLayout dotLayout = new LinearLayout(getContext());
        for (int layout : layouts) {
            // Inflated with no parent, so layout params on the page's root XML element are not
            // applied.
            pages.add(inflater.inflate(layout, null));
            ImageView dot = new ImageView(getContext());
            int padding = Tool.dip2px(getContext(), 4);
            dot.setPadding(padding, padding, padding, padding);
            dots.add(dot);
            dotLayout.addView(dot);
        }
        // Only the last page leaves the guide; layouts needs at least one id, since with none
        // pages.get(-1) throws IndexOutOfBoundsException.
        pages.get(pages.size() - 1).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finishGuide();
            }
        });
        ViewPager viewPager = new ViewPager(getContext());
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Pages live in the list for the whole guide, so the same View is attached each
                // time and serves as its own key, matched by identity in isViewFromObject;
                // destroyItem only detaches it.
                container.addView(pages.get(position));
                return pages.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectDot(position);
            }
        });
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        LayoutParams dotParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        dotParams.bottomMargin = Tool.dip2px(getContext(), 24);
        addView(dotLayout, dotParams);
        // The pager opens on page 0 without firing onPageSelected, so the dots get their first
        // images here.
        selectDot(0);
    }

    private void selectDot(int position) {
        for (int i = 0; i < dots.size(); i++) {
            dots.get(i).setImageResource(i == position ? onRes : offRes);
        }
    }

    // 离开引导页
    private void finishGuide() {
        UIApplication.getInstance().saveValue("isoverfrist", true);
        Context context = getContext();
        context.startActivity(new Intent(context, LogInActivity.class));
        // Finished only when the context is an Activity, so Back from the login screen does not
        // return to the guide.
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }
}
