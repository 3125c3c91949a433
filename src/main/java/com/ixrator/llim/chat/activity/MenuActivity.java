/*
 * Shows a pop-up menu with four actions: close, create a group, add a friend, or scan a QR code.
 * The layout is loaded in onCreate, and onClick sends each tap to its action. Group creation and
 * scanning each start another screen for a result and finish in onActivityResult, matched by
 * request code. Scanning first passes through cheackPermission. If that has to ask the system for
 * camera access, onRequestPermissionsResult starts the scanner on grant, or offers a dialog that
 * opens the app's settings page on denial.
 */
package com.ixrator.llim.chat.activity;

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
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.qrcode.ScannerActivity;
import com.ixrator.llim.R;
import com.ixrator.llim.Team.TeamCreateHelper;
import com.ixrator.llim.base.BaseActivity;
import com.ixrator.llim.base.LogUtil;
import com.ixrator.llim.base.StrUtils;
import com.ixrator.llim.base.Tool;
import com.ixrator.llim.me.activity.AddFriendActivity;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.team.helper.TeamHelper;

import java.util.ArrayList;

public class MenuActivity extends BaseActivity {

    private ImageView top_right_iv;
    private LinearLayout menu_team_rl;
    private LinearLayout menu_add_rl;
    private LinearLayout menu_sao_rl;
    /**
     * Holds a single entry. cheackPermission overwrites granted entries in place and passes this
     * same array to requestPermissions, so its contents can differ between calls.
     */
    private  final String[] cameraPermissions =  new String[]{Manifest.permission.CAMERA};
    private LinearLayout ll_other;
    /**
     * Tells onActivityResult that a result came from the contact selector, so the selected
     * accounts go to team creation. REQUEST_CODE_SCAN routes scanner results to QR handling
     * instead.
     */
    private static final int REQUEST_CODE_ADVANCED = 2;
    private static final int REQUEST_CODE_SCAN = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadView(R.layout.activity_menu);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void find() {
        top_right_iv = findViewById(R.id.top_right_iv);
        menu_team_rl = findViewById(R.id.menu_team_rl);
        menu_add_rl = findViewById(R.id.menu_add_rl);
        menu_sao_rl = findViewById(R.id.menu_sao_rl);
        ll_other = findViewById(R.id.ll_other);

    }

    @Override
    public void setListener() {
        top_right_iv.setOnClickListener(this);
        menu_team_rl.setOnClickListener(this);
        menu_add_rl.setOnClickListener(this);
        menu_sao_rl.setOnClickListener(this);
        ll_other.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back behaves like the close buttons: no enter animation for the screen underneath, and
        // the up_b_in animation for the menu leaving.
        finish();
        overridePendingTransition(0,R.anim.up_b_in);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the area outside the menu (ll_other) or the top-right icon takes the same
            // close path.
            case R.id.ll_other:
            case R.id.top_right_iv:
                finish();
                overridePendingTransition(0,R.anim.up_b_in);
                break;
            case R.id.menu_team_rl:
                //启动创建讨论组消息
                    NimUIKit.startContactSelector(this, TeamHelper.getCreateContactSelectOption(null, 50), REQUEST_CODE_ADVANCED);
                break;
            case R.id.menu_add_rl:
                jump(AddFriendActivity.class);
                // Finishing right after the jump means leaving AddFriendActivity does not come
                // back to this menu.
                finish();
                overridePendingTransition(0,R.anim.up_b_in);
                break;
            case R.id.menu_sao_rl:
                // A return of 1 means the camera can be used now. On 0, cheackPermission has
                // already fired the system request, and scanning continues in
                // onRequestPermissionsResult.
                int permiss = cheackPermission();
                if (permiss == 1) {
                    Intent intent = new Intent(this, ScannerActivity.class);
                    intent.putExtra("is_enable_scan_from_pic", false);
                    // Uses the same extra and request code as the grant path in
                    // onRequestPermissionsResult, so both ways into the scanner behave alike.
                    startActivityForResult(intent, REQUEST_CODE_SCAN);
                } else if (permiss == -1) {
                    showDialogTipUserGoToAppSettting("相机权限");
                }
                break;

        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled selector or scanner leaves the menu open with
        // nothing changed.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_ADVANCED) {
                ArrayList<String> selected = data.getStringArrayListExtra("RESULT_DATA");
                LogUtil.w("selected###############" + selected.size());
                // The menu closes only after TeamCreateHelper has been handed the selected account
                // IDs.
                TeamCreateHelper.createAdvancedTeam(this, selected);
                finish();
                overridePendingTransition(0, R.anim.up_b_in);
            } else if (requestCode == REQUEST_CODE_SCAN) { //二维码

                if (data == null) {
                    return;
                }
                String type = data.getStringExtra("result_code_type");
                String content = data.getStringExtra("result_content");
                LogUtil.w("codeType#####:" + type + "-----content#######:" + content);
                // Only the scanned content is passed on; the code type is just logged.
                Tool.handEwm(MenuActivity.this, content);
            }
        }
    }

    /**
     * 检测相机权限
     * 返回1，有权限   0无权限（并发起申请）
     */
    public   int cheackPermission() {
        // Below API 23 the loop is skipped and flag stays 1, because camera permission is granted
        // at install time there. Any ungranted entry drops flag to 0, and the request below is
        // fired.
        int flag = 1;
        if (  Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            for (int i = 0; i < cameraPermissions.length; i++){
                if(!StrUtils.isNull(cameraPermissions[i])){
                    int permissionCheck = ContextCompat.checkSelfPermission(this,
                            cameraPermissions[i]);
                    if (PackageManager.PERMISSION_GRANTED != permissionCheck){
                        LogUtil.w("i############"+i);
                        flag =  0;
                    }else{
                        cameraPermissions[i] = "";
                    }
                }
            }
        }
        if(flag == 0){
            // Request code 321 must match the check in onRequestPermissionsResult, or the user's
            // answer is ignored.
            ActivityCompat.requestPermissions(this,cameraPermissions,321);
        }
        return flag;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode== 321){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Only grantResults[0] is checked, which matches the single camera entry. An empty
                // result array counts as a denial and shows the settings dialog.
                if(grantResults.length>0&&grantResults[0]==PackageManager.PERMISSION_GRANTED){// 有相机权限
                        Intent intent = new Intent(this, ScannerActivity.class);
                        intent.putExtra("is_enable_scan_from_pic", false);
                        startActivityForResult(intent, REQUEST_CODE_SCAN);
                }else{
                    showDialogTipUserGoToAppSettting("相机权限");
                }
            }
        }
    }

    private void showDialogTipUserGoToAppSettting(String strPermission) {
        // The title and message are built from the permission name. The positive button sends the
        // user to the app's settings page, and either button dismisses the dialog.
        new AlertDialog.Builder(this)
                .setTitle(strPermission+"权限不可用")
                .setMessage("请在-设置-应用管理-链聊-权限-中，允许使用"+strPermission)
                .setPositiveButton("立即开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        goToAppSetting(); dialog.cancel();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }).setCancelable(true).show();
    }

    private void goToAppSetting() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        // Opens the system details page for this app's own package. onActivityResult does not
        // handle request code 123, so coming back from settings changes nothing until scan is
        // tapped again.
        startActivityForResult(intent, 123);
    }

}
