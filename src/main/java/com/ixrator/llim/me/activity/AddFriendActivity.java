/*
 * Entry screen for adding friends. Two rows open ContactAddListActivity with "isAdd" true or
 * false, a third starts the QR scanner after a camera permission check, and a button looks up a
 * user by the typed phone number. The scan path runs through cheackPermission, then either
 * straight to ScannerActivity or through the system request to onRequestPermissionsResult; the
 * scanned text returns in onActivityResult and goes to Tool.handEwm. The search posts to
 * "Friend/getSearchPhone", and handDataLogin shows a not-found dialog or opens UserInfoActivity. A
 * denied permission leads to a dialog that offers the app settings screen.
 */
package com.ixrator.llim.me.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.example.qrcode.ScannerActivity;
import com.ixrator.llim.R;
import com.ixrator.llim.base.BaseActivity;
import com.ixrator.llim.base.HttpCallBack;
import com.ixrator.llim.base.HttpResult;
import com.ixrator.llim.base.LogUtil;
import com.ixrator.llim.base.StrUtils;
import com.ixrator.llim.base.Tool;
import com.ixrator.llim.base.UIApplication;
import com.ixrator.llim.contact.activity.ContactAddListActivity;
import com.ixrator.llim.login.unit.User;
import com.ixrator.llim.view.DefaultTopView;

import java.util.HashMap;
import java.util.Map;

public class AddFriendActivity extends BaseActivity {

    private LinearLayout txl_rl;
    private LinearLayout sys_rl;
    private LinearLayout yq_rl;
    private EditText search_et;
    private Button search_bt;

    /**
     * Request code that ties the ScannerActivity launch to its result in onActivityResult.
     */
    private static final int RESULT_REQUEST_CODE = 2;
    /**
     * Shared across checks: cheackPermission overwrites each granted entry with an empty string in
     * place, so the array's contents change between calls.
     */
    private final String[] cameraPermissions = {Manifest.permission.CAMERA};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadView(R.layout.activity_addfriend);
    }

    @Override
    protected void find() {
        DefaultTopView topView = new DefaultTopView(findViewById(R.id.common_top));
        topView.initLeftTop("返回", "添加好友");
        topView.top_left_ll.setOnClickListener(finishlistener);

        txl_rl = (LinearLayout) findViewById(R.id.txl_rl);
        sys_rl = (LinearLayout) findViewById(R.id.sys_rl);
        yq_rl = (LinearLayout) findViewById(R.id.yq_rl);
        search_et = (EditText) findViewById(R.id.search_et);
        search_bt = (Button) findViewById(R.id.search_bt);
    }

    @Override
    public void setListener() {
        txl_rl.setOnClickListener(this);
        sys_rl.setOnClickListener(this);
        yq_rl.setOnClickListener(this);
        search_bt.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txl_rl:
                // Both contact rows open the same screen and differ only in the "isAdd" flag: true
                // here, false for yq_rl.
                jump(ContactAddListActivity.class, "isAdd", true);
                break;
            case R.id.sys_rl:
                //动态申请摄像头权限
                int check = cheackPermission();
                // 1 means the permission is already held, or the device is below Android 6, so the
                // scanner opens now; 0 means a request is pending and onRequestPermissionsResult
                // will open the scanner.
                if (check == 1) {
                    //如果返回1 说明摄像头权限已经申请就直接开启扫码界面
                    Intent intent = new Intent(AddFriendActivity.this, ScannerActivity.class);
                    intent.putExtra("is_enable_scan_from_pic", false);//是否启用扫描图片二维码功能
                    startActivityForResult(intent, RESULT_REQUEST_CODE);
                } else if (check == -1) {
                    showDialogTipUserGoToAppSettting("相机权限");
                }
                break;
            case R.id.yq_rl:
                jump(ContactAddListActivity.class, "isAdd", false);
                break;
            case R.id.search_bt:
                // An empty phone field shows a toast and takes focus instead of sending a request;
                // any non-empty text is sent exactly as typed, with no format check.
                if (StrUtils.isNull(search_et.getText().toString())) {
                    showToast("请输入手机号!");
                    search_et.requestFocus();
                    return;
                }
                httpGetUser();

                break;

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //请求扫码
        if (resultCode == RESULT_OK) {
            // Only a RESULT_OK from the scanner is handled; a cancelled scan and the return from
            // the settings screen (code 123) do nothing here.
            if (requestCode == RESULT_REQUEST_CODE) {
                if (data == null) {
                    return;
                }
                data.getStringExtra("result_code_type");
                String ewm_str = data.getStringExtra("result_content");
                // The raw scanned text goes to Tool.handEwm, which decides what to do with it.
                Tool.handEwm(AddFriendActivity.this,ewm_str);
            }
        }
    }

    private void httpGetUser() {
        // Each of the three callbacks dismisses the dialog, so every outcome closes it.
        showDialog();
        Map<String, String> params = new HashMap<>();
        params.put("phone", search_et.getText().toString());
        LogUtil.w("params###########" + params.toString());
        UIApplication.getInstance().getClient().post(AddFriendActivity.this, "Friend/getSearchPhone", params, new HttpCallBack() {

            @Override
            public void onSuccess(HttpResult result) {
                dismissDialog();
                handDataLogin(result);
            }

            @Override
            public void onFailure(HttpResult result) {
                dismissDialog();
                showToast(result.getMessage());
            }

            @Override
            public void onFailure(String result) {
                dismissDialog();
                showToast(result);
            }
        });
    }

    /**
     * Parses the response data as a User; status 1 shows the not-found dialog, and any other
     * status opens UserInfoActivity with the user's uid under "id".
     */
    protected void handDataLogin(HttpResult result) {
        User user = JSON.parseObject(result.getData(), User.class);
        if (user.getStatus() == 1) {
            showDel();
        } else {
            jump(UserInfoActivity.class, "id", user.getUid());
        }
    }

    private void showDel() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        //设置你的操作事项
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });
        builder.setTitle("提示");
        builder.setMessage("没有找到该手机号的用户！");
        builder.create().show();

    }

    public int cheackPermission() {
        // Runtime permissions exist only from Android 6 (API 23); on older devices permissions are
        // granted at install time, so 1 is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //这里只是用来申请摄像头权限，可以去看一下申请多个权限
            int i = 0;
            // The loop stops at the first missing permission, so i ends below the array length
            // exactly when something must be requested. With the single entry: not granted breaks
            // at i 0, requests and returns 0; granted blanks the entry, i reaches 1 and 1 is
            // returned.
            for (; i < cameraPermissions.length; i++) {
                if (!StrUtils.isNull(cameraPermissions[i])) {
                    if (ContextCompat.checkSelfPermission(this, cameraPermissions[i]) != PackageManager.PERMISSION_GRANTED) {
                        LogUtil.w("i############" + i);
                        break;
                    } else {
                        cameraPermissions[i] = "";
                    }
                }
            }
            //动态申请权限
            if (i != cameraPermissions.length) {
                // 321 is the request code matched in onRequestPermissionsResult; the whole array
                // is passed, including blanked entries.
                ActivityCompat.requestPermissions(this,
                        cameraPermissions, 321);
                return 0;

            } else {
                return 1;
            }
        } else {
            return 1;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //同意授权
        if (requestCode == 321) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                //同意，开启
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(AddFriendActivity.this, ScannerActivity.class);
                    intent.putExtra("is_enable_scan_from_pic", false);//是否启用扫描图片二维码功能
                    startActivityForResult(intent, RESULT_REQUEST_CODE);
                } else {
                    //不同意，提示去设置中开启
                    showDialogTipUserGoToAppSettting("相机权限");
                }
            }
        }
    }

    /**
     * GO应用设置界面
     */
    private void showDialogTipUserGoToAppSettting(String quanxian) {
        // The title and message are built from the passed permission name; "立即开启" opens the app's
        // settings page, while "取消" or tapping outside only closes the dialog.
        new AlertDialog.Builder(this)
                .setTitle(quanxian + "权限不可用")
                .setMessage("请在-设置-应用管理-链聊-权限-中，允许使用" + quanxian)
                .setPositiveButton("立即开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        goToAppSetting();
                        dialog.cancel();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .setCancelable(true)
                .show();
    }

    private void goToAppSetting() {
        Intent intent = new Intent();

        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);

        // A package: Uri holding this app's package name makes the settings screen open on this
        // app's details page.
        Uri uri = Uri.fromParts("package", getPackageName(), null);

        intent.setData(uri);

        startActivityForResult(intent, 123);
    }


}
