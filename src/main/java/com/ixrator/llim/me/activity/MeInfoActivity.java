/*
 * Personal-info screen where the user views and edits their profile. initData copies the user's
 * avatar, nickname, sex, email, signature and phone into views. Each row opens an editor with its
 * own request code: 101 nickname, 102 email, 103 signature, 104 sex, 99 avatar picker.
 * onActivityResult writes an edited value into both the view and the shared user object, then
 * httpUserEdit posts the editable fields to "Center/editInfo" and, on success, stores the user as
 * JSON under "user". A new avatar goes through a camera-permission check, the image picker and an
 * UploadHeadTask tagged 1024, which reports back through the handler hand.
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
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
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
import com.ixrator.llim.view.DefaultTopView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

public class MeInfoActivity extends BaseActivity {
    private RelativeLayout head_rl, name_rl, sex_rl, email_rl, sign_rl, ewm_rl;
    private TextView name_tv, sex_tv, email_tv, sign_tv, name_phone;
    private SimpleDraweeView head_iv;
    private User user;
    /**
     * cheackPermission blanks entries in this array once they are granted, so later checks skip
     * them for the rest of this activity's life.
     */
    private final String[] cameraPermissions = {
            Manifest.permission.CAMERA
    };

    /**
     * Receives upload results; what 1 carries the server response and what -1 signals failure.
     */
    private Handler hand = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle b = msg.getData();
            switch (msg.what) {
                case 1: {
                    // The 1024 tag matches the one passed to UploadHeadTask, so only this screen's
                    // avatar uploads are handled.
                    if (b.getLong("uploadTag", 0) == 1024L) {
                        dismissDialog();
                        LogUtil.w("result#############" + b.getString("result"));
                        HttpResult httpResult = JSON.parseObject(b.getString("result"), HttpResult.class);
                        // Response code 0 means success; its data is parsed as a User.
                        if (httpResult.getCode() == 0) {
                            showToast("头像上传成功");
                            User user = JSON.parseObject(httpResult.getData(), User.class);
                            if (StrUtils.isNoNull(user.getHead_img())) {
                                // Only head_img is copied from the response into the held user,
                                // which is then saved under "user" together with the other fields.
                                MeInfoActivity.this.user.setHead_img(user.getHead_img());
                                UIApplication.getInstance().saveValue("user", JSON.toJSONString(MeInfoActivity.this.user));
                                Uri uri = Uri.parse(MeInfoActivity.this.user.getHead_img());
                                head_iv.setImageURI(uri);
                            }
                        } else {
                            showToast(httpResult.getMessage());
                            // Clears the local preview that onActivityResult showed before the
                            // upload.
                            head_iv.setImageURI((Uri) null);
                        }
                    }
                }
                break;
                case -1: {
                    if (b.getLong("uploadTag", 0) == 1024L) {
                        head_iv.setImageURI((Uri) null);
                        dismissDialog();
                        showToast("图片上传失败，发送失败，请重试！");
                    }
                }
                break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadView(R.layout.activity_meinfo);
    }

    @Override
    protected void find() {
        DefaultTopView top = new DefaultTopView(findViewById(R.id.common_top));
        top.initLeftTop("返回", "个人信息");
        top.top_left_ll.setOnClickListener(finishlistener);

        head_rl = (RelativeLayout) findViewById(R.id.head_rl);
        name_rl = (RelativeLayout) findViewById(R.id.name_rl);
        sex_rl = (RelativeLayout) findViewById(R.id.sex_rl);
        email_rl = (RelativeLayout) findViewById(R.id.email_rl);
        sign_rl = (RelativeLayout) findViewById(R.id.sign_rl);
        ewm_rl = (RelativeLayout) findViewById(R.id.ewm_rl);

        name_tv = (TextView) findViewById(R.id.name_tv);
        sex_tv = (TextView) findViewById(R.id.sex_tv);
        email_tv = (TextView) findViewById(R.id.email_tv);
        sign_tv = (TextView) findViewById(R.id.sign_tv);

        head_iv = (SimpleDraweeView) findViewById(R.id.head_iv);

        name_phone = (TextView) findViewById(R.id.name_phone);
    }

    @Override
    public void setListener() {
        head_rl.setOnClickListener(this);
        name_rl.setOnClickListener(this);
        sex_rl.setOnClickListener(this);
        email_rl.setOnClickListener(this);
        sign_rl.setOnClickListener(this);
        ewm_rl.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        user = Tool.getUser();
        if (StrUtils.isNoNull(user.getHead_img())) {
            Uri uri = Uri.parse(user.getHead_img());
            head_iv.setImageURI(uri);
        }

        // A sex value of 0 shows "女"; any other value shows "男".
        if (user.getSex() == 0) {
            sex_tv.setText("女");
        } else {
            sex_tv.setText("男");
        }
        name_tv.setText(user.getNick_name());
        email_tv.setText(user.getEmail());
        sign_tv.setText(user.getSign_name());

        name_phone.setText(user.getPhone());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_rl:
                // Returns 1 when the camera permission is already granted. Otherwise it asks for
                // it and returns 0, and the picker is then opened from onRequestPermissionsResult.
                int check = cheackPermission();
                if (check == 1) {
                    Intent intent = new Intent(MeInfoActivity.this, MultiImageSelectorActivity.class);
                    // Picker settings: camera tile shown, one image at most, single-select mode;
                    // the result comes back under request code 99.
                    intent.putExtra("show_camera", true);
                    intent.putExtra("max_select_count", 1);
                    intent.putExtra("select_count_mode", 1);
                    startActivityForResult(intent, 99);
                } else if (check == -1) {
                    showDialogTipUserGoToAppSettting("相机权限");
                }
                break;
            case R.id.name_rl:
                // The current text goes out as "content", and the editor returns the new text
                // under the same key.
                jumpForResult(ChangeTextActivity.class, 101, "title", "昵称", "content", name_tv.getText().toString());
                break;
            case R.id.sex_rl:
                // ChangeSexActivity returns the display text as "sexstr" and the numeric value as
                // "sex".
                jumpForResult(ChangeSexActivity.class, 104, "sex", sex_tv.getText().toString());
                break;
            case R.id.email_rl:
                jumpForResult(ChangeTextActivity.class, 102, "title", "邮箱", "content", email_tv.getText().toString());
                break;
            case R.id.sign_rl:
                jumpForResult(ChangeTextActivity.class, 103, "title", "签名", "content", sign_tv.getText().toString());
                break;
            case R.id.ewm_rl:
                jump(MeEWMActivity.class);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored, so the user object and the server are left as they were.
        if (resultCode == RESULT_OK)
            switch (requestCode) {
                case 101:
                    name_tv.setText(data.getStringExtra("content"));
                    user.setNick_name(data.getStringExtra("content"));
                    httpUserEdit();
                    break;
                case 104:
                    sex_tv.setText(data.getStringExtra("sexstr"));
                    user.setSex(data.getIntExtra("sex", 0));
                    httpUserEdit();
                    break;
                case 102:
                    email_tv.setText(data.getStringExtra("content"));
                    user.setEmail(data.getStringExtra("content"));
                    httpUserEdit();
                    break;
                case 103:
                    sign_tv.setText(data.getStringExtra("content"));
                    user.setSign_name(data.getStringExtra("content"));
                    httpUserEdit();
                    break;
                case 99:
                    List<String> path = data.getStringArrayListExtra("select_result");
                    LogUtil.w("path################" + JSON.toJSONString(path));

                    head_iv.setImageURI(Uri.parse("file://" + path.get(0)));
                    showDialog();
                    UploadHeadTask task = new UploadHeadTask(MeInfoActivity.this, hand, 1024L);
                    task.execute(path.get(0));
                    break;
            }
    }

    /**
     * 更新用户信息
     */
    private void httpUserEdit() {
        // The progress dialog opened here is closed in each of the three callbacks.
        showDialog();
        Map<String, Object> params = new HashMap<>();

        // Every edit sends all four fields from the held user, so unchanged fields are sent again
        // with their current values.
        params.put("email", user.getEmail());
        params.put("nick_name", user.getNick_name());
        params.put("sign_name", user.getSign_name());
        params.put("sex", user.getSex());

        LogUtil.w("params###########" + params.toString());

        UIApplication.getInstance().getClient().post(this, "Center/editInfo", params, new HttpCallBack() {

            @Override
            public void onSuccess(HttpResult result) {
                dismissDialog();
                // On success the locally edited user is saved; the response body is not read.
                handDataLogin(result);
            }

            @Override
            public void onFailure(HttpResult result) {
                dismissDialog();
                showToast(result.getMessage());
            }

            @Override
            public void onFailure(String message) {
                dismissDialog();
                showToast(message);
            }
        });
    }

    protected void handDataLogin(HttpResult result) {
        // Saves the user object held by this activity, not server data.
        UIApplication.getInstance().saveValue("user", JSON.toJSONString(user));
    }

    //------------------------------------------------动态权限申请---------------------------------------------------------------------------------------
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 321 is the request code used in cheackPermission.
        if (requestCode == 321 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(MeInfoActivity.this, MultiImageSelectorActivity.class);
                intent.putExtra("show_camera", true);
                intent.putExtra("max_select_count", 1);
                intent.putExtra("select_count_mode", 1);
                startActivityForResult(intent, 99);
            } else {
                // A denial, or an empty result array, sends the user toward the settings prompt.
                showDialogTipUserGoToAppSettting("相机权限");
            }
        }
    }

    /**
     * 提示用户去应用设置中开启权限
     */
    private void showDialogTipUserGoToAppSettting(String title) {
        // The positive button opens this app's details page in system settings; either button
        // closes the dialog.
        new AlertDialog.Builder(MeInfoActivity.this).setTitle("权限不可用")
                .setMessage("请在-设置-应用管理-链聊-权限-中，允许使用" + title)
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
                // false表示不可取消Dialog显示
                .setCancelable(true)
                .show();
    }

    private void goToAppSetting() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        // The result of request code 123 is not handled in onActivityResult.
        startActivityForResult(intent, 123);
    }

    /**
     * 检测相机动态权限
     */
    public int cheackPermission() {
        // Below API 23 the loop is skipped and the method returns 1.
        boolean isHavePermission = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (int i = 0; i < cameraPermissions.length; i++) {
                // Entries blanked on an earlier check are skipped.
                if (!StrUtils.isNull(cameraPermissions[i])) {
                    if (ContextCompat.checkSelfPermission(this, cameraPermissions[i]) != PackageManager.PERMISSION_GRANTED) {
                        isHavePermission = false;
                    } else {
                        cameraPermissions[i] = "";
                    }
                }
            }
        }

        if (!isHavePermission) {
            // The result arrives in onRequestPermissionsResult with request code 321.
            ActivityCompat.requestPermissions(this, cameraPermissions, 321);
        }

        return isHavePermission ? 1 : 0;
    }
}
