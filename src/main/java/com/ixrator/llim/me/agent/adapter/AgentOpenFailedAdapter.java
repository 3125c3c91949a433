/*
 * Binds each AgentOpen record to a list row with the same fields as the other agent-open adapters,
 * plus the getRefudes text in a cause view. It registers two child views as click targets. The
 * base adapter delivers taps on them through its child-click listener, and the view id tells the
 * two apart.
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

public class AgentOpenFailedAdapter extends BaseQuickAdapter<AgentOpen, BaseViewHolder> {

    private SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm");
    public AgentOpenFailedAdapter(int layoutResId, @Nullable List<AgentOpen> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AgentOpen item) {
        helper.setText(R.id.tv_mch_name,item.getName());
        helper.setText(R.id.tv_account,item.getPhone());
        helper.setText(R.id.tv_industry,item.getCatename());
        helper.setText(R.id.tv_maid,item.getBrokerage()+"%");
        helper.setText(R.id.tv_address,item.getAddress());
        // post_time is in seconds, hence the multiply by 1000, so "1500000000" becomes
        // 1500000000000 ms; an unparsable value throws during binding.
        helper.setText(R.id.tv_time,sdf.format(new Date(Long.parseLong(item.getPost_time())*1000)));
        helper.setText(R.id.tv_failed_cause,item.getRefudes());
        // Registered on every bind, so each holder, fresh or reused, reports taps on both views.
        helper.addOnClickListener(R.id.rl_modify);
        helper.addOnClickListener(R.id.rl_cancel);
    }
}
