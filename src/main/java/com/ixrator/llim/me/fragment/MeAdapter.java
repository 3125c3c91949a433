/*
 * Binds ItemInfo entries to rows that each show a title and an icon resource. The row at the last
 * adapter position gets its content margins changed.
 */
package com.ixrator.llim.me.fragment;

import android.support.annotation.Nullable;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixrator.llim.R;

import java.util.List;

public class MeAdapter extends BaseQuickAdapter<ItemInfo, BaseViewHolder> {
    public MeAdapter(int layoutResId, @Nullable List<ItemInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ItemInfo item) {
        // Only the row whose position equals getItemCount()-1 enters here: with 6 items, that is
        // position 5.
        if( getItemCount()-1==helper.getAdapterPosition()){
            LinearLayout ll = (LinearLayout)helper.getView(R.id.ll_content);
            LinearLayout.LayoutParams lllp = (LinearLayout.LayoutParams) ll.getLayoutParams();
            // Sets the left, top, right and bottom margins to 0, 0, 1 and 0 pixels; the params
            // must be set back for the change to take effect.
            lllp.setMargins(0,0,1,0);
            ll.setLayoutParams(lllp);
        }

        helper.setText(R.id.tv_title,item.getTitle());
        helper.setImageResource(R.id.iv_icon,item.getImg());
    }


}
