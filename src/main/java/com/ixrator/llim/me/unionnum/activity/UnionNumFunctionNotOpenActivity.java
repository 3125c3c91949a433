/*
 * Screen shown while the union number is not yet open; opening it needs real-name verification.
 * The "userConfig" JSON in the extras sets the starting state. If is_auth equals 1, the verified
 * row is shown and the open button is enabled; otherwise the unverified row is shown and the
 * button is disabled. Tapping the unverified row checks the camera permission, fetches a token
 * from the server and runs the RPSDK verification with it. On a pass, it asks the server for the
 * status and switches the screen to verified. The open button leads to the agreement tabs under
 * request code 801, and a RESULT_OK from there closes this screen.
 */
package com.ixrator.llim.me.unionnum.activity;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.security.rp.RPSDK;
import com.ixrator.llim.R;
import com.ixrator.llim.base.BaseActivity;
import com.ixrator.llim.base.HttpCallBack;
import com.ixrator.llim.base.HttpResult;
import com.ixrator.llim.base.IToast;
import com.ixrator.llim.base.LogUtil;
import com.ixrator.llim.base.StrUtils;
import com.ixrator.llim.base.UIApplication;
import com.ixrator.llim.me.safe.unit.RealToken;
import com.ixrator.llim.me.unit.UserConfig;
import com.ixrator.llim.view.DefaultTopView;

import java.util.HashMap;

/**
 * 联盟号功能-未开通
 **/
public class UnionNumFunctionNotOpenActivity extends BaseActivity {

    private Button btn_open_unionnum;
    private Bundle bundle;
    /**
     * Verification state shared by initData, real and httpIsReal. Once it is true, real returns
     * without contacting the server.
     */
    private boolean isReal = false;
    private TextView tv_tip_pay;

    private RelativeLayout rl_real_no, rl_real_yes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadView(R.layout.activity_unionnum_function_not_open);
    }

    @Override
    protected void find() {
        DefaultTopView top = new DefaultTopView(findViewById(R.id.common_top));
        top.initLeftTop("返回", "联盟号功能");
        top.top_left_ll.setOnClickListener(finishlistener);
        btn_open_unionnum = (Button) findViewById(R.id.btn_open_unionnum);
        tv_tip_pay = (TextView) findViewById(R.id.tv_tip_pay);
        rl_real_no = (RelativeLayout) findViewById(R.id.rl_real_no);
        rl_real_yes = (RelativeLayout) findViewById(R.id.rl_real_yes);
    }

    @Override
    public void setListener() {
        btn_open_unionnum.setOnClickListener(this);
        rl_real_no.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        bundle = getIntent().getExtras();
        // Fixed text for the second step of the tip shown on this screen.
        tv_tip_pay.setText("2. 提交相关证明材料；");

        // The caller must put a "userConfig" JSON string in the extras, because the parsed object
        // is used straight away.
        UserConfig userConfig = JSON.parseObject(bundle.getString("userConfig"), UserConfig.class);
        //实名认证状态
        if (userConfig.getIs_auth() == 1) {
            isReal = true;
        }
        if (isReal) {
            rl_real_no.setVisibility(View.GONE);
            rl_real_yes.setVisibility(View.VISIBLE);
            btn_open_unionnum.setEnabled(true);
        } else {
            rl_real_no.setVisibility(View.VISIBLE);
            rl_real_yes.setVisibility(View.GONE);
            btn_open_unionnum.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_open_unionnum) {
            // Forwards the received extras so the agreement fragments see the same user data.
            jumpForResult(UnionNumAgreementTabActivity.class, 801, bundle);
        } else if (id == R.id.rl_real_no) {
            // 1 means the camera is already granted, so verification starts now. 0 means a request
            // has just been made, and onRequestPermissionsResult continues the flow.
            int cheackPermission = cheackPermission();
            if (cheackPermission == 1) {
                real();
            } else if (cheackPermission == -1) {
                showDialogTipUserGoToAppSettting("相机权限");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 801:
                    // Unlike the agreement screens, no result is set here; this screen just closes
                    // once the opening flow reports success.
                    finish();
                    break;
            }
        }
    }


    /***********************************************实名认证****************************************************/
    private final String[] permissions = {Manifest.permission.CAMERA};

    /**
     * 动态申请权限
     *
     * @return 1 已授权，0 未授权（已发起申请）
     */
    public int cheackPermission() {
        // Below Android 6.0, permissions are granted at install time, so isPass stays 1 and no
        // request is made.
        int isPass = 1;//同意
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            isPass = 1;
            for (int i = 0; i < permissions.length; i++) {
                if (!StrUtils.isNull(permissions[i])) {
                    if (ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                        isPass = 0;
                    } else {
                        // A granted permission is overwritten with an empty string in the
                        // permissions field. The array therefore changes between calls and records
                        // which entries were already granted.
                        permissions[i] = "";
                    }
                }
            }
        }
        if (isPass == 0)
            ActivityCompat.requestPermissions(this, permissions, 321);
        return isPass;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 321) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Only the first result is read because the array holds a single permission. An
                // empty result, which Android gives when the request is cancelled, counts as
                // denied and brings up the settings dialog.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    real();
                } else {
                    showDialogTipUserGoToAppSettting("相机权限");
                }
            }
        }
    }

    //这个函数是一个dialog，在onRequestPermissionsResult中，提示用户跳转到权限设置界面
    //注意，这里只设置权限没法获得相关权限，我们需要提示用户手动授权
    private void showDialogTipUserGoToAppSettting(String permission) {
        // The dialog offers to open this app's system settings page, because a permission the user
        // refused cannot be granted from inside the app.
        new AlertDialog.Builder(this)
                .setTitle("权限不可用")
                .setMessage("请在-设置-应用管理-链聊-权限-中，允许使用" + permission)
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
                .setCancelable(true).show();
    }

    //跳转到本应用的详情设置界面
    private void goToAppSetting() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A "package" URI naming this app makes ACTION_APPLICATION_DETAILS_SETTINGS open this
        // app's own settings page.
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, 123);
    }

    private void real() {
        // Skips the server calls when the user is already verified.
        if (isReal) return;
        httpGetToken();//阿里云实名认证
    }


    /**
     * 阿里云-获取Token
     **/
    private void httpGetToken() {
        showDialog();
        HashMap<String, Object> params = new HashMap<String, Object>();
        // Sends no parameters, and a successful result goes to handDataLogin. Each callback
        // dismisses the progress dialog first.
        UIApplication.getInstance().getClient().post(this, "Aliyun/getAliToken", params, new HttpCallBack() {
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
            public void onFailure(String msg) {
                dismissDialog();
                showToast(msg);
            }
        });
    }

    /**
     * 解析Token并开始认证
     *
     * @param result
     */
    protected void handDataLogin(HttpResult result) {
        // The result's data string is JSON that holds the token. It is parsed as a RealToken, and
        // the token is passed straight to realStart.
        String msg = result.getData();
        RealToken real = JSON.parseObject(msg, RealToken.class);
        realStart(real.getToken());
    }


    /**
     * 阿里云-认证开始
     */
    private void realStart(String token) {
        RPSDK.start(token, this, new RPSDK.RPCompletedListener() {
            @Override
            public void onAuditResult(RPSDK.AUDIT audit) {
                LogUtil.e("audit############" + audit);
                // Only a pass leads to the server status check. A fail or a system exception shows
                // 认证不通过, and an in-audit or not-audited result leaves the screen unchanged.
                if (audit == RPSDK.AUDIT.AUDIT_PASS) {//认证通过
                    httpIsReal();
                } else if (audit == RPSDK.AUDIT.AUDIT_FAIL) {//认证不通过
                    IToast.showToast("认证不通过");
                } else if (audit == RPSDK.AUDIT.AUDIT_IN_AUDIT) {//认证中
                } else if (audit == RPSDK.AUDIT.AUDIT_NOT) {//未认证
                } else if (audit == RPSDK.AUDIT.AUDIT_EXCEPTION) {//系统异常
                    IToast.showToast("认证不通过");
                }
            }
        });
    }

    /**
     * 实名认证状态
     **/
    private void httpIsReal() {
        showDialog();
        HashMap<String, Object> params = new HashMap<String, Object>();
        LogUtil.w("params###########" + params.toString());
        UIApplication.getInstance().getClient().post(this, "Aliyun/aliAuthStatus", params, new HttpCallBack() {
            @Override
            public void onSuccess(HttpResult result) {
                dismissDialog();
                IToast.showToast("认证成功!");
                // Any successful response counts as verified: the flag is set, the verified row is
                // shown and the open button is enabled, just as initData does for is_auth 1.
                isReal = true;
                rl_real_no.setVisibility(View.GONE);
                rl_real_yes.setVisibility(View.VISIBLE);
                btn_open_unionnum.setEnabled(true);
            }

            @Override
            public void onFailure(HttpResult result) {
                dismissDialog();
                IToast.showToast("认证失败!");
            }

            @Override
            public void onFailure(String msg) {
                dismissDialog();
                IToast.showToast("认证失败!");
            }
        });
    }

}
