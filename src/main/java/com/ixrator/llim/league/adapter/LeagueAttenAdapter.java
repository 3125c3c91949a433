/*
 * Binds each LeagueAttendInfo to an item_league_attend row the way LeagueAdapter binds its rows,
 * and adds an add button whose label and enabled state come from flowid.
 */
package com.ixrator.llim.league.adapter;

import android.net.Uri;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ixrator.llim.R;
import com.ixrator.llim.base.StrUtils;
import com.ixrator.llim.league.unit.LeagueAttendInfo;

import java.util.List;

/**
 * 全部联盟号：头像、名称、简述和添加按钮。已关注（flowid 不为空）的一行显示"已添加"。
 */
public class LeagueAttenAdapter extends BaseQuickAdapter<LeagueAttendInfo, BaseViewHolder> {

    public LeagueAttenAdapter(@Nullable List<LeagueAttendInfo> data) {
        super(R.layout.item_league_attend, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, LeagueAttendInfo item) {
        SimpleDraweeView head = helper.getView(R.id.item_league_attend_head);
        head.setImageURI(StrUtils.isNull(item.getHeadimg()) ? null : Uri.parse(item.getHeadimg()));
        helper.setText(R.id.item_league_attend_name, item.getName());
        helper.setText(R.id.item_league_attend_brief, item.getBrief());
        // Recomputed on every bind so a recycled row never keeps another item's state. After a
        // follow, the button changes only once the item's flowid is set and the row is bound
        // again.
        boolean added = !StrUtils.isNull(item.getFlowid());
        helper.setText(R.id.item_league_attend_add, added ? "已添加" : "添加");
        helper.getView(R.id.item_league_attend_add).setEnabled(!added);
        // Registers the button as a child view click, so taps reach the adapter's child-click
        // listener together with the row position; a disabled button does not react to taps.
        helper.addOnClickListener(R.id.item_league_attend_add);
    }
}
