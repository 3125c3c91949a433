/*
 * Fills one list row per Industry item with its category name and its allowed percentage range.
 */
package com.ixrator.llim.me.agent.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixrator.llim.R;
import com.ixrator.llim.me.agent.unit.Industry;

import java.util.List;

public class IndustryAdapter extends BaseQuickAdapter<Industry, BaseViewHolder> {
    public IndustryAdapter(int layoutResId, @Nullable List<Industry> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Industry item) {
        helper.setText(R.id.tv_industry_name,item.getCatename());
        // Min and max are concatenated as returned with no formatting, so min 5 and max 20 read
        // "5%——20%".
        helper.setText(R.id.tv_industry_section,item.getMin()+"%——"+item.getMax()+"%");
    }
}
