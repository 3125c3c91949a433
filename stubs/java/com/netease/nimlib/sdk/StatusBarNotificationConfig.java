/* Stand-in for the NIM SDK's StatusBarNotificationConfig (the IM cloud can't be had here): the settings the app fills. */
package com.netease.nimlib.sdk;

import android.app.Activity;

public class StatusBarNotificationConfig {
    public Class<? extends Activity> notificationEntrance;
    public int notificationSmallIconId;
    public int ledARGB;
    public int ledOnMs;
    public int ledOffMs;
    public boolean notificationFolded;
    public boolean showBadge;
}
