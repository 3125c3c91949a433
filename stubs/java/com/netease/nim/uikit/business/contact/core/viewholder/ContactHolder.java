/* Stand-in for the NIM UIKit's ContactHolder (the UIKit is not served): shows a contact's or a team's name; views built in code. */
package com.netease.nim.uikit.business.contact.core.viewholder;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.netease.nim.uikit.business.contact.core.item.ContactItem;
import com.netease.nim.uikit.business.contact.core.model.ContactDataAdapter;

public class ContactHolder extends AbsContactViewHolder<ContactItem> {

    private TextView name;

    @Override
    public View inflate(LayoutInflater inflater) {
        name = new TextView(inflater.getContext());
        int padding = (int) (16 * inflater.getContext().getResources().getDisplayMetrics().density);
        name.setPadding(padding, padding, padding, padding);
        name.setTextSize(16);
        name.setTextColor(Color.parseColor("#333333"));
        return name;
    }

    @Override
    public void refresh(ContactDataAdapter adapter, int position, ContactItem item) {
        name.setText(item.getContact().getDisplayName());
    }
}
