/*
 * Shows the settings screen: a notification switch, clearing the chat history, logging out and
 * checking for an app update. find() binds the views and setListener() wires them; both run
 * through BaseActivity's lifecycle, which onCreate starts with loadView. The update check runs as
 * a chain of calls. httpUpdate posts to the server, handUpdateData parses the reply into an
 * AppVersion, checkUpdate compares version codes, checkNetWorkAndUpdate asks for confirmation when
 * not on WiFi, and updateVersion hands the download URL to UpdateAPKService. The undateDialog
 * field is the only state kept between these calls.
 */
package com.ixrator.llim.me.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.alibaba.fastjson.JSON;
import com.ixrator.llim.R;
import com.ixrator.llim.base.BaseActivity;
import com.ixrator.llim.base.CloseMe;
import com.ixrator.llim.base.DemoCache;
import com.ixrator.llim.base.HttpCallBack;
import com.ixrator.llim.base.HttpResult;
import com.ixrator.llim.base.LogUtil;
import com.ixrator.llim.base.NetUtil;
import com.ixrator.llim.base.Tool;
import com.ixrator.llim.base.UIApplication;
import com.ixrator.llim.base.UserPreferences;
import com.ixrator.llim.login.activity.LogInActivity;
import com.ixrator.llim.main.services.UpdateAPKService;
import com.ixrator.llim.main.unit.AppVersion;
import com.ixrator.llim.redpacket.NIMRedPacketClient;
import com.ixrator.llim.view.DefaultTopView;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;

import java.util.HashMap;

public class SettingActivity extends BaseActivity {
    private Switch msg_switch;
    private RelativeLayout clear_rl;
    private RelativeLayout logout_rl;
    private RelativeLayout check_rl;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadView(R.layout.activity_setting);
    }


    @Override
    protected void find() {
        // The shared top bar is given a back label and a title, and its left area closes the
        // screen through the inherited finishlistener.
        DefaultTopView topView = new DefaultTopView(findViewById(R.id.common_top));
        topView.initLeftTop("返回", "设置");
        topView.top_left_ll.setOnClickListener(finishlistener);
        msg_switch = ((Switch) findViewById(R.id.msg_switch));
        clear_rl = ((RelativeLayout) findViewById(R.id.clear_rl));
        logout_rl = ((RelativeLayout) findViewById(R.id.logout_rl));
        check_rl = ((RelativeLayout) findViewById(R.id.check_rl));

    }

    @Override
    public void setListener() {
        check_rl.setOnClickListener(this);
        clear_rl.setOnClickListener(this);
        logout_rl.setOnClickListener(this);
        msg_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The stored preference is inverted on each change event rather than copied from
                // isChecked, and the resulting stored value is then pushed to the NIM client so
                // the SDK's notification state matches the preference.
                UserPreferences.setNotificationToggle(!UserPreferences.getNotificationToggle());
                NIMClient.toggleNotification(UserPreferences.getNotificationToggle());
            }
        });
    }

    @Override
    protected void initData() {
        // Sets the switch from the saved preference so the UI reflects what the NIM client was
        // last told.
        msg_switch.setChecked(UserPreferences.getNotificationToggle());
    }

    @Override
    public void onClick(View v) {
        // All three rows share this activity as their click listener, so the view id decides which
        // action runs; any other id is ignored.
        switch (v.getId()) {
            case R.id.clear_rl:
                showDel();
                break;
            case R.id.logout_rl:
                showLogout();
                break;
            case R.id.check_rl:
                httpUpdate();
                break;
            default:
                break;
        }
    }

    private void showShare() {
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        oks.setImageUrl("https://ss3.baidu.com/9fo3dSag_xI4khGko9WTAnF6hhy/image/h%3D300/sign=a3ac1494bf1bb0519024b528067bda77/0df3d7ca7bcb0a46f8c4938f6763f6246a60afa5.jpg");
        // titleUrl是标题的网络链接
        oks.setTitleUrl("http://www.baidu.com");
        // text是分享文本
        oks.setText("text");
        // title标题
        oks.setTitle("标题");
        oks.show(SettingActivity.this);
    }

    private void showDel() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The destructive action is bound to the negative button and cancel to the positive one,
        // so the labels, not the button roles, tell the user which is which. Confirming asks the
        // NIM MsgService to clear the local message database.
        builder.setNegativeButton("清除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                NIMClient.getService(MsgService.class).clearMsgDatabase(true);
            }
        })
                .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        builder.setTitle("提示");
        builder.setMessage("请问您是否确定清除所有聊天记录？");
        builder.create().show();
    }

    private void showLogout() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // Logout clears the saved user record and auth value first, then logs out of the
                // NIM UI kit, blanks the cached account and clears the red packet client, before
                // leaving. The login screen is opened and this activity finished last, so nothing
                // on this screen runs with the old session after the jump.
                UIApplication.getInstance().saveValue("user", "");
                UIApplication.getInstance().saveValue("wzb_user_auth", "");
                NimUIKit.logout();
                DemoCache.setAccount("");
                NIMRedPacketClient.clear();
                CloseMe.close();
                jump(LogInActivity.class);
                finish();
            }
        })
                .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        builder.setTitle("提示");
        builder.setMessage("请问您是否确定要退出登录？");
        builder.create().show();
    }

    ///////////////检查更新/////////////////

    private AlertDialog undateDialog;

    private void httpUpdate() {
        showDialog();
        HashMap<String, String> params = new HashMap<String, String>();
        LogUtil.w("params###########" + params.toString());
        // The update request sends an empty parameter map; every outcome dismisses the progress
        // dialog first, and failures only show a toast with the server message or error text.
        UIApplication.getInstance().getClient().post(this, "System/getAppUpdate", params, new HttpCallBack() {

            @Override
            public void onSuccess(HttpResult result) {
                dismissDialog();
                handUpdateData(result);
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

    protected void handUpdateData(HttpResult result) {
        // The reply's data string is parsed by fastjson into an AppVersion, which checkUpdate then
        // uses for both the comparison and the download URL.
        AppVersion version = JSON.parseObject(result.getData(), AppVersion.class);
        checkUpdate(version);
    }

    private void checkUpdate(final AppVersion version) {
        // Only a strictly higher server code offers an update. For example, server 12 against
        // installed 11 shows the dialog, while 11 against 11 shows the "already latest" toast.
        if (version.getVersion_new_code() > Tool.getVersionCode(this)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    checkNetWorkAndUpdate(version);
                    dialog.dismiss();
                }
            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.setTitle("版本更新");
            builder.setMessage("发现新版本V" + version.getVersion_name() + ",请问是否马上升级？");
            // A new dialog is created only when none exists or the previous one is no longer
            // showing, so repeated taps on the check row don't stack several update prompts.
            if (undateDialog == null || !undateDialog.isShowing()) {
                undateDialog = builder.create();
                undateDialog.show();
            }
        } else {
            showToast("已经是最新版本");
        }
    }

    private void checkNetWorkAndUpdate(final AppVersion version) {
        // On WiFi the download starts at once; otherwise a second confirmation warns about mobile
        // data use. In that dialog "确定" is again the negative button and "取消" the positive one
        // with no listener, which just closes it.
        if (NetUtil.isWifiAvailable(SettingActivity.this)) {
            updateVersion(version);
        } else {
            new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setTitle("检查到新版本")
                    .setMessage(Html.fromHtml("<p>发现您尚未处于WiFi网络环境，下载升级会耗费您的流量。</p><p>您确定要下载并升级吗？</p>")).setPositiveButton("取消", null)
                    .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            updateVersion(version);
                        }
                    }).show();
        }
    }

    private void updateVersion(AppVersion version) {
        // UpdateAPKService receives only the download URL under the "url" extra; everything else
        // about the download happens in that service.
        Intent intent = new Intent(this, UpdateAPKService.class);
        intent.putExtra("url", version.getDownload_url());
        startService(intent);
    }
}
