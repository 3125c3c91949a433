package com.ixrator.llim.view;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载中对话框
 */
public class CustomProgressDialog extends ProgressDialog {

    public CustomProgressDialog(Context context) {
        super(context);
    }

    public static CustomProgressDialog createDialog(Context context, String message) {
        CustomProgressDialog dialog = new CustomProgressDialog(context);
        dialog.setMessage(message == null || message.length() == 0 ? "加载中..." : message);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
