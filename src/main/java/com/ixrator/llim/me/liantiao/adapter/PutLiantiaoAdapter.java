/*
 * Fills each withdrawal record into a BaseQuickAdapter row: the chain amount, its money
 * equivalent, a status line, enc_true_name, the bank and card, and the creation time. The library
 * inflates the layout id given to the constructor and calls convert for each bound item.
 */
package com.ixrator.llim.me.liantiao.adapter;

import android.content.Context;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixrator.llim.R;
import com.ixrator.llim.base.StrUtils;
import com.ixrator.llim.me.liantiao.unit.PutLiantiao;

import java.util.List;

public class PutLiantiaoAdapter extends BaseQuickAdapter<PutLiantiao, BaseViewHolder> {

    private Context context;

    public PutLiantiaoAdapter(Context context, int layoutResId, @Nullable List<PutLiantiao> data) {
        super(layoutResId, data);
        this.context =context;
    }

    @Override
    protected void convert(BaseViewHolder helper, PutLiantiao item) {
        helper.setText(R.id.money_tv,item.getWithdraw_chain());
        helper.setText(R.id.tv_rmb,"折合¥"+item.getWithdraw_money());
        // Status 0, 1 and 2 each set both text and color. Status 2 appends fail_remark after the
        // colon of its failure text, so the remark shows inline in the same view.
        if(item.getStatus() == 0){
            helper.setText(R.id.state_tv,"等待审核");
            helper.setTextColor(R.id.state_tv,context.getResources().getColor(R.color.base));
        }else if(item.getStatus() ==1){
            helper.setText(R.id.state_tv,"提现成功");
            helper.setTextColor(R.id.state_tv,context.getResources().getColor(R.color.text_yellow));
        }else if(item.getStatus()==2){
            helper.setText(R.id.state_tv,"提现失败:"+item.getFail_remark());
            helper.setTextColor(R.id.state_tv,context.getResources().getColor(R.color.text_red));
        }
        helper.setText(R.id.put_name_tv,item.getEnc_true_name());
        // Bank name and card number share one view, separated by three spaces.
        helper.setText(R.id.put_number_tv,item.getBank_name()+"   "+item.getBank_card());
        // create_time is scaled by 1000 before formatting, the same way as in the other lists
        // here.
        helper.setText(R.id.time_tv, StrUtils.getJourneyTime(item.getCreate_time() * 1000 ));
    }
}
