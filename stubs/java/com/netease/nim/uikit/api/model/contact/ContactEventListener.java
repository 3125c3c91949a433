/* Stand-in for the NIM UIKit's ContactEventListener (the UIKit is not served): the app's reaction to a tap in the contact list. */
package com.netease.nim.uikit.api.model.contact;

import android.content.Context;

public interface ContactEventListener {
    void onItemClick(Context context, String account);

    void onItemLongClick(Context context, String account);

    void onAvatarClick(Context context, String account);
}
