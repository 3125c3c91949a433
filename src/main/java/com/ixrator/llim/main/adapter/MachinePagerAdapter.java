/*
 * FragmentPagerAdapter over a list supplied by the caller. getCount is the list size and getItem
 * returns the fragment at that index, so page order is list order.
 */
package com.ixrator.llim.main.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ixrator.llim.base.BaseFragment;

import java.util.List;

/**
 * ViewPager 的页面：按列表顺序一页一个 Fragment。
 */
public class MachinePagerAdapter extends FragmentPagerAdapter {
    private List<BaseFragment> fragList;

    public MachinePagerAdapter(FragmentManager fm, List<BaseFragment> fragList) {
        super(fm);
        // Keeps the caller's list reference rather than a copy, so later changes to that list
        // change what the pager sees.
        this.fragList = fragList;
    }

    @Override
    public Fragment getItem(int position) {
        return fragList.get(position);
    }

    @Override
    public int getCount() {
        return fragList.size();
    }
}
