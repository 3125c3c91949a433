package com.ixrator.llim.base;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.PropertyFilter;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;

/**
 * 按当前云信帐号保存的设置：safeKey、消息提醒开关、状态栏提醒配置。
 */
public class UserPreferences {
    private static final String KEY_SAFE_CODE = "KEY_SAFE_CODE";
    private static final String KEY_NOTIFICATION_TOGGLE = "KEY_NOTIFICATION_TOGGLE";
    private static final String KEY_STATUS_BAR_CONFIG = "KEY_STATUS_BAR_CONFIG";

    public static String getKeySafeCode() {
        return getSharedPreferences().getString(KEY_SAFE_CODE, "");
    }

    public static void setKeySafeCode(String code) {
        getSharedPreferences().edit().putString(KEY_SAFE_CODE, code).commit();
    }

    public static boolean getNotificationToggle() {
        return getSharedPreferences().getBoolean(KEY_NOTIFICATION_TOGGLE, true);
    }

    public static void setNotificationToggle(boolean on) {
        getSharedPreferences().edit().putBoolean(KEY_NOTIFICATION_TOGGLE, on).commit();
    }

    public static StatusBarNotificationConfig getStatusConfig() {
        String json = getSharedPreferences().getString(KEY_STATUS_BAR_CONFIG, "");
        if (StrUtils.isEmpty(json)) {
            return null;
        }
        return JSON.parseObject(json, StatusBarNotificationConfig.class);
    }

    public static void setStatusConfig(StatusBarNotificationConfig config) {
        // 入口 Activity 的 Class 不保存，它由 SDKOptions 给出
        String json = JSON.toJSONString(config, new PropertyFilter() {
            @Override
            public boolean apply(Object object, String name, Object value) {
                return !(value instanceof Class);
            }
        });
        getSharedPreferences().edit().putString(KEY_STATUS_BAR_CONFIG, json).commit();
    }

    private static SharedPreferences getSharedPreferences() {
        return DemoCache.getContext().getSharedPreferences("llim." + DemoCache.getAccount(), Context.MODE_PRIVATE);
    }
}
