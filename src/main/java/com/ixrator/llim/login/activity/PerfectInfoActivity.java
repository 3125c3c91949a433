/*
 * Collects the profile a newly signed-in user must complete (avatar, nickname and sex) and submits
 * it before entering the main tab screen. The cached user from Tool.getUser() is the shared state:
 * the avatar upload, the sex picker result and the nickname field each write into it. Tapping the
 * avatar checks storage and camera permissions, opens a single-image picker, then uploads the
 * chosen file on a background task whose result comes back through the Handler. The confirm button
 * validates all three fields, posts them to Center/editInfo and, on success, stores the user as
 * JSON and moves to the main screen.
 */
package com.ixrator.llim.login.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ixrator.llim.R;
import com.ixrator.llim.base.BaseActivity;
import com.ixrator.llim.base.HttpCallBack;
import com.ixrator.llim.base.HttpResult;
import com.ixrator.llim.base.LogUtil;
import com.ixrator.llim.base.StrUtils;
import com.ixrator.llim.base.Tool;
import com.ixrator.llim.base.UIApplication;
import com.ixrator.llim.base.UploadHeadTask;
import com.ixrator.llim.login.unit.User;
import com.ixrator.llim.main.activity.TabMainActivity;
import com.ixrator.llim.me.activity.ChangeSexActivity;
import com.ixrator.llim.view.DefaultTopView;

import java.util.ArrayList;
import java.util.HashMap;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

public class PerfectInfoActivity extends BaseActivity {

    private TextView sex_tv;
    private Button sure_bt;
    private RelativeLayout sex_rl;
    private EditText name_et;
    private SimpleDraweeView head_iv;

    /**
     * Profile being completed; loaded in initData and then changed by the upload handler, the sex
     * result and the confirm button, so all of those rely on initData having run first.
     */
    private User user;
    /**
     * Permissions needed for picking or shooting a photo. cheackPermission overwrites entries that
     * are already granted with an empty string, so later checks skip them for the life of this
     * activity.
     */
    private final String[] storagePermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadView(R.layout.activity_perfectinfo);
    }

    @Override
    protected void find() {
        DefaultTopView defaultTopView = new DefaultTopView(findViewById(R.id.common_top));
        defaultTopView.initCenterTop("完善资料");
        head_iv = (SimpleDraweeView) findViewById(R.id.head_iv);
        name_et = (EditText) findViewById(R.id.name_et);
        sex_rl = (RelativeLayout) findViewById(R.id.sex_rl);
        sex_tv = (TextView) findViewById(R.id.sex_tv);
        sure_bt = (Button) findViewById(R.id.sure_bt);
    }

    @Override
    public void setListener() {
        sex_rl.setOnClickListener(this);
        sure_bt.setOnClickListener(this);
        head_iv.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // An existing avatar URL lets the user confirm without uploading; without one, the confirm
        // button refuses until an upload succeeds.
        user = Tool.getUser();
        if (StrUtils.isNoNull(user.getHead_img())) {
            Uri uri = Uri.parse(user.getHead_img());
            head_iv.setImageURI(uri);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_iv:
                // cheackPermission returns 1 when everything is granted (or the device is below
                // Android M) and 0 after it has started a request; in the 0 case the picker is
                // opened later from onRequestPermissionsResult.
                int permission = cheackPermission();
                if (permission == 1) {
                    Intent intent = new Intent(PerfectInfoActivity.this, MultiImageSelectorActivity.class);
                    // Picker extras: camera entry shown, at most one image, single-select mode;
                    // request code 99 routes the result to onActivityResult.
                    intent.putExtra("show_camera", true);
                    // 是否显示调用相机拍照
                    intent.putExtra("max_select_count", 1);
                    // 最大可选择图片数量
                    intent.putExtra("select_count_mode", 1);
                    // 设置选择模式
                    startActivityForResult(intent, 99);
                } else if (permission == -1) {
                    showDialogTipUserGoToAppSettting("存储和相机权限");
                }
                break;
            case R.id.sex_rl:
                // Passes the currently shown sex text to the picker; the answer comes back under
                // request code 104.
                jumpForResult(ChangeSexActivity.class, 104, "sex", sex_tv.getText().toString());
                break;
            case R.id.sure_bt:
                // Checks run in the order avatar, nickname, sex and stop at the first missing one.
                // The avatar is read from user, not from the view, so a local preview alone does
                // not pass.
                if (StrUtils.isEmpty(user.getHead_img())) {
                    showToast("请上传头像！");
                    return;
                }
                if (StrUtils.isEmpty(name_et.getText().toString().trim())) {
                    showToast("请填写昵称！");
                    name_et.requestFocus();
                    return;
                }
                if (StrUtils.isEmpty(sex_tv.getText().toString().trim())) {
                    showToast("选择性别！");
                    return;
                }
                // Only the nickname is copied here; sex and avatar were already written into user
                // when they were chosen.
                user.setNick_name(name_et.getText().toString().trim());
                httpUserEdit();
                break;
        }
    }

    /**
     * 修改用户信息接口
     */
    private void httpUserEdit() {
        showDialog();
        // sign_name is always sent empty, and the avatar is not part of this request; it travels
        // through the separate upload.
        HashMap params = new HashMap<>();
        params.put("email", user.getEmail());
        params.put("nick_name", user.getNick_name());
        params.put("sign_name", "");
        params.put("sex", user.getSex());
        LogUtil.w("params###########" + params.toString());
        // Every callback path dismisses the progress dialog shown above; only onSuccess leaves the
        // screen.
        UIApplication.getInstance().getClient().post(this, "Center/editInfo", params, new HttpCallBack() {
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
     * The server payload is not read; the locally built user is what gets persisted under the
     * "user" key. finish() removes this screen so Back does not return to it.
     */
    protected void handDataLogin(HttpResult result) {
        // 保存用户信息后进入主界面
        UIApplication.getInstance().saveValue("user", JSON.toJSONString(user));
        jump(TabMainActivity.class);
        finish();
    }

    /**
     * 接收返回操作
     *
     * @param requestCode 请求码
     * @param resultCode 结果码
     * @param data 返回数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 99:
                    // With max_select_count set to 1 the list holds one path, so index 0 is the
                    // chosen file.
                    ArrayList<String> path = data
                            .getStringArrayListExtra("select_result");
                    LogUtil.w("path################" + JSON.toJSONString(path));
                    // Previews the local file immediately; the handler later swaps in the server
                    // URL or clears the image.
                    head_iv.setImageURI(Uri.parse("file://" + path.get(0)));
                    showDialog();
                    // Tag 1024 is echoed back in the message bundle as uploadTag, which is how the
                    // handler recognises this upload.
                    new UploadHeadTask(PerfectInfoActivity.this, hand, 1024L).execute(path.get(0));
                    break;
                case 104:// 性别选择返回
                    sex_tv.setText(data.getStringExtra("sexstr"));
                    // sexstr is the display text and sex the stored code; a missing code reads as
                    // 0.
                    user.setSex(data.getIntExtra("sex", 0));
                    break;
            }
        }
    }

    /**
     * Receives UploadHeadTask results on the thread that created the activity, so views can be
     * touched directly. what 1 means the request completed and -1 that it failed; both cases
     * ignore messages whose uploadTag is not 1024.
     */
    private Handler hand = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            switch (msg.what) {
                case 1:
                    // The progress dialog is closed only for a matching tag, so an unrelated
                    // message leaves it open.
                    if (bundle.getLong("uploadTag") == 1024) {
                        dismissDialog();
                        LogUtil.w("result#############" + bundle.getString("result"));

                        HttpResult result = JSON.parseObject(bundle.getString("result"), HttpResult.class);
                        // Code 0 is success; the data field is parsed as a User only to read its
                        // head_img.
                        if (result.getCode() == 0) {
                            showToast("头像上传成功");
                            User uploaded = JSON.parseObject(result.getData(), User.class);
                            // The avatar URL is saved to user and to storage at once, so it is
                            // kept even if the profile is never confirmed.
                            if (StrUtils.isNoNull(uploaded.getHead_img())) {
                                user.setHead_img(uploaded.getHead_img());
                                UIApplication.getInstance().saveValue("user", JSON.toJSONString(user));
                                Uri uri = Uri.parse(user.getHead_img());
                                head_iv.setImageURI(uri);
                            }
                        } else {
                            showToast(result.getMessage());
                            head_iv.setImageURI((Uri) null);
                        }
                    }
                    break;
                case -1:
                    if (bundle.getLong("uploadTag") == 1024) {
                        head_iv.setImageURI((Uri) null);
                        dismissDialog();
                        showToast("图片上传失败，发送失败，请重试！");
                    }
                    break;
            }
        }
    };

    /**
     * 申请权限后回调
     *
     * @param requestCode,针对哪个结果做权限申请的回调
     * @param permissions,该权限是哪些权限
     * @param grantResults,该权限是上面权限中的哪些权限。
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 321 is the one cheackPermission uses. Only the first grant result is
        // inspected: if it is granted the picker opens exactly as in onClick, otherwise the
        // settings dialog is shown.
        switch (requestCode) {
            case 321:
                // 读写权限授权回调
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        Intent intent = new Intent(PerfectInfoActivity.this, MultiImageSelectorActivity.class);
                        intent.putExtra("show_camera", true);
                        // 是否显示调用相机拍照
                        intent.putExtra("max_select_count", 1);
                        // 最大可选择图片数量
                        intent.putExtra("select_count_mode", 1); // 设置选择模式
                        startActivityForResult(intent, 99);
                    } else {
                        showDialogTipUserGoToAppSettting("存储和相机权限");
                    }
                }
                break;
            // Handled the same way as 321.
            case 421:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        Intent intent = new Intent(PerfectInfoActivity.this, MultiImageSelectorActivity.class);
                        intent.putExtra("show_camera", true);
                        // 是否显示调用相机拍照
                        intent.putExtra("max_select_count", 1);
                        // 最大可选择图片数量
                        intent.putExtra("select_count_mode", 1); // 设置选择模式
                        startActivityForResult(intent, 99);
                    } else {
                        showDialogTipUserGoToAppSettting("存储和相机权限");
                    }
                }
                break;
        }
    }

    /**
     * The argument is inserted into both title and message; the positive button opens system
     * settings for this app, and either button then closes the dialog.
     */
    private void showDialogTipUserGoToAppSettting(String cameraAndStoragePermission) {

        new AlertDialog.Builder(PerfectInfoActivity.this)
                .setTitle(cameraAndStoragePermission + "权限不可用")
                .setMessage("请在-设置-应用管理-链聊-权限-中，允许使用" + cameraAndStoragePermission)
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
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        // No case in onActivityResult matches 123, so returning from settings changes nothing
        // until the avatar is tapped again.
        startActivityForResult(intent, 123);
    }

    /**
     * 读写权限申请
     */
    public int cheackPermission() {
        // 检查存储和相机权限是否打开
        boolean result = true;
        // 只申请尚未授予的权限，授予结果与之一一对应
        ArrayList<String> missing = new ArrayList<>();
        // Below Android M permissions are granted at install, so the loop is skipped and 1 is
        // returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (int i = 0; i < storagePermissions.length; i++) {
                // Blank entries were found granted on an earlier call and are skipped.
                if (!StrUtils.isNull(storagePermissions[i])) {
                    if (ContextCompat.checkSelfPermission(this, storagePermissions[i]) != PackageManager.PERMISSION_GRANTED) {
                        result = false;
                        missing.add(storagePermissions[i]);
                        LogUtil.w("i############" + i);
                    } else {
                        storagePermissions[i] = "";
                    }
                }
            }
        }
        // Only the missing permissions are requested, so grant results line up with missing, not
        // with storagePermissions. Example: if only CAMERA is missing, the request holds one entry
        // and grantResults[0] is the camera result.
        if (!result) {
            // 申请未授予的权限
            ActivityCompat.requestPermissions(this,
                    missing.toArray(new String[0]), 321);
            // 0 tells onClick to wait; the picker is opened from the permission callback instead.
            return 0;
        }
        return 1;
    }
}
