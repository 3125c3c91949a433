/*
 * Shows a shop's images as a grid of square tiles. The constructor works out the tile side from
 * the screen width once. convert sizes each row's container to that square, then loads the item's
 * view_url, minus any trailing "!normal", into the row's image view through ImageLoaderUtils.
 */
package com.ixrator.llim.amap.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.security.biometrics.face.auth.util.DisplayUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixrator.llim.R;
import com.ixrator.llim.amap.unit.ShopInfo;
import com.ixrator.llim.base.ImageLoaderUtils;

import java.util.List;

public class BussinseImageAdapter extends BaseQuickAdapter<ShopInfo.ShopImge, BaseViewHolder> {
    private Context mContext;
    private int widthSceen;
    private int itemWidth;

    public BussinseImageAdapter(Context mContext, @Nullable List<ShopInfo.ShopImge> data) {
        super(R.layout.item_bussinse_imge, data);
        this.mContext = mContext;
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        widthSceen = dm.widthPixels;
        // Screen width less 72dp, split three ways; if 72dp converts to 216px on a 1080px-wide
        // screen, each tile is (1080 - 216) / 3 = 288px.
        itemWidth = (widthSceen - DisplayUtil.dip2px(mContext, 24 * 3)) / 3;
    }

    @Override
    protected void convert(BaseViewHolder helper, ShopInfo.ShopImge item) {
        ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(itemWidth, itemWidth);
        helper.getView(R.id.item_bussinse_imge_main).setLayoutParams(param);
        String url = item.view_url;
        // strip the "!normal" style suffix to load the original image
        String normal = "!normal";
        if (url.endsWith(normal)) {
            // For "x.jpg!normal", pad is the index where the seven-character suffix starts, so the
            // substring keeps "x.jpg".
            int pad = url.length() - normal.length();
            url = url.substring(0, pad);
        }
        ImageLoaderUtils.doLoadImage(url, (ImageView) helper.getView(R.id.item_bussinse_imge_dwawee));
    }
}
