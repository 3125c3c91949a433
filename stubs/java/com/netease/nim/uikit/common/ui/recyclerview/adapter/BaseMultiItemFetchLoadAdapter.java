/* Stand-in for the NIM UIKit's BaseMultiItemFetchLoadAdapter (the UIKit is not served): the base of the message list adapters, holding the shown items. */
package com.netease.nim.uikit.common.ui.recyclerview.adapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseMultiItemFetchLoadAdapter<T> {

    private final List<T> data = new ArrayList<>();

    public List<T> getData() {
        return data;
    }
}
