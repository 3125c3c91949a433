/*
 * Lists candidate locations with a title and an address, marking one row as chosen. The row whose
 * id equals selectId shows its radio indicator, and rows flagged by isSlef hide their address
 * line.
 */
package com.ixrator.llim.amap.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixrator.llim.R;
import com.ixrator.llim.amap.unit.MyLocationInfo;

import java.util.List;

/**
 * 选择位置的地址列表
 */

public class MyLocationAdapter extends BaseQuickAdapter<MyLocationInfo, BaseViewHolder> {
    /**
     * Starts at 0, so an item with id 0 shows as selected before setSelectId is called.
     */
    private int selectId = 0;

    public MyLocationAdapter(List<MyLocationInfo> data) {
        super(R.layout.item_mylocation, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyLocationInfo item) {
        helper.setText(R.id.item_mylocation_title, item.getTitle());
        helper.setText(R.id.item_mylocation_address, item.getAddress());
        if (item.getId() == selectId) {
            helper.setVisible(R.id.item_mylocation_radio, true);
        } else {
            helper.setVisible(R.id.item_mylocation_radio, false);
        }
        if (item.isSlef()) {
            helper.getView(R.id.item_mylocation_address).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.item_mylocation_address).setVisibility(View.VISIBLE);
        }
    }

    public void setSelectId(int selectId) {
        this.selectId = selectId;
        // Rebinds every row so the previously marked row hides its radio and the new one shows it.
        notifyDataSetChanged();
    }

    public int getSelectId() {
        return selectId;
    }
}
