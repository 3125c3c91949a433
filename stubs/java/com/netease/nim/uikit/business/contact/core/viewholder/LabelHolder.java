/* Stand-in for the NIM UIKit's LabelHolder (the UIKit is not served): shows a group title; views built in code. */
package com.netease.nim.uikit.business.contact.core.viewholder;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.netease.nim.uikit.business.contact.core.item.LabelItem;
import com.netease.nim.uikit.business.contact.core.model.ContactDataAdapter;

public class LabelHolder extends AbsContactViewHolder<LabelItem> {

    private TextView label;

    @Override
    public View inflate(LayoutInflater inflater) {
        label = new TextView(inflater.getContext());
        int padding = (int) (8 * inflater.getContext().getResources().getDisplayMetrics().density);
        label.setPadding(padding * 2, padding / 2, padding, padding / 2);
        label.setBackgroundColor(Color.parseColor("#EEEEEE"));
        label.setTextColor(Color.parseColor("#666666"));
        return label;
    }

    @Override
    public void refresh(ContactDataAdapter adapter, int position, LabelItem item) {
        label.setText(item.getText());
    }
}
