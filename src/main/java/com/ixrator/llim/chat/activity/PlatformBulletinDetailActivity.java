/*
 * Shows one platform announcement passed in as the "platformBulletin" serializable extra. The
 * three text views are found in find, then filled in initData with the title, the push time
 * formatted as a date, and the content rendered from HTML.
 */
package com.ixrator.llim.chat.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.ixrator.llim.R;
import com.ixrator.llim.base.BaseActivity;
import com.ixrator.llim.chat.unit.PlatformBulletin;
import com.ixrator.llim.view.DefaultTopView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 平台公告详情
 */
public class PlatformBulletinDetailActivity extends  BaseActivity{

    private TextView tv_platform_title,tv_platform_time,tv_platform_content;
    private SimpleDateFormat sdf ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadView(R.layout.activity_platform_bulletin_detail);
    }

    @Override
    protected void find() {

        DefaultTopView defaultTopView = new DefaultTopView(findViewById(R.id.common_top));
        defaultTopView.initLeftTop("返回","公告详情");
        defaultTopView.top_left_ll.setOnClickListener(finishlistener);

        tv_platform_title = findViewById(R.id.tv_platform_title);
        tv_platform_time = findViewById(R.id.tv_platform_time);
        tv_platform_content = findViewById(R.id.tv_platform_content);
    }

    @Override
    protected void initData() {
        // Uses the default locale and time zone, with Chinese year, month and day markers followed
        // by hours and minutes.
        sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");

        PlatformBulletin platformBulletin = (PlatformBulletin)getIntent().getSerializableExtra("platformBulletin");
        tv_platform_title.setText(platformBulletin.getTitle());
        // push_time is a string of seconds; it is multiplied by 1000 because Date expects
        // milliseconds.
        tv_platform_time.setText(sdf.format(new Date(Long.parseLong(platformBulletin.getPush_time())*1000)));
        // The content is HTML, so it is rendered as styled text rather than shown raw.
        tv_platform_content.setText(Html.fromHtml(platformBulletin.getContent()));
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void setListener() {

    }
}
