package com.ixrator.llim.amap.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixrator.llim.R;
import com.ixrator.llim.amap.unit.BussinessInfo;
import com.ixrator.llim.amap.unit.MapConstant;
import com.ixrator.llim.base.Tool;

import java.util.List;

public class ShopListAdapter extends BaseQuickAdapter<BussinessInfo, BaseViewHolder> {


    public ShopListAdapter(List<BussinessInfo> data) {
        super(R.layout.item_shop_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BussinessInfo item) {
        helper.setText(R.id.item_shop_list_name, item.getName());
        // The raw distance is shown through Tool.transformDistance rather than as its plain
        // number.
        helper.setText(R.id.item_shop_list_distance, Tool.transformDistance(item.getDistance()));
        // The icon comes from looking up the item's big-category id in MapConstant.mapIcons; a
        // category without its own icon shows the shop marker icon.
        helper.setImageResource(R.id.item_shop_list_icon, MapConstant.mapIcons.containsKey(item.getCatebigid()) ? MapConstant.mapIcons.get(item.getCatebigid()) : R.mipmap.map_shop_icon);
    }
}
