/*
 * Shows the payment-security screen, which runs real-name identity verification before a payment
 * password can be set. initData reads a UserConfig from JSON in the launching Intent and sets the
 * isReal and isPassword flags, and setUi draws the screen from them. When the user is not yet
 * verified, setUi fetches a reward config to show instead. Tapping the verification row checks the
 * camera permission, gets a token from the server and hands it to RPSDK for face verification. On
 * a pass it asks the server for the auth status, then sets isReal and redraws. The confirm button
 * opens SetPayPasswordActivity, and a RESULT_OK from it closes this screen too.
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
import android.widget.Button;
import android.widget.ImageView;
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

public class RealNameActivity extends BaseActivity {
    private TextView text_tv, state_tv, set_text_tv;
    private RelativeLayout real_rl;
    private ImageView next_iv;
    private Button sure_bt;
    /**
     * Whether real-name verification is done. It is set from is_auth == 1 in initData, or after
     * the server check in httpIsReal succeeds. setUi and real read it.
     */
    private boolean isReal = false;
    /**
     * Whether a payment password already exists (is_two == 1). It only decides whether text_tv
     * shows once the user is verified.
     */
    private boolean isPassword = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadView(R.layout.activity_realno);
    }

    @Override
    protected void find() {
        DefaultTopView topView = new DefaultTopView(findViewById(R.id.common_top));
        topView.initLeftTop("返回", "支付安全");
        topView.top_left_ll.setOnClickListener(this.finishlistener);
        text_tv = (TextView) findViewById(R.id.text_tv);
        state_tv = (TextView) findViewById(R.id.state_tv);
        set_text_tv = (TextView) findViewById(R.id.set_text_tv);
        sure_bt = (Button) findViewById(R.id.sure_bt);
        real_rl = (RelativeLayout) findViewById(R.id.real_rl);
        next_iv = (ImageView) findViewById(R.id.next_iv);

    }

    @Override
    public void setListener() {
        real_rl.setOnClickListener(this);
        sure_bt.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The caller must supply a userConfig extra holding UserConfig JSON, because the parsed
        // object is used right away.
        UserConfig userConfig = JSON.parseObject(getIntent().getStringExtra("userConfig"), UserConfig.class);
        if (userConfig.getIs_auth() == 1) {
            isReal = true;
        }
        if (userConfig.getIs_two() == 1) {
            isPassword = true;
        }
        setUi();
    }

    /**
     * Draws one of two states from the flags. Verified: it enables the confirm button, shows the
     * verified label in the base colour and hides the hint and arrow; text_tv stays visible only
     * while no payment password exists. Not verified: it disables the confirm button so no
     * password can be set yet, and starts httpConfig, whose reply replaces the state_tv text.
     */
    private void setUi() {
        if (isReal) {
            sure_bt.setEnabled(true);
            state_tv.setText("已认证");
            state_tv.setTextColor(getResources().getColor(R.color.base));
            set_text_tv.setVisibility(View.GONE);
            next_iv.setVisibility(View.GONE);
            if (isPassword) {
                text_tv.setVisibility(View.GONE);
            } else {
                text_tv.setVisibility(View.VISIBLE);
            }
        } else {
            sure_bt.setEnabled(false);
            httpConfig();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.real_rl:
                // A result of 1 means the camera is already allowed. On 0 a system request has
                // been sent, and the flow picks up again in onRequestPermissionsResult.
                int check = cheackPermission();
                if (check == 1) {
                    real();
                } else if (check == -1) {
                    showDialogTipUserGoToAppSettting("相机权限");
                }
                break;
            case R.id.sure_bt:
                // onActivityResult matches request code 100, so a successful password setup also
                // closes this screen.
                jumpForResult(SetPayPasswordActivity.class, 100);
                break;
        }
    }

    private void real() {
        // Keeps verification from starting again once the user is verified.
        if (isReal) return;
        httpGetToken();
    }

    private void httpGetToken() {
        showDialog();
        HashMap<String, Object> params = new HashMap<String, Object>();
        // The reply data goes to handDataLogin for the RPSDK token. A failure only shows a message
        // and leaves the flags unchanged.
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
            public void onFailure(String cause) {
                dismissDialog();
                showToast(cause);
            }
        });
    }

    protected void handDataLogin(HttpResult result) {
        // The data is parsed as RealToken JSON. Its token string is what RPSDK.start needs to open
        // the verification session.
        RealToken realToken = JSON.parseObject(result.getData(), RealToken.class);
        realStart(realToken.getToken());
    }

    private void realStart(String token) {
        RPSDK.start(token, this, new RPSDK.RPCompletedListener() {
            @Override
            public void onAuditResult(final RPSDK.AUDIT audit) {
                // 人脸识别过程结束
                LogUtil.e("audit############" + audit);
                // Only AUDIT_PASS carries the flow on, and the server is then asked to confirm the
                // status before the screen changes. AUDIT_FAIL and AUDIT_EXCEPTION show the same
                // not-passed toast.
                if (audit == RPSDK.AUDIT.AUDIT_PASS) {

                    httpIsReal();
                } else if (audit == RPSDK.AUDIT.AUDIT_FAIL) {
                    IToast.showToast("认证不通过");
                } else if (audit == RPSDK.AUDIT.AUDIT_IN_AUDIT) {
                    // 审核中或未认证时不提示
                } else if (audit == RPSDK.AUDIT.AUDIT_NOT) {
                } else if (audit == RPSDK.AUDIT.AUDIT_EXCEPTION) {
                    IToast.showToast("认证不通过");
                }
            }
        });
    }

    private void httpIsReal() {
        showDialog();
        HashMap<String, Object> params = new HashMap<String, Object>();
        LogUtil.w("params###########" + params.toString());
        // Any success reply counts as verified: isReal is set and setUi redraws, which enables the
        // confirm button. The reply body is not read.
        UIApplication.getInstance().getClient().post(this, "Aliyun/aliAuthStatus", params, new HttpCallBack() {
            @Override
            public void onSuccess(HttpResult result) {
                dismissDialog();
                IToast.showToast("认证成功!");
                isReal = true;
                setUi();
            }

            @Override
            public void onFailure(HttpResult result) {
                dismissDialog();
                IToast.showToast("认证失败!");
            }

            @Override
            public void onFailure(String cause) {
                dismissDialog();
                IToast.showToast("认证失败!");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 100 comes from the password screen, and its RESULT_OK finishes this screen as well.
        // Code 123, from the settings page, is not handled, so coming back from settings changes
        // nothing.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            finish();
        }
    }

    private void httpConfig() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // Asks for the site_auth config, and handConfig reads chain_num from it. Failures are
        // ignored, so state_tv keeps its layout text.
        params.put("confname", "site_auth");
        UIApplication.getInstance().getClient().post(this, "System/getConfigInfo", params, new HttpCallBack() {
            @Override
            public void onSuccess(HttpResult result) {

                handConfig(result);
            }

            @Override
            public void onFailure(HttpResult result) {

            }

            @Override
            public void onFailure(String cause) {
            }
        });
    }

    protected void handConfig(HttpResult result) {
        UserConfig userConfig = JSON.parseObject(result.getData(), UserConfig.class);
        // Builds a reward notice; for example, chain_num 5 yields a message promising 5 chains for
        // successful verification.
        state_tv.setText("认证成功送" + userConfig.getChain_num() + "根链条");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 321 matches the code that cheackPermission sends. A grant goes straight back into
        // real(); a denial opens the settings dialog.
        if (requestCode == 321 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                real();
            } else {
                showDialogTipUserGoToAppSettting("相机权限");
            }
        }
    }


    /**
     * The permissions face verification needs. cheackPermission overwrites granted entries with an
     * empty string in place, so the array's contents change from one call to the next.
     */
    private final String[] cameraPermissions = new String[]{
            Manifest.permission.CAMERA,
    };

    /**
     * On API 23 and up, each entry that StrUtils.isNull does not flag is checked: a denied one
     * clears isPermission, and a granted one is blanked. Below API 23 it skips the checks and
     * returns 1. If anything is missing, it requests the array with code 321 and returns 0.
     */
    public int cheackPermission() {
        boolean isPermission = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (int i = 0; i < cameraPermissions.length; i++) {
                if (!StrUtils.isNull(cameraPermissions[i])) {
                    if (ContextCompat.checkSelfPermission(this, cameraPermissions[i]) != PackageManager.PERMISSION_GRANTED) {
                        isPermission = false;
                    } else {
                        cameraPermissions[i] = "";
                    }
                }
            }
        }
        if (!isPermission) {
            ActivityCompat.requestPermissions(this, cameraPermissions, 321);
        }
        return isPermission ? 1 : 0;
    }

    /**
     * Says the named permission is unavailable and offers to open the app's system settings page.
     * Cancel just closes the dialog.
     */
    private void showDialogTipUserGoToAppSettting(String name) {
        new AlertDialog.Builder(this)
                .setTitle("权限不可用")
                .setMessage("请在-设置-应用管理-链聊-权限-中，允许使用" + name)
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
                }).setCancelable(true).show();
    }

    // 跳转到权限设置界面
    private void goToAppSetting() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // ACTION_APPLICATION_DETAILS_SETTINGS needs a package: URI with this app's package name to
        // open this app's details page.
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, 123);
    }
}
