/*
 * Binds asset-exchange order records into RecyclerView rows showing avatar, nickname, phone, a
 * relative time and a coloured outcome line chosen by the record's type.
 */
package com.ixrator.llim.me.unionnum.adapter;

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
import com.ixrator.llim.me.unionnum.entity.AssetExchangeOrder;

public class AssetExchangeOrderAdapter extends ListBaseAdapter<AssetExchangeOrder> {
    private Context context;
    private LayoutInflater mLayoutInflater;

    public AssetExchangeOrderAdapter(Context context) {
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mLayoutInflater.inflate(R.layout.item_asset_exchange_order, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder vh = (ViewHolder) holder;
        AssetExchangeOrder exchangeOrderCell = mDataList.get(position);
        // A missing avatar clears the image explicitly, so a recycled row does not keep the
        // previous record's picture.
        if (!StrUtils.isNull(exchangeOrderCell.getHead_img())) {
            Uri imageUri = Uri.parse(exchangeOrderCell.getHead_img());
            vh.head_iv.setImageURI(imageUri);
        } else {
            vh.head_iv.setImageURI((Uri) null);
        }
        vh.name_tv.setText(exchangeOrderCell.getNick_name());
        vh.phone_tv.setText(exchangeOrderCell.getPhone());
        // create_time is multiplied by the long 1000L to get milliseconds before formatting, so
        // 1,700,000,000 becomes 1,700,000,000,000 with no int overflow.
        vh.time_tv.setText(StrUtils.getJourneyTime(exchangeOrderCell.getCreate_time() * 1000L));
        // Every branch sets both colour and text because rows are recycled. Type 1 with chain_num
        // 5 shows "+5根链条" in the base colour, while types 0 and 2 and any other value show a grey
        // reason line.
        if (exchangeOrderCell.getType() == 1) {
            vh.num_tv.setTextColor(context.getResources().getColor(R.color.base));
            vh.num_tv.setText("+" + exchangeOrderCell.getChain_num() + "根链条");
        } else if (exchangeOrderCell.getType() == 0) {
            vh.num_tv.setTextColor(context.getResources().getColor(R.color.text_gray));
            vh.num_tv.setText("不是个人代理，无法获取链条");
        } else if (exchangeOrderCell.getType() == 2) {
            vh.num_tv.setTextColor(context.getResources().getColor(R.color.text_gray));
            vh.num_tv.setText("帐号禁用中，无法获取链条");
        } else {
            vh.num_tv.setTextColor(context.getResources().getColor(R.color.text_gray));
            vh.num_tv.setText("未知原因，无法获取链条");
        }
    }

    /**
     * Looks up the row's views once when the row is created, so binding only assigns values.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView head_iv;
        private TextView num_tv, time_tv, name_tv, phone_tv;

        public ViewHolder(View itemView) {
            super(itemView);
            name_tv = (TextView) itemView.findViewById(R.id.name_tv);
            head_iv = (SimpleDraweeView) itemView.findViewById(R.id.head_iv);
            num_tv = (TextView) itemView.findViewById(R.id.num_tv);
            time_tv = (TextView) itemView.findViewById(R.id.time_tv);
            phone_tv = (TextView) itemView.findViewById(R.id.phone_tv);
        }
    }
}
