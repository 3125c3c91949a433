/*
 * Runs the first step of union-number verification. The user picks a front and a back ID-card
 * photo, each one is uploaded on its own, and the returned image URLs are posted to
 * alliance/createStep1 before step two opens. A tap on either image first checks storage and
 * camera permissions, then opens a single-image selector under request code 109 (front) or 110
 * (back). onActivityResult uploads the chosen file with tag 1024 or 1025, and the Handler routes
 * each reply by that tag to set the matching flag and URL. The next button posts only once both
 * flags are true, and a RESULT_OK from step two closes this screen with RESULT_OK as well.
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
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;

import com.alibaba.fastjson.JSON;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ixrator.llim.R;
import com.ixrator.llim.base.BaseActivity;
import com.ixrator.llim.base.Const;
import com.ixrator.llim.base.HttpCallBack;
import com.ixrator.llim.base.HttpResult;
import com.ixrator.llim.base.LogUtil;
import com.ixrator.llim.base.StrUtils;
import com.ixrator.llim.base.Tool;
import com.ixrator.llim.base.UIApplication;
import com.ixrator.llim.base.UploadImageTask;
import com.ixrator.llim.me.unionnum.unit.UnionNum;
import com.ixrator.llim.view.DefaultTopView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

public class UnionNumRealOneActivity extends BaseActivity {
    private Button btn_next;
    private SimpleDraweeView sdv_cer_positive, sdv_cer_negative;

    /**
     * Every entry must be granted before the selector opens; cheackPermission requests only the
     * ones still missing, in a single request.
     */
    private final String[] storagePermissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            // 允许应用程序读取用户外部存储器中的数据
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };
    /**
     * Both sides upload to the same endpoint; the front and back are told apart by the upload tag
     * passed to UploadImageTask, not by URL.
     */
    private String requestUrlPositive = Const.BASE_URL + "Basic/uploadImg";
    private String requestUrlNegative = Const.BASE_URL + "Basic/uploadImg";
    /**
     * Set true by a successful upload reply or by prefilled data in initData; btn_next refuses to
     * continue until both are true.
     */
    private boolean isUploadPositive = false;
    private boolean isUploadNegative = false;
    private boolean isHaveInfo = false;
    private Bundle bundle;
    private UnionNum unionNum;
    /**
     * Server image URLs sent to createStep1. They are filled from the imageUrl2 field of each
     * upload reply, or from the stored original URLs when editing earlier data.
     */
    private String imgUrlPositive = "", imgUrlNegative = "";
    // 点击的是正面（109）还是反面（110），授权后打开的选图页沿用它
    private int pickRequestCode = 109;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadView(R.layout.activity_unionnum_real_one);
    }

    /*
     * 绑定View
     */
    @Override
    protected void find() {
        // 返回 加载View
        DefaultTopView dtv = new DefaultTopView(findViewById(R.id.common_top));
        dtv.initLeftTop("返回", "联盟号认证");
        dtv.top_left_ll.setOnClickListener(finishlistener);

        sdv_cer_positive = (SimpleDraweeView) findViewById(R.id.sdv_cer_positive);
        sdv_cer_negative = (SimpleDraweeView) findViewById(R.id.sdv_cer_negative);
        btn_next = (Button) findViewById(R.id.btn_next);
    }

    @Override
    public void setListener() {
        sdv_cer_positive.setOnClickListener(this);
        sdv_cer_negative.setOnClickListener(this);
        btn_next.setOnClickListener(this);
    }

    /**
     * 第一步:要初始化的数据
     */
    @Override
    protected void initData() {
        // Kept as a field because the same extras are handed on to step two.
        bundle = getIntent().getExtras();
        isHaveInfo = Tool.checkUnionNumStatus(bundle);
        // When a previous submission exists, both photos are shown from the stored display URLs
        // and marked as uploaded, so the user can press next without uploading again. The values
        // later sent to the server are the original URLs, not the display ones.
        if (isHaveInfo) {
            unionNum = JSON.parseObject(bundle.getString("unionNum"), UnionNum.class);
            sdv_cer_positive.setImageURI(Uri.parse(unionNum.getRealcard_front()));
            sdv_cer_negative.setImageURI(Uri.parse(unionNum.getRealcard_back()));
            isUploadPositive = true;
            isUploadNegative = true;
            imgUrlPositive = unionNum.getRealcard_front_original();
            imgUrlNegative = unionNum.getRealcard_back_original();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Records 109 before the check because, if permissions are missing, the selector is
            // opened later from onRequestPermissionsResult, which reads pickRequestCode to know
            // which side was tapped.
            case R.id.sdv_cer_positive:
                pickRequestCode = 109;
                int check = cheackPermission();
                // A result of 1 means everything is granted (or the device is below Android M), so
                // the selector opens at once. A result of 0 means a permission request with code
                // 321 is already on screen, and nothing more happens here.
                if (check == 1) {
                    Intent intent = new Intent(this, MultiImageSelectorActivity.class);
                    // 是否显示调用相机拍照
                    intent.putExtra("show_camera", true);
                    // 最大图片选择数量
                    intent.putExtra("max_select_count", 1);
                    // 设置模式
                    intent.putExtra("select_count_mode", 1);
                    startActivityForResult(intent, 109);
                } else if (check == -1) {
                    showDialogTipUserGoToAppSettting("存储和相机权限");
                }
                break;
            case R.id.sdv_cer_negative:
                // Same flow as the front image, but with 110, so the selector result and the
                // upload target the back image.
                pickRequestCode = 110;
                int check2 = cheackPermission();
                if (check2 == 1) {
                    Intent intent = new Intent(this, MultiImageSelectorActivity.class);
                    // 是否显示调用相机拍照
                    intent.putExtra("show_camera", true);
                    // 最大图片选择数量
                    intent.putExtra("max_select_count", 1);
                    // 设置模式
                    intent.putExtra("select_count_mode", 1);
                    startActivityForResult(intent, 110);
                } else if (check2 == -1) {
                    showDialogTipUserGoToAppSettting("存储和相机权限");
                }
                break;
            case R.id.btn_next:
                // The front is checked first, so with neither photo uploaded only the front
                // reminder shows.
                if (!isUploadPositive) {
                    showToast("请上传身份证正面照");
                } else if (!isUploadNegative) {
                    showToast("请上传身份证反面照");
                } else {
                    requestCreateStep1();
                }

                break;
            default:
                break;
        }
    }

    /**
     * 请求
     */
    private void requestCreateStep1() {
        // The progress dialog opens before the post, and each of the three callbacks dismisses it.
        showDialog();
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("realcard_front", imgUrlPositive);
        params.put("realcard_back", imgUrlNegative);
        UIApplication.getInstance().getClient().post(UnionNumRealOneActivity.this, "alliance/createStep1", params, new HttpCallBack() {

            @Override
            public void onSuccess(HttpResult result) {
                dismissDialog();
                // Step two is opened under request code 801 with the same bundle; its RESULT_OK is
                // handled in onActivityResult.
                jumpForResult(UnionNumRealTwoActivity.class, 801, bundle);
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


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 801 is step two returning. On RESULT_OK this screen passes RESULT_OK on to whichever
        // screen started it and closes.
        if (requestCode == 801) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
        } else if (requestCode == 109) {
            if (resultCode == RESULT_OK) {
                List<String> path = data.getStringArrayListExtra("select_result");
                LogUtil.w("path################" + JSON.toJSONString(path));
                sdv_cer_positive.setImageURI(Uri.parse("file://" + path.get(0)));

                showDialog();
                // Tag 1024 marks this upload as the front image; the Handler compares the
                // uploadTag in each message against it. The other arguments are the local path,
                // the upload URL and two strings passed through to UploadImageTask.
                UploadImageTask uploadPicTask = new UploadImageTask(UnionNumRealOneActivity.this, hand, 1024L);
                uploadPicTask.execute(path.get(0), requestUrlPositive, "realcard", "0");

            }
        } else if (requestCode == 110) {
            if (resultCode == RESULT_OK) {
                List<String> path = data.getStringArrayListExtra("select_result");
                LogUtil.w("path################" + JSON.toJSONString(path));
                sdv_cer_negative.setImageURI(Uri.parse("file://" + path.get(0)));

                showDialog();
                // Tag 1025 routes the upload reply to the back-image branch of the Handler.
                UploadImageTask uploadPicTask = new UploadImageTask(UnionNumRealOneActivity.this, hand, 1025L);
                uploadPicTask.execute(path.get(0), requestUrlNegative, "realcard", "0");

            }
        }
    }

    /**
     * Receives upload results on the main thread. A message with what 1 carries the JSON reply
     * under result, and what -1 signals a failed send; uploadTag in the message data says which
     * side the message belongs to. Messages with any other what or tag are ignored and leave the
     * progress dialog open.
     */
    private Handler hand = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // This local bundle shadows the field and holds only the message data.
            Bundle bundle = msg.getData();

            switch (msg.what) {
                case 1:
                    if (bundle.getLong("uploadTag") == 1024) {
                        dismissDialog();
                        LogUtil.w("result#############" + bundle.getString("result"));
                        HttpResult result = JSON.parseObject(bundle.getString("result"), HttpResult.class);
                        // Code 0 means success: the data field is parsed again as JSON, and its
                        // imageUrl2 becomes the URL sent to createStep1. Any other code shows the
                        // server message and clears the front preview.
                        if (result.getCode() == 0) {
                            showToast("上传成功");
                            isUploadPositive = true;
                            imgUrlPositive = JSON.parseObject(result.getData()).getString("imageUrl2");

                        } else {
                            showToast(result.getMessage());
                            sdv_cer_positive.setImageURI((Uri) null);
                        }
                    } else if (bundle.getLong("uploadTag") == 1025) {
                        dismissDialog();
                        LogUtil.w("result#############" + bundle.getString("result"));
                        HttpResult result = JSON.parseObject(bundle.getString("result"), HttpResult.class);
                        if (result.getCode() == 0) {
                            showToast("上传成功");
                            isUploadNegative = true;
                            imgUrlNegative = JSON.parseObject(result.getData()).getString("imageUrl2");
                        } else {
                            showToast(result.getMessage());
                            sdv_cer_negative.setImageURI((Uri) null);
                        }
                    }
                    break;
                // A failed send clears the preview of the matching side, dismisses the progress
                // dialog and asks the user to retry.
                case -1:
                    if (bundle.getLong("uploadTag") == 1024) {
                        sdv_cer_positive.setImageURI((Uri) null);
                        dismissDialog();
                        showToast("图片上传失败，发送失败，请重试！");
                    } else if (bundle.getLong("uploadTag") == 1025) {
                        sdv_cer_negative.setImageURI((Uri) null);
                        dismissDialog();
                        showToast("图片上传失败，发送失败，请重试！");
                    }

                    break;
            }
        }
    };

    // 权限审批经过触发的事情
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 321 is the request code used by cheackPermission.
        if (requestCode == 321) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The flag starts true only for a non-empty result and then ANDs in each entry. An
                // empty array (an interrupted request) or any single denial, e.g. [granted,
                // denied, granted], ends false.
                boolean granted = grantResults.length > 0;
                for (int grantResult : grantResults) {
                    granted &= grantResult == PackageManager.PERMISSION_GRANTED;
                }
                if (granted) {
                    Intent intent = new Intent(this, MultiImageSelectorActivity.class);
                    // 是否显示调用相机拍照
                    intent.putExtra("show_camera", true);
                    // 最大图片选择数量
                    intent.putExtra("max_select_count", 1);
                    // 设置模式
                    intent.putExtra("select_count_mode", 1);
                    // Reuses pickRequestCode so the selector result reaches the side the user
                    // tapped, e.g. 110 after tapping the back image.
                    startActivityForResult(intent, pickRequestCode);
                } else {
                    //用户不同意
                    // 提示用户权限获取失败
                    showDialogTipUserGoToAppSettting("存储和相机权限");


                }


            }
        }
    }

    //显示提示窗口
    private void showDialogTipUserGoToAppSettting(String permissionName) {
        // Explains the missing permission; the positive button opens the app's system settings
        // page, and both buttons close the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(permissionName + "权限不可用")
                .setMessage("请在-设置-应用管理-链聊-权限-中，允许使用" + permissionName)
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
                .setCancelable(true);
        builder.show();
    }

    // 跳到权限设置界面
    private void goToAppSetting() {
        // Opens this app's details page in system settings, identified by a package URI. Request
        // code 123 has no branch in onActivityResult, so coming back simply resumes this screen.
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, 123);
    }


    // 检查权限的结果 1，已经全部授权了，不用请求权限了  0，还有未授权的权限，已发起授权请求
    public int cheackPermission() {
        List<String> permissionsList;
        // Starts at 1 and drops to 0 on the first missing permission. Below Android M there are no
        // runtime permissions, so it stays 1.
        int result = 1;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            permissionsList = new ArrayList<String>();
            for (int i = 0; i < storagePermissions.length; i++) {
                if (!StrUtils.isNull(storagePermissions[i])) {
                    if (ContextCompat.checkSelfPermission(this, storagePermissions[i]) != PackageManager.PERMISSION_GRANTED) {
                        LogUtil.w("i############" + i);
                        permissionsList.add(storagePermissions[i]);
                        result = 0;
                    }
                }
            }

        }else{
            permissionsList = null;
        }

        if (result == 0) {
            // Only the missing permissions are requested, together under code 321, and the reply
            // arrives in onRequestPermissionsResult. permissionsList is null only when result
            // stays 1, so it is never used as null here.
            ActivityCompat.requestPermissions(this, permissionsList.toArray(new String[permissionsList.size()]), 321);
        }
        return result;
    }
}
