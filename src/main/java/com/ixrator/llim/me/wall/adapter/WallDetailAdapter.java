/*
 * RecyclerView adapter over ListBaseAdapter's mDataList of WallDetail entries. Each row shows the
 * entry message, a formatted time and the change amount with a sign and colour taken from
 * mark_type. ViewHolder caches the three TextViews, so binding only sets text and colour.
 */
package com.ixrator.llim.me.wall.adapter;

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

/**
 * 钱包明细适配
 */
public class WallDetailAdapter extends ListBaseAdapter<WallDetail> {

    private Context context;
    private LayoutInflater mLayoutInflater;

    public WallDetailAdapter(Context context) {
        this.context = context;
        this.mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false lets the item's layout params resolve against
        // the RecyclerView, while RecyclerView itself adds the view.
        View layout = mLayoutInflater.inflate(R.layout.item_walldetail, parent, false);
        return new ViewHolder(layout);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        WallDetail wallDetail = mDataList.get(position);
        viewHolder.type_tv.setText(wallDetail.getMsg());
        // getCreate_time returns a boxed Long, so it is unboxed and multiplied as long without
        // overflow. A null create_time throws NullPointerException here.
        viewHolder.time_tv.setText(StrUtils.getJourneyTime(wallDetail.getCreate_time() * 1000));
        // Mark type 1 shows "+ " in the base colour and 2 shows "- " in black; anything else,
        // including the unset default 0, shows the raw amount in black. For example, type 2 with
        // "5.00" gives "- 5.00". Every branch sets a colour, so recycled rows never keep a stale
        // one.
        if (wallDetail.getMark_type() == 1) {
            viewHolder.num_tv.setText("+ " + wallDetail.getChange_balance());
            viewHolder.num_tv.setTextColor(context.getResources().getColor(R.color.base));
        } else if (wallDetail.getMark_type() == 2) {
            viewHolder.num_tv.setText("- " + wallDetail.getChange_balance());
            viewHolder.num_tv.setTextColor(context.getResources().getColor(R.color.text_black));
        } else {
            viewHolder.num_tv.setText(wallDetail.getChange_balance());
            viewHolder.num_tv.setTextColor(context.getResources().getColor(R.color.text_black));
        }
    }

    /**
     * Inner holder looked up once per inflated row and reused by onBindViewHolder.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView type_tv, time_tv, num_tv;

        public ViewHolder(View view) {
            super(view);
            type_tv = (TextView) view.findViewById(R.id.type_tv);
            time_tv = (TextView) view.findViewById(R.id.time_tv);
            num_tv = (TextView) view.findViewById(R.id.num_tv);
        }
    }
}
