/*
 * Binds each PutWall withdrawal record into a BaseQuickAdapter row: amount, a status text with its
 * colour, payee name, bank plus card, and a formatted time. The stored Context is used only to
 * resolve colour resources.
 */
package com.ixrator.llim.me.wall.adapter;

import android.content.Context;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixrator.llim.R;
import com.ixrator.llim.base.StrUtils;
import com.ixrator.llim.me.wall.unit.PutWall;

import java.util.List;

/**
 * 钱包提现适配
 */
public class PutWallAdapter extends BaseQuickAdapter<PutWall, BaseViewHolder> {

    private Context context;

    public PutWallAdapter(Context context, int layoutResId, @Nullable List<PutWall> data) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, PutWall item) {
        helper.setText(R.id.money_tv, item.getWithdraw_money());
        // Status 0 shows pending, 1 success and 2 failure with fail_remark appended. Any other
        // value sets neither text nor colour, so a recycled row would keep the previous item's
        // status.
        if (item.getStatus() == 0) {
            helper.setText(R.id.state_tv, "等待审核");
            helper.setTextColor(R.id.state_tv,context.getResources().getColor(R.color.base));
        } else if (item.getStatus() == 1) {
            helper.setText(R.id.state_tv, "提现成功");
            helper.setTextColor(R.id.state_tv,context.getResources().getColor(R.color.text_yellow));
        } else if (item.getStatus() == 2) {
            helper.setText(R.id.state_tv, "提现失败:"+item.getFail_remark());
            helper.setTextColor(R.id.state_tv,context.getResources().getColor(R.color.text_red));
        }
        helper.setText(R.id.put_name_tv, item.getEnc_true_name());
        helper.setText(R.id.put_number_tv, item.getBank_name() + "   " + item.getBank_card());
        // create_time is scaled from seconds to milliseconds. The 1000L literal keeps the product
        // in long arithmetic, so 1500000000 becomes 1500000000000 without int overflow.
        helper.setText(R.id.time_tv, StrUtils.getJourneyTime(item.getCreate_time() * 1000L));
    }
}
