/*
 * Fills each industry row with its category name and its normal value followed by a percent sign,
 * in a layout the caller chooses.
 */
package com.ixrator.llim.me.unionnum.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixrator.llim.R;
import com.ixrator.llim.me.agent.unit.Industry;

import java.util.List;

public class IndustryMchAdapter extends BaseQuickAdapter<Industry, BaseViewHolder> {

    public IndustryMchAdapter(int layoutId, @Nullable List<Industry> data) {
        super(layoutId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Industry item) {
        helper.setText(R.id.tv_industry_name, item.getCatename());
        // getNormal() is joined to the sign as it is, so a value of 5 shows as "5%" with no
        // scaling.
        helper.setText(R.id.tv_industry_section, item.getNormal() + "%");
    }
}
