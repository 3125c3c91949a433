/* Stand-in for the NIM UIKit's PinYin (the UIKit is not served): the stand-in's contact lists have no pinyin search, so there is no table to load. */
package com.netease.nim.uikit.business.contact.core.query;

import android.content.Context;

public class PinYin {

    public static void init(Context context) {
    }

    public static boolean validate() {
        return true;
    }
}
