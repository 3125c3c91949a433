/*
 * Binds each AgentOpen record to one list row, filling text views with its name, phone, category,
 * brokerage with a percent sign, address and a formatted post time. No child views are registered
 * for clicks.
 */
package com.ixrator.llim.me.agent.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixrator.llim.R;
import com.ixrator.llim.me.agent.unit.AgentOpen;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class AgentOpenAlreadyAdapter extends BaseQuickAdapter<AgentOpen, BaseViewHolder> {
    private SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm");
    public AgentOpenAlreadyAdapter(int layoutResId, @Nullable List<AgentOpen> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AgentOpen item) {
        helper.setText(R.id.tv_mch_name,item.getName());
        helper.setText(R.id.tv_account,item.getPhone());
        helper.setText(R.id.tv_industry,item.getCatename());
        helper.setText(R.id.tv_maid,item.getBrokerage()+"%");
        helper.setText(R.id.tv_address,item.getAddress());
        // post_time is read as whole seconds since the epoch and multiplied by 1000 for Date, so
        // "1500000000" becomes 1500000000000 ms, shown in the device's default time zone; a null
        // or non-numeric value throws NumberFormatException while the row is bound.
        helper.setText(R.id.tv_time,sdf.format(new Date(Long.parseLong(item.getPost_time())*1000)));
    }
}
