/* Stand-in for the NIM UIKit's ContactGroupStrategy (the UIKit is not served): the groups of a contact list (key, order, title) and which group an item belongs to (null: left out). */
package com.netease.nim.uikit.business.contact.core.model;

import com.netease.nim.uikit.business.contact.core.item.AbsContactItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactGroupStrategy {

    private final Map<String, Integer> orders = new HashMap<>();
    private final Map<String, String> titles = new HashMap<>();

    public void add(String key, int order, String title) {
        orders.put(key, order);
        titles.put(key, title);
    }

    public String belongs(AbsContactItem item) {
        return null;
    }

    List<String> keysInOrder() {
        List<String> keys = new ArrayList<>(orders.keySet());
        Collections.sort(keys, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                return Integer.compare(orders.get(a), orders.get(b));
            }
        });
        return keys;
    }

    String getTitle(String key) {
        return titles.get(key);
    }
}
