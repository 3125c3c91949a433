/*
 * Binds PlatformBulletin items into rows with a title, a formatted push time and HTML content. It
 * also registers a child click on tv_platform_next, which BaseQuickAdapter passes to its
 * item-child click listener.
 */
package com.ixrator.llim.chat.adapter;

import android.support.annotation.Nullable;
import android.text.Html;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixrator.llim.R;
import com.ixrator.llim.chat.unit.PlatformBulletin;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PlatformBulletinAdapter extends BaseQuickAdapter<PlatformBulletin, BaseViewHolder> {
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
    public PlatformBulletinAdapter(int layoutResId, @Nullable List<PlatformBulletin> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PlatformBulletin item) {
        helper.setText(R.id.tv_platform_title,item.getTitle());
        // push_time is a string of seconds turned into milliseconds, e.g. "1500000000" becomes
        // 1500000000000; a non-numeric value throws NumberFormatException.
        helper.setText(R.id.tv_platform_time,sdf.format(new Date(Long.parseLong(item.getPush_time())*1000)));
        helper.setText(R.id.tv_platform_content, Html.fromHtml(item.getContent()));
        helper.addOnClickListener(R.id.tv_platform_next);
    }
}
