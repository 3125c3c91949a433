package com.ixrator.llim.base;

import android.widget.Toast;

/**
 * 不需要 Context 的 Toast
 */
public class IToast {
    public static void showToast(String msg) {
        Toast.makeText(UIApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
    }
}
