/*
 * Binds each AgentOpen record to a list row showing name, phone, category, brokerage percent,
 * address and post time. Two child views are made clickable, with the same field layout as the
 * failed-list adapter but without the cause text.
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

public class AgentOpenIngAdapter extends BaseQuickAdapter<AgentOpen, BaseViewHolder> {
    private SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm");
    public AgentOpenIngAdapter(int layoutResId, @Nullable List<AgentOpen> data) {
        super(layoutResId, data);
    }
    @Override
    protected void convert(BaseViewHolder helper, AgentOpen item) {
        helper.setText(R.id.tv_mch_name,item.getName());
        helper.setText(R.id.tv_account,item.getPhone());
        helper.setText(R.id.tv_industry,item.getCatename());
        helper.setText(R.id.tv_maid,item.getBrokerage()+"%");
        helper.setText(R.id.tv_address,item.getAddress());
        // Seconds become milliseconds for Date, so 1500000000 becomes 1500000000000 ms, formatted
        // as year-month-day hour:minute in the default time zone.
        helper.setText(R.id.tv_time,sdf.format(new Date(Long.parseLong(item.getPost_time())*1000)));
        // The host tells these two taps apart by view id through the base adapter's child-click
        // listener.
        helper.addOnClickListener(R.id.rl_modify);
        helper.addOnClickListener(R.id.rl_cancel);
    }
}
