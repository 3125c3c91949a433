/*
 * Hosts a three-page ViewPager under a strip of three tabs, keeping each tab's selected label and
 * visible indicator in step with the current page whether the user taps or swipes. onCreate finds
 * the views, then builds the pages and starts a config request, then attaches listeners. The
 * request's success callback fills a headline with the invitation reward using text spans.
 * onResume shows or hides a membership banner from the current user's level, and the banner's
 * button opens MemberBuyActivity.
 */
package com.ixrator.llim.me.liantiao.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ixrator.llim.R;
import com.ixrator.llim.base.BaseFragment;
import com.ixrator.llim.base.HttpCallBack;
import com.ixrator.llim.base.HttpResult;
import com.ixrator.llim.base.Tool;
import com.ixrator.llim.base.UIApplication;
import com.ixrator.llim.main.adapter.MachinePagerAdapter;
import com.ixrator.llim.me.liantiao.fragment.InvitationRecordFragment;
import com.ixrator.llim.me.liantiao.fragment.ShareFragment;
import com.ixrator.llim.me.liantiao.fragment.WealthFragment;
import com.ixrator.llim.me.member.activity.MemberBuyActivity;
import com.ixrator.llim.me.unit.UserConfig;
import com.ixrator.llim.view.DefaultTopView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 赚链条
 */
public class GetLianTiaoActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Tab headers: each ll is the tappable container for tab 1, 2 or 3.
     */
    private LinearLayout main_1_ll, main_2_ll, main_3_ll;
    /**
     * Tab labels; only the active tab's label is selected.
     */
    private TextView main_1_tv, main_2_tv, main_3_tv;
    /**
     * Indicators; only the active tab's indicator is VISIBLE, the others INVISIBLE, so they keep
     * their space.
     */
    private TextView main_1_bg_tv, main_2_bg_tv, main_3_bg_tv;
    private ViewPager main_vp;
    /**
     * Pages in tab order: index 0, 1 and 2 match the main_1, main_2 and main_3 views.
     */
    private List<BaseFragment> fragList;
    private MachinePagerAdapter adapter;

    /**
     * Receives the spanned reward text built in handConfig.
     */
    private TextView num_tv;
    private Button member_bt;
    /**
     * Banner holding member_bt; hidden in onResume when the user's level is 1.
     */
    private LinearLayout member_rl;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_getlianliao);

        // The order matters: initData and setListener dereference the views found in initUi, and
        // httpConfig, called from initData, later writes num_tv.
        initUi();
        initData();
        setListener();
    }

    private void initUi() {
        DefaultTopView mDefaultTopView = new DefaultTopView(findViewById(R.id.common_top));
        mDefaultTopView.initLeftTop("返回","赚链条");
        mDefaultTopView.top_left_ll.setOnClickListener(this);
        main_1_ll = (LinearLayout)this.findViewById(R.id.main_1_ll);
        main_2_ll = (LinearLayout)this.findViewById(R.id.main_2_ll);
        main_3_ll = (LinearLayout)this.findViewById(R.id.main_3_ll);
        main_1_tv = (TextView)this.findViewById(R.id.main_1_tv);
        main_2_tv = (TextView)this.findViewById(R.id.main_2_tv);
        main_3_tv = (TextView)this.findViewById(R.id.main_3_tv);
        main_1_bg_tv = (TextView)this.findViewById(R.id.main_1_bg_tv);
        main_2_bg_tv = (TextView)this.findViewById(R.id.main_2_bg_tv);
        main_3_bg_tv = (TextView)this.findViewById(R.id.main_3_bg_tv);
        main_vp = (ViewPager)this.findViewById(R.id.main_vp);

        num_tv=(TextView)findViewById(R.id.num_tv);
        member_bt=(Button)findViewById(R.id.member_bt);
        member_rl=(LinearLayout)findViewById(R.id.member_rl);
    }

    private void initData() {
        fragList = new ArrayList<>();
        fragList.add(new  ShareFragment());
        fragList.add(new InvitationRecordFragment());
        fragList.add(new WealthFragment());
        adapter = new MachinePagerAdapter(getSupportFragmentManager(), fragList);
        main_vp.setAdapter(adapter);
        // Starts on page 0, and the tab state below is set by hand to match it.
        main_vp.setCurrentItem(0);
        // With only three pages, a limit of 4 keeps every page alive once created, so switching
        // tabs never rebuilds a fragment.
        main_vp.setOffscreenPageLimit(4);
        main_1_tv.setSelected(true);
        main_2_tv.setSelected(false);
        main_3_tv.setSelected(false);
        main_1_bg_tv.setVisibility(View.VISIBLE);
        main_2_bg_tv.setVisibility(View.INVISIBLE);
        main_3_bg_tv.setVisibility(View.INVISIBLE);


        // The first three characters of the third tab's label stay at full size and the remaining
        // four, the bracketed part, are drawn at 70%.
        RelativeSizeSpan sizeSpan1 = new RelativeSizeSpan(1.0f);
        SpannableString sp1 = new SpannableString("财富榜(链条)");
        RelativeSizeSpan sizeSpan9 = new RelativeSizeSpan(0.7f);
        sp1.setSpan(sizeSpan1,0,3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        sp1.setSpan(sizeSpan9,3,sp1.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        main_3_tv.setText(sp1);

        httpConfig();
    }
    private void setListener() {
        // Swiping updates the tabs here. A tap in onClick sets the same state and then calls
        // setCurrentItem, which fires onPageSelected again with the same values.
        main_vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageSelected(int position) {
                // Positions outside 0 to 2 match no case and leave the tabs unchanged.
                switch (position)
                {
                    case 0:
                        main_1_tv.setSelected(true);
                        main_2_tv.setSelected(false);
                        main_3_tv.setSelected(false);
                        main_1_bg_tv.setVisibility(View.VISIBLE);
                        main_2_bg_tv.setVisibility(View.INVISIBLE);
                        main_3_bg_tv.setVisibility(View.INVISIBLE);
                        break;
                    case 1:
                        main_1_tv.setSelected(false);
                        main_2_tv.setSelected(true);
                        main_3_tv.setSelected(false);
                        main_1_bg_tv.setVisibility(View.INVISIBLE);
                        main_2_bg_tv.setVisibility(View.VISIBLE);
                        main_3_bg_tv.setVisibility(View.INVISIBLE);
                        break;
                    case 2:
                        main_1_tv.setSelected(false);
                        main_2_tv.setSelected(false);
                        main_3_tv.setSelected(true);
                        main_1_bg_tv.setVisibility(View.INVISIBLE);
                        main_2_bg_tv.setVisibility(View.INVISIBLE);
                        main_3_bg_tv.setVisibility(View.VISIBLE);
                        break;
                }

            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        main_1_ll.setOnClickListener(this);
        main_2_ll.setOnClickListener(this);
        main_3_ll.setOnClickListener(this);
        member_bt.setOnClickListener(this);
    }

    /**
     * Tab taps set the label and indicator state first and then move the pager to the matching
     * index.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.main_1_ll:
                main_1_tv.setSelected(true);
                main_2_tv.setSelected(false);
                main_3_tv.setSelected(false);
                main_1_bg_tv.setVisibility(View.VISIBLE);
                main_2_bg_tv.setVisibility(View.INVISIBLE);
                main_3_bg_tv.setVisibility(View.INVISIBLE);
                main_vp.setCurrentItem(0);
                break;
            case R.id.main_2_ll:
                main_1_tv.setSelected(false);
                main_2_tv.setSelected(true);
                main_3_tv.setSelected(false);
                main_1_bg_tv.setVisibility(View.INVISIBLE);
                main_2_bg_tv.setVisibility(View.VISIBLE);
                main_3_bg_tv.setVisibility(View.INVISIBLE);
                main_vp.setCurrentItem(1);
                break;
            case R.id.main_3_ll:
                main_1_tv.setSelected(false);
                main_2_tv.setSelected(false);
                main_3_tv.setSelected(true);
                main_1_bg_tv.setVisibility(View.INVISIBLE);
                main_2_bg_tv.setVisibility(View.INVISIBLE);
                main_3_bg_tv.setVisibility(View.VISIBLE);
                main_vp.setCurrentItem(2);
                break;
            case R.id.member_bt:
                startActivity(new Intent(this, MemberBuyActivity.class));
                break;
            // top_left_ll belongs to the DefaultTopView set up in initUi; tapping it closes the
            // screen.
            case R.id.top_left_ll:
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read on every resume rather than once, so the banner follows the level each time the
        // screen returns to the front, for example after MemberBuyActivity closes.
        if(Tool.getUser().getLevel()==1){
            member_rl.setVisibility(View.GONE);
        } else {
            member_rl.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Requests the "site_promotion" config. Only onSuccess acts; both failure callbacks are empty,
     * so num_tv keeps its layout text.
     */
    private void httpConfig() {
        HashMap<String, Object> params = new HashMap<>();

        params.put("confname","site_promotion");

        UIApplication.getInstance().getClient().post(this, "System/getConfigInfo", params, new HttpCallBack() {
            @Override
            public void onSuccess(HttpResult result) {
                handConfig(result);
            }

            @Override
            public void onFailure(HttpResult result) {

            }
            @Override
            public void onFailure(String result) {

            }
        });
    }

    /**
     * Parses the data into UserConfig and builds the line: a fixed 10-character prefix, the
     * one_yes value, then a space and two characters. The value is drawn at double size, yellow
     * (#ffe742) and italic, and both sides stay at normal size. For one_yes "50" the string has 15
     * characters: spans cover 0–10, 10–12 and 12–15. A null one_yes makes the length calls throw.
     */
    protected void handConfig(HttpResult result) {
        UserConfig mUserConfig=JSON.parseObject(result.getData(),UserConfig.class);
        String one_yes="邀请新用户注册，即得"+mUserConfig.getOne_yes()+" 链条";
        SpannableString sp1 = new SpannableString(one_yes);
        RelativeSizeSpan sizeSpan1 = new RelativeSizeSpan(1.0f);
        RelativeSizeSpan sizeSpan2 = new RelativeSizeSpan(2.0f);
        sp1.setSpan(sizeSpan1,0,"邀请新用户注册，即得".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        sp1.setSpan(sizeSpan2, "邀请新用户注册，即得".length(),"邀请新用户注册，即得".length()+mUserConfig.getOne_yes().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        sp1.setSpan(sizeSpan1,"邀请新用户注册，即得".length()+mUserConfig.getOne_yes().length(),one_yes.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        sp1.setSpan(new ForegroundColorSpan(Color.parseColor("#ffe742")), "邀请新用户注册，即得".length(),"邀请新用户注册，即得".length()+mUserConfig.getOne_yes().length(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        sp1.setSpan(new StyleSpan(Typeface.ITALIC), "邀请新用户注册，即得".length(),"邀请新用户注册，即得".length()+mUserConfig.getOne_yes().length(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE);


        // Called from the HTTP callback, after onCreate has already assigned num_tv.
        num_tv.setText(sp1);

    }

}
