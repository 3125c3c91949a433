package com.ixrator.llim.base;

import android.content.Context;
import android.graphics.Color;

import com.ixrator.llim.R;
import com.ixrator.llim.main.activity.TabMainActivity;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;

/**
 * 全局的 Context 和当前云信帐号
 */
public class DemoCache {
    private static Context context;
    private static String account;

    public static void setContext(Context context) {
        DemoCache.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static void setAccount(String account) {
        DemoCache.account = account;
    }

    public static String getAccount() {
        return account;
    }

    // 默认的状态栏提醒配置
    public static StatusBarNotificationConfig getNotificationConfig() {
        StatusBarNotificationConfig config = new StatusBarNotificationConfig();
        config.notificationEntrance = TabMainActivity.class;
        config.notificationSmallIconId = R.mipmap.ic_launcher;
        config.ledARGB = Color.GREEN;
        config.ledOnMs = 1000;
        config.ledOffMs = 1500;
        return config;
    }
}
