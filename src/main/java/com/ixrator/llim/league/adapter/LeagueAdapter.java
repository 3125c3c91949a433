/*
 * BaseQuickAdapter that inflates item_league for each LeagueInfo; convert then fills that row's
 * avatar, name and brief views.
 */
package com.ixrator.llim.league.adapter;

import android.net.Uri;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ixrator.llim.R;
import com.ixrator.llim.base.StrUtils;
import com.ixrator.llim.league.unit.LeagueInfo;

import java.util.List;

/**
 * 已关注的联盟号：头像、名称和简述。
 */
public class LeagueAdapter extends BaseQuickAdapter<LeagueInfo, BaseViewHolder> {

    public LeagueAdapter(@Nullable List<LeagueInfo> data) {
        super(R.layout.item_league, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, LeagueInfo item) {
        SimpleDraweeView head = helper.getView(R.id.item_league_head);
        // When StrUtils.isNull reports the URL as empty, a null URI is set, which clears any image
        // left in a recycled row instead of showing the previous league's avatar.
        head.setImageURI(StrUtils.isNull(item.getHeadimg()) ? null : Uri.parse(item.getHeadimg()));
        helper.setText(R.id.item_league_name, item.getName());
        helper.setText(R.id.item_league_brief, item.getBrief());
    }
}
