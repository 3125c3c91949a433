/*
 * Hosts two agreement pages, one for merchants and one for enterprises, as tabs over a ViewPager.
 * Both fragments receive the extras bundle this activity was started with. After the TabLayout is
 * linked to the pager, the tabs it generated are replaced by two tabs with custom layouts, one per
 * page and in the same order. A RESULT_OK for request code 801 that reaches this activity is
 * passed up to its caller. That is how UnionNumFunctionNotOpenActivity learns that it should
 * close.
 */
package com.ixrator.llim.me.unionnum.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ixrator.llim.R;
import com.ixrator.llim.base.BaseActivity;
import com.ixrator.llim.me.unionnum.adapter.UnionnumViewPagerFragmentAdapter;
import com.ixrator.llim.me.unionnum.fragment.MchAgreementFragment;
import com.ixrator.llim.me.unionnum.fragment.UnionNumAgreementFragment;
import com.ixrator.llim.view.DefaultTopView;

import java.util.ArrayList;
import java.util.List;

/**
 * 开通联盟号-协议TAB
 **/
public class UnionNumAgreementTabActivity extends BaseActivity {
    private Bundle bundle;

    private TabLayout tabLayout;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadView(R.layout.activity_unionnum_agreement_tab);
    }

    @Override
    protected void find() {
        DefaultTopView top = new DefaultTopView(findViewById(R.id.common_top));
        top.initLeftTop("返回", "开通联盟号");
        top.top_left_ll.setOnClickListener(finishlistener);

        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
    }

    @Override
    protected void initData() {
        bundle = getIntent().getExtras();

        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.base));
        tabLayout.setTabTextColors(getResources().getColor(R.color.text_black), getResources().getColor(R.color.base));
        // An indicator height of 0 hides the underline, so only the text colour and the custom
        // view mark the selected tab.
        tabLayout.setSelectedTabIndicatorHeight(0);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);//固定模式
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        // Fragments and titles are matched by index: page 0 is the merchant agreement titled 商家
        // and page 1 is the enterprise agreement titled 企业. Both lists must keep the same order
        // and length.
        List<Fragment> fragments = new ArrayList<Fragment>();
        fragments.add(MchAgreementFragment.newInstance(bundle));
        fragments.add(UnionNumAgreementFragment.newInstance(bundle));
        List<String> titles = new ArrayList<>();
        titles.add("商家");
        titles.add("企业");
        // A limit of 2 is at least the page count minus one, so neither page is destroyed when the
        // user switches tabs.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new UnionnumViewPagerFragmentAdapter(getSupportFragmentManager(), fragments, titles));
        tabLayout.setupWithViewPager(viewPager);

        // The tabs that setupWithViewPager created are removed and replaced with custom views.
        // They are added in page order, so the tab at index 0 still selects page 0 and the tab at
        // index 1 selects page 1.
        tabLayout.removeAllTabs();
        tabLayout.addTab(tabLayout.newTab().setCustomView(R.layout.tablayout_left_unionnum));
        tabLayout.addTab(tabLayout.newTab().setCustomView(R.layout.tablayout_right_unionnum));


    }

    @Override
    public void setListener() {
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 801:
                    // Passes success up the chain; the caller that opened this screen with request
                    // code 801 finishes when it sees RESULT_OK.
                    setResult(RESULT_OK);
                    finish();
                    break;
            }
        }
    }
}
