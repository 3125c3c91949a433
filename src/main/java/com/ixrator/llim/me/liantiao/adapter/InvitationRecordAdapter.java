/*
 * Binds invitation records held in the base adapter's mDataList into RecyclerView rows.
 * onCreateViewHolder inflates the row layout, and ViewHolder looks up its views once.
 * onBindViewHolder then fills the avatar, nickname, phone, formatted time and a reward line chosen
 * by the record's type. Every branch sets both the image or text and the color, so a recycled row
 * never keeps values from the record it showed before.
 */
package com.ixrator.llim.me.liantiao.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ixrator.llim.R;
import com.ixrator.llim.base.StrUtils;
import com.ixrator.llim.main.adapter.ListBaseAdapter;
import com.ixrator.llim.me.liantiao.unit.InvitationRecord;

public class InvitationRecordAdapter extends ListBaseAdapter<InvitationRecord> {
    private LayoutInflater mLayoutInflater;
    private Context context;

    public InvitationRecordAdapter(Context context) {
        this.context =context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mLayoutInflater.inflate(R.layout.item_invitationrecord, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        InvitationRecord invitationRecord = mDataList.get(position);
        // When StrUtils.isNull reports the head image missing, a null Uri is passed instead, which
        // clears any avatar left on a recycled row.
        if(!StrUtils.isNull(invitationRecord.getHead_img())){
            Uri uri = Uri.parse(invitationRecord.getHead_img());
            viewHolder.head_iv.setImageURI(uri);
        }else{
            viewHolder.head_iv.setImageURI((Uri) null);
        }
        viewHolder.name_tv.setText(invitationRecord.getNick_name());
        viewHolder.phone_tv.setText(invitationRecord.getPhone());
        // create_time is multiplied by 1000 before formatting; for example, 1500000 becomes
        // 1500000000.
        viewHolder.time_tv.setText(StrUtils.getJourneyTime(invitationRecord.getCreate_time() * 1000 ));
        // Type 1 is the only case that shows a gain: chain_num with a plus sign and the 根 suffix,
        // so 3 shows +3根 in wall_yellow. Types 0 and 2 show fixed gray messages, and any other
        // value falls to a gray catch-all message.
        if(invitationRecord.getType() == 1){
            viewHolder.num_tv.setTextColor(context.getResources().getColor(R.color.wall_yellow));
            viewHolder.num_tv.setText("+"+invitationRecord.getChain_num()+"根");
        }else if(invitationRecord.getType()==0){
            viewHolder.num_tv.setTextColor(context.getResources().getColor(R.color.text_gray));
            viewHolder.num_tv.setText("您还不是个人代理，无法获取链条奖励");
        }else if(invitationRecord.getType()==2){
            viewHolder.num_tv.setTextColor(context.getResources().getColor(R.color.text_gray));
            viewHolder.num_tv.setText("帐号禁用中，无法获取链条奖励");
        }else{
            viewHolder.num_tv.setTextColor(context.getResources().getColor(R.color.text_gray));
            viewHolder.num_tv.setText("未知原因，无法获取链条奖励");
        }
    }
    /**
     * Holds the row's views, looked up once when the row is created, so binding does no
     * findViewById calls.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView name_tv, num_tv,time_tv,phone_tv;
        private SimpleDraweeView head_iv;

        public ViewHolder(View view) {
            super(view);
            name_tv = (TextView) view.findViewById(R.id.name_tv);
            head_iv = (SimpleDraweeView) view.findViewById(R.id.head_iv);
            num_tv = (TextView) view.findViewById(R.id.num_tv);
            time_tv = (TextView) view.findViewById(R.id.time_tv);
            phone_tv = (TextView) view.findViewById(R.id.phone_tv);
        }
    }
}
