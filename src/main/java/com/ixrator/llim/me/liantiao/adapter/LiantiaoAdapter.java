/*
 * Binds WallDetail entries from the base adapter's mDataList into RecyclerView rows. Each row
 * shows the entry's message, its formatted creation time and the changed chain amount. The view
 * holder looks up the three text views once when the row is created, and onBindViewHolder picks
 * the amount's sign and color from mark_type.
 */
package com.ixrator.llim.me.liantiao.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixrator.llim.R;
import com.ixrator.llim.base.StrUtils;
import com.ixrator.llim.main.adapter.ListBaseAdapter;
import com.ixrator.llim.me.wall.unit.WallDetail;

public class LiantiaoAdapter extends ListBaseAdapter<WallDetail> {
    private LayoutInflater mLayoutInflater;
    private Context context;

    public LiantiaoAdapter(Context context) {
        this.context =context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mLayoutInflater.inflate(R.layout.item_walldetail, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        WallDetail wallDetail = mDataList.get(position);
        viewHolder.type_tv.setText(wallDetail.getMsg());
        // As in the invitation list, create_time is scaled by 1000 before StrUtils.getJourneyTime
        // formats it.
        viewHolder.time_tv.setText(StrUtils.getJourneyTime(wallDetail.getCreate_time() * 1000 ));
        // mark_type 1 gives a plus sign in the base color, 2 gives a minus sign in black, and
        // anything else gives the bare number in black; for example, change_chain 5 with type 2
        // shows "- 5根". Each branch sets the color, so a recycled row does not keep the previous
        // one.
        if(wallDetail.getMark_type() == 1){
            viewHolder.num_tv.setText("+ "+ wallDetail.getChange_chain()+"根");
            viewHolder.num_tv.setTextColor(context.getResources().getColor(R.color.base));
        }else if(wallDetail.getMark_type()==2){
            viewHolder.num_tv.setText("- "+ wallDetail.getChange_chain()+"根");
            viewHolder.num_tv.setTextColor(context.getResources().getColor(R.color.text_black));
        }else{
            viewHolder.num_tv.setText(wallDetail.getChange_chain()+"根");
            viewHolder.num_tv.setTextColor(context.getResources().getColor(R.color.text_black));
        }
    }
    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView type_tv, time_tv,num_tv;

        public ViewHolder(View view) {
            super(view);
            type_tv = (TextView) view.findViewById(R.id.type_tv);
            time_tv = (TextView) view.findViewById(R.id.time_tv);
            num_tv = (TextView) view.findViewById(R.id.num_tv);
        }
    }
}
