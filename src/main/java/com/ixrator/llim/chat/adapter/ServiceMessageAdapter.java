/*
 * Binds ServiceMessage items into the rows shown by ServiceMessageActivity, using the same view
 * ids as the platform bulletin rows.
 */
package com.ixrator.llim.chat.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixrator.llim.R;
import com.ixrator.llim.chat.unit.ServiceMessage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ServiceMessageAdapter extends BaseQuickAdapter<ServiceMessage, BaseViewHolder> {
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");

    public ServiceMessageAdapter(int layoutResId, @Nullable List<ServiceMessage> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ServiceMessage item) {
        helper.setText(R.id.tv_platform_title, item.getTitle());
        // create_time is read as seconds and multiplied by 1000 for Date; a non-numeric string
        // throws NumberFormatException.
        helper.setText(R.id.tv_platform_time, sdf.format(new Date(Long.parseLong(item.getCreate_time()) * 1000)));
        // The pattern matches a literal backslash followed by n, so content that arrives with
        // escaped newlines shows real line breaks.
        helper.setText(R.id.tv_platform_content, item.getContent().replaceAll("\\\\n", "\n"));
    }
}
