/*
 * Hosts the four main tabs in a ViewPager and keeps the bottom buttons in step with it. Tapping a
 * button moves the pager, and any page change, by tap or swipe, marks the matching button
 * selected. The activity also routes results the tabs cannot receive directly: it passes every
 * permission answer to each fragment the fragment manager holds and hands scanner results to
 * Tool.handEwm. Back presses go to doback instead of the default finish.
 */
package com.ixrator.llim.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.ixrator.llim.R;
import com.ixrator.llim.amap.MapFragment;
import com.ixrator.llim.base.BaseActivity;
import com.ixrator.llim.base.BaseFragment;
import com.ixrator.llim.base.Tool;
import com.ixrator.llim.chat.fragment.ChatListFragment;
import com.ixrator.llim.contact.fragment.ContactListFragment;
import com.ixrator.llim.main.adapter.MachinePagerAdapter;
import com.ixrator.llim.me.fragment.MeFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面：消息、通讯录、附近、我的 四个页面，底部按钮切换；也是云信通知栏的入口。
 */
public class TabMainActivity extends BaseActivity {
    private ViewPager main_vp;
    /**
     * Button i must match pager page i, because selectTab and onClick both rely on that alignment.
     */
    private TextView[] tabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadView(R.layout.activity_tabmain);
    }

    @Override
    protected void find() {
        main_vp = findViewById(R.id.main_vp);
        tabs = new TextView[]{findViewById(R.id.main_1_tv), findViewById(R.id.main_2_tv),
                findViewById(R.id.main_3_tv), findViewById(R.id.main_4_tv)};
    }

    @Override
    protected void initData() {
        List<BaseFragment> fragList = new ArrayList<>();
        // The order matches the bottom buttons main_1_tv .. main_4_tv.
        fragList.add(new ChatListFragment());
        fragList.add(new ContactListFragment());
        fragList.add(new MapFragment());
        fragList.add(new MeFragment());
        main_vp.setAdapter(new MachinePagerAdapter(getSupportFragmentManager(), fragList));
        // All pages stay alive, so a tab's view exists before its setUserVisibleHint(true).
        main_vp.setOffscreenPageLimit(fragList.size() - 1);
        // Marks the first button at start, because no page-change event reports the initial page.
        selectTab(0);
    }

    @Override
    public void setListener() {
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
        main_vp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
    }

    private void selectTab(int position) {
        for (int i = 0; i < tabs.length; i++) {
            // For a position from 0 to 3, exactly one button ends up selected.
            tabs[i].setSelected(i == position);
        }
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < tabs.length; i++) {
            if (tabs[i] == v) {
                // Passing false switches pages without the slide animation. onPageSelected then
                // updates the buttons.
                main_vp.setCurrentItem(i, false);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The Me tab's scanner (request code 3) answers here: through this activity, or through the
        // tab itself (its index in the upper 16 bits) when the camera was just granted.
        if ((requestCode & 0xffff) == 3 && resultCode == RESULT_OK && data != null) {
            // The scanned content is read from the result_content extra.
            Tool.handEwm(this, data.getStringExtra("result_content"));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The tabs ask with ActivityCompat.requestPermissions(getActivity(), ...), so the answers
        // come to this activity; each tab checks its own request code.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onBackPressed() {
        doback();
    }
}
