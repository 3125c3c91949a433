/*
 * Lists asset exchange orders in three tabs, each an AssetExchangeOrderFragment built with a
 * different status argument. The fragment list and the title list are handed together to the pager
 * adapter, and the TabLayout builds its tabs from that pager. Index i in each list therefore
 * describes the same page.
 */
package com.ixrator.llim.me.unionnum.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ixrator.llim.R;
import com.ixrator.llim.base.BaseActivity;
import com.ixrator.llim.me.unionnum.adapter.UnionnumViewPagerFragmentAdapter;
import com.ixrator.llim.me.unionnum.fragment.AssetExchangeOrderFragment;
import com.ixrator.llim.view.DefaultTopView;

import java.util.ArrayList;
import java.util.List;

/**
 * 资产兑换-订单列表
 **/
public class UnionNumAssetExchangeOrderActivity extends BaseActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadView(R.layout.activity_unionnum_asset_exchange_order);
    }

    @Override
    protected void find() {
        DefaultTopView top = new DefaultTopView(findViewById(R.id.common_top));
        top.initLeftTop("返回", "资产订单");
        top.top_left_ll.setOnClickListener(finishlistener);

        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
    }

    @Override
    protected void initData() {

        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.base));
        tabLayout.setTabTextColors(getResources().getColor(R.color.text_black), getResources().getColor(R.color.base));
        tabLayout.setTabMode(TabLayout.MODE_FIXED);//固定模式
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        List<Fragment> fragments = new ArrayList<Fragment>();
        // The status argument follows the position: "0" goes with 全部, "1" with 待发放 and "2" with
        // 已完成. A new tab needs an entry in both lists at the same index.
        fragments.add(AssetExchangeOrderFragment.newInstance("0"));
        fragments.add(AssetExchangeOrderFragment.newInstance("1"));
        fragments.add(AssetExchangeOrderFragment.newInstance("2"));
        List<String> titles = new ArrayList<>();
        titles.add("全部");
        titles.add("待发放");
        titles.add("已完成");
        // With three pages, a limit of 3 covers the two neighbours any page can have, so no page
        // is destroyed while the user switches tabs.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(new UnionnumViewPagerFragmentAdapter(getSupportFragmentManager(), fragments, titles));
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void setListener() {

    }

    @Override
    public void onClick(View v) {
    }
}
