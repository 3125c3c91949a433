/* Stand-in for the NIM UIKit's LabelItem (the UIKit is not served): a group title row, item type -1. */
package com.netease.nim.uikit.business.contact.core.item;

public class LabelItem extends AbsContactItem {
    public static final int TYPE = -1;

    private final String text;

    public LabelItem(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    @Override
    public int getItemType() {
        return TYPE;
    }
}
