package com.ixrator.llim.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开的 Activity，用于退出程序时全部关闭。
 */
public class CloseMe {
    private static final List<Activity> activities = new ArrayList<>();

    public static void add(Activity activity) {
        activities.add(activity);
    }

    public static void remove(Activity activity) {
        activities.remove(activity);
    }

    public static void close() {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }

    public static void closeAndKill() {
        close();
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
