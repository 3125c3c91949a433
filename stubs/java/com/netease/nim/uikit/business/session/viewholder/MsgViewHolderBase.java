/*
 * Stand-in for the NIM UIKit's MsgViewHolderBase (the UIKit is not served): shows one message in
 * the session screen stand-in. createView inflates getContentResId() into a row under the
 * sender's name, with leftBackground() for a received message and rightBackground() for a sent
 * one, then calls inflateContentView() and bindContentView(); a tap on the row or the content calls
 * onItemClick().
 */
package com.netease.nim.uikit.business.session.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.session.module.list.MsgAdapter;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public abstract class MsgViewHolderBase {

    private final BaseMultiItemFetchLoadAdapter adapter;
    private View contentView;
    protected IMMessage message;
    protected Context context;

    public MsgViewHolderBase(BaseMultiItemFetchLoadAdapter adapter) {
        this.adapter = adapter;
    }

    protected abstract int getContentResId();

    protected abstract void inflateContentView();

    protected abstract void bindContentView();

    protected int leftBackground() {
        return 0;
    }

    protected int rightBackground() {
        return 0;
    }

    protected void onItemClick() {
    }

    public BaseMultiItemFetchLoadAdapter getAdapter() {
        return adapter;
    }

    protected boolean isReceivedMessage() {
        return !message.getFromAccount().equals(NimUIKit.getAccount());
    }

    protected View findViewById(int id) {
        return contentView.findViewById(id);
    }

    public final View createView(ViewGroup parent, IMMessage message) {
        this.message = message;
        this.context = parent.getContext();
        LinearLayout row = MsgAdapter.newRow(context, message);
        contentView = LayoutInflater.from(context).inflate(getContentResId(), row, false);
        int background = isReceivedMessage() ? leftBackground() : rightBackground();
        if (background != 0) {
            contentView.setBackgroundResource(background);
        }
        row.addView(contentView);
        inflateContentView();
        bindContentView();
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick();
            }
        };
        row.setOnClickListener(click);
        contentView.setOnClickListener(click);
        return row;
    }
}
