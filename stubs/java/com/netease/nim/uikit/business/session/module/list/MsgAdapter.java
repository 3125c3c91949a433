/*
 * Stand-in for the NIM UIKit's MsgAdapter (the UIKit is not served): builds the session screen's
 * rows. A message whose attachment class has a registered view holder is shown through a new
 * holder of that class; any other as a plain text row (its text, or the file name of a file).
 */
package com.netease.nim.uikit.business.session.module.list;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.session.module.Container;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public class MsgAdapter extends BaseMultiItemFetchLoadAdapter<IMMessage> {

    private final Container container;

    public MsgAdapter(Container container) {
        this.container = container;
    }

    public Container getContainer() {
        return container;
    }

    public View createItemView(ViewGroup parent, IMMessage message) {
        getData().add(message);
        Class<? extends MsgViewHolderBase> holderClass = message.getAttachment() == null
                ? null : NimUIKit.getMsgItemViewHolder(message.getAttachment().getClass());
        if (holderClass != null) {
            try {
                MsgViewHolderBase holder = holderClass.getConstructor(BaseMultiItemFetchLoadAdapter.class).newInstance(this);
                return holder.createView(parent, message);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        Context context = parent.getContext();
        LinearLayout row = newRow(context, message);
        TextView text = new TextView(context);
        text.setTextSize(16);
        text.setTextColor(Color.parseColor("#333333"));
        if (message.getAttachment() instanceof FileAttachment) {
            text.setText(((FileAttachment) message.getAttachment()).getDisplayName());
        } else {
            text.setText(message.getContent());
        }
        row.addView(text);
        return row;
    }

    /** A row with the sender's name, on the left for a received message, on the right for a sent one. */
    public static LinearLayout newRow(Context context, IMMessage message) {
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setPadding(padding, padding, padding, padding);
        row.setGravity(message.getFromAccount().equals(NimUIKit.getAccount()) ? Gravity.END : Gravity.START);
        TextView name = new TextView(context);
        name.setTextSize(12);
        name.setTextColor(Color.parseColor("#999999"));
        name.setText(UserInfoHelper.getUserDisplayName(message.getFromAccount()));
        row.addView(name);
        return row;
    }
}
