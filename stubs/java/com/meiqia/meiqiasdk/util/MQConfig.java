/* Stand-in for the Meiqia customer-service SDK (not served by a public registry; its chat service
 * can't be reached here): init calls back success with the app key it was given. */
package com.meiqia.meiqiasdk.util;

import android.content.Context;

import com.meiqia.core.callback.OnInitCallback;

public class MQConfig {
    /** Whether the conversation screen shows the client's avatar. */
    public static boolean isShowClientAvatar;

    public static void init(Context context, String key, OnInitCallback callback) {
        if (callback != null) {
            callback.onSuccess(key);
        }
    }
}
