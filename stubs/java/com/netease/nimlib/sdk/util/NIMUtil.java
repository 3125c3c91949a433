/* Stand-in for the NIM SDK's NIMUtil (the IM cloud can't be had here): the stand-in runs no SDK process of its own, so every process is the main one. */
package com.netease.nimlib.sdk.util;

import android.content.Context;

public class NIMUtil {
    public static boolean isMainProcess(Context context) {
        return true;
    }
}
