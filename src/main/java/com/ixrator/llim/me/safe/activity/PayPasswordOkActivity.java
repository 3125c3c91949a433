/*
 * Payment-security screen with two paths to SetPayPasswordActivity. The edit path opens a
 * PayFragment keypad, posts the typed password to Center/checkTwoPass, and on success moves on and
 * dismisses the keypad. The forget path first makes sure camera permission is held, requesting it
 * with code 321 when missing. After confirmation in a dialog, it fetches a token from
 * Aliyun/getAliToken2 and starts RPSDK face verification, and a passing audit opens the same
 * set-password screen. A refused permission leads to a dialog that offers the app's system
 * settings page.
 */
package com.ixrator.llim.me.safe.activity;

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
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.security.rp.RPSDK;
import com.ixrator.llim.R;
import com.ixrator.llim.base.BaseFragmentActivity;
import com.ixrator.llim.base.HttpCallBack;
import com.ixrator.llim.base.HttpResult;
import com.ixrator.llim.base.IToast;
import com.ixrator.llim.base.StrUtils;
import com.ixrator.llim.base.UIApplication;
import com.ixrator.llim.me.safe.unit.RealToken;
import com.ixrator.llim.view.DefaultTopView;
import com.ixrator.llim.view.keyboard.PayFragment;
import com.ixrator.llim.view.keyboard.PayPwdView;

import java.util.HashMap;

public class PayPasswordOkActivity extends BaseFragmentActivity {

    private RelativeLayout edit_rl, forget_rl;
    /**
     * The array contents are rewritten by cheackPermission, which blanks each granted entry to an
     * empty string, so later requests pass the blanked slots as they are.
     */
    private final String[] cameraPermissions = {
            Manifest.permission.CAMERA
    };
    /**
     * Kept so handCheckPassword can dismiss the keypad after the server accepts the password. It
     * stays null until the edit row is first tapped, and each tap replaces it.
     */
    private PayFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadView(R.layout.activity_paypasswordok);
    }

    @Override
    protected void find() {
        DefaultTopView top = new DefaultTopView(findViewById(R.id.common_top));
        top.initLeftTop("返回", "支付安全");
        top.top_left_ll.setOnClickListener(finishlistener);

        edit_rl = (RelativeLayout) findViewById(R.id.edit_rl);
        forget_rl = (RelativeLayout) findViewById(R.id.forget_rl);
    }

    @Override
    public void setListener() {
        edit_rl.setOnClickListener(this);
        forget_rl.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit_rl://修改支付密码
                Bundle bundle = new Bundle();
                bundle.putString("extra_content", "修改支付密码 ");
                fragment = new PayFragment();
                fragment.setArguments(bundle);
                // The keypad reports the whole entered password at once, and it goes straight to
                // the server check.
                fragment.setPaySuccessCallBack(new PayPwdView.InputCallBack() {

                    @Override
                    public void onInputFinish(String result) {
                        httpCheckPassword(result);
                    }
                });
                fragment.show(getSupportFragmentManager(), "Pay");
                break;
            case R.id.forget_rl://忘记支付密码
                // 1 means permission is held, including below Android M where no runtime check
                // runs. 0 means a request was just issued, and its outcome arrives in
                // onRequestPermissionsResult.
                int code = cheackPermission();
                if (code == 1) {
                    showForget();
                } else if (code == -1) {//拒绝了
                    showDialogTipUserGoToAppSettting("相机权限");
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 321 matches the request code used in cheackPermission. Only the first result is read,
        // because the permission array holds a single camera entry.
        if (requestCode == 321) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if(grantResults.length>0&&grantResults[0]==PackageManager.PERMISSION_GRANTED){
                    showForget();
                }else{
                    showDialogTipUserGoToAppSettting("相机权限");
                }
            }
        }
    }

    /**
     * Sends the typed password as old_pass. The progress dialog stays up until one of the three
     * callbacks closes it, and both failure paths toast a message.
     */
    private void httpCheckPassword(String result) {
        showDialog();
        HashMap<String, Object> params = new HashMap<>();
        params.put("old_pass", result);
        UIApplication.getInstance().getClient().post(this, "Center/checkTwoPass", params, new HttpCallBack() {
            @Override
            public void onSuccess(HttpResult httpResult) {
                dismissDialog();
                handCheckPassword(httpResult);
            }

            @Override
            public void onFailure(HttpResult httpResult) {
                dismissDialog();
                showToast(httpResult.getMessage());
            }

            @Override
            public void onFailure(String error) {
                dismissDialog();
                showToast(error);
            }
        });
    }

    /**
     * The response body is not inspected, so any successful callback counts as a correct password.
     * The keypad is dismissed after the jump is started.
     */
    protected void handCheckPassword(HttpResult httpResult) {
        jump(SetPayPasswordActivity.class);
        if (fragment != null) {
            fragment.dismiss();
        }
    }

    /**
     * Only the negative-slot button, labelled to continue, starts the token fetch. The
     * positive-slot button just closes the dialog.
     */
    private void showForget(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setNegativeButton("继续", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        //获取aliToken
                        httpGetToken();
                    }
                })
                .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        builder.setTitle("提示");
        builder.setMessage("实人检测通过后，可以设置新密码");
        // 显示提示对话框
        builder.create().show();
    }

    /*********
     * 实人认证开始
     *************************/
    private void httpGetToken() {
        // Sent with no parameters, so the request carries nothing from this screen.
        showDialog();
        HashMap<String, Object> params = new HashMap<>();
        UIApplication.getInstance().getClient().post(this, "Aliyun/getAliToken2", params, new HttpCallBack() {
            @Override
            public void onSuccess(HttpResult httpResult) {
                dismissDialog();
                handDataLogin(httpResult);
            }

            @Override
            public void onFailure(HttpResult httpResult) {
                dismissDialog();
                showToast(httpResult.getMessage());
            }

            @Override
            public void onFailure(String error) {
                dismissDialog();
                showToast(error);
            }
        });
    }

    protected void handDataLogin(HttpResult httpResult) {
        // The data field is parsed into RealToken, and its token goes unchanged to the
        // verification SDK.
        RealToken real = JSON.parseObject(httpResult.getData(), RealToken.class);
        String token = real.getToken();
        realStart(token);
    }

    // 人脸识别核心代码
    private void realStart(String token) {
        // The SDK runs face verification with this activity as its context and reports one audit
        // value. A pass opens SetPayPasswordActivity, a fail or an exception shows a toast, and
        // in-audit or not-audited do nothing.
        RPSDK.start(token, this, new RPSDK.RPCompletedListener() {
            @Override
            public void onAuditResult(RPSDK.AUDIT audit) {
                if (audit == RPSDK.AUDIT.AUDIT_PASS) {
                    jump(SetPayPasswordActivity.class);
                } else if (audit == RPSDK.AUDIT.AUDIT_FAIL) {
                    IToast.showToast("认证不通过");
                } else if (audit == RPSDK.AUDIT.AUDIT_IN_AUDIT) {

                } else if (audit == RPSDK.AUDIT.AUDIT_NOT) {

                } else if (audit == RPSDK.AUDIT.AUDIT_EXCEPTION) {
                    IToast.showToast("认证不通过");
                }
            }
        });
    }

    //检查 权限状态
    public int cheackPermission() {
        // Starts at 1 so devices below Android M, where permissions are granted at install, report
        // success without any check.
        int basePermission = 1;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            basePermission = 1;
            // Any permission not yet granted drops the result to 0. A granted one is blanked so
            // its slot is skipped on later calls.
            for (int i = 0; i < cameraPermissions.length; i++) {
                if (!StrUtils.isNull(cameraPermissions[i])) {
                    if (ContextCompat.checkSelfPermission(this, cameraPermissions[i]) != PackageManager.PERMISSION_GRANTED) {
                        basePermission = 0;
                    } else {
                        cameraPermissions[i] = "";
                    }
                }
            }
        }
        if (basePermission == 0) {
            // Requests the whole array under code 321, so the answer is routed to
            // onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, cameraPermissions, 321);
        }
        return basePermission;
    }

    /**
     * 提示用户去应用设置界面手动开启权限
     */
    private void showDialogTipUserGoToAppSettting(String text) {
        // The given text is appended to the message naming the permission to enable. The positive
        // button opens the settings page and then closes the dialog.
        new AlertDialog.Builder(PayPasswordOkActivity.this)
                .setTitle("权限不可用")
                .setMessage("请在-设置-应用管理-链聊-权限-中，允许使用" + text)
                .setPositiveButton("立即开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 跳转到应用设置界面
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

    // 跳转到当前应用的设置界面
    private void goToAppSetting() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A package URI built from this app's package name makes the settings action open this
        // app's own details page.
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, 123);
    }
}
