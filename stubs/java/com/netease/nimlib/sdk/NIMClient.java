/*
 * Stand-in for the NIM SDK's NIMClient (the IM cloud can't be had here): init starts the in-memory
 * cloud (NimCloud) and, given a LoginInfo with an account and a token, signs that account in when
 * the app's server confirms the token (else it stays signed out);
 * getService hands out one instance per service class; the notification settings are kept but no
 * status-bar notification is shown.
 */
package com.netease.nimlib.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.netease.nimlib.sdk.auth.LoginInfo;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class NIMClient {

    private static final Map<Class<?>, Object> services = new HashMap<>();
    private static boolean notificationEnabled = true;
    private static StatusBarNotificationConfig statusBarNotificationConfig;

    public static void init(Context context, LoginInfo info, SDKOptions options) {
        NimCloud.reset();
        statusBarNotificationConfig = options == null ? null : options.statusBarNotificationConfig;
        if (info != null && !TextUtils.isEmpty(info.getAccount()) && !TextUtils.isEmpty(info.getToken())) {
            try {
                NimCloud.login(info.getAccount(), info.getToken());
            } catch (IOException e) {
                // the server can't be reached: no account is signed in
            }
        }
    }

    public static synchronized <T> T getService(Class<T> clazz) {
        Object service = services.get(clazz);
        if (service == null) {
            try {
                service = clazz.getConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("no such service: " + clazz.getName(), e);
            }
            services.put(clazz, service);
        }
        return clazz.cast(service);
    }

    public static void toggleNotification(boolean on) {
        notificationEnabled = on;
    }

    public static void updateStatusBarNotificationConfig(StatusBarNotificationConfig config) {
        statusBarNotificationConfig = config;
    }
}
