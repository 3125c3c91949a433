/*
 * Collects an avatar image, a name and a short description for a union number, prefilling them
 * from a record in the launching intent when one exists. Tapping the avatar checks storage and
 * camera permissions, opens a single-image picker and uploads the chosen file through
 * UploadImageTask, whose outcome comes back to the handler hand. Only a prefilled record or a
 * successful upload sets isUploadUnionNumHeader and headerImgUrl. The next button needs that flag
 * plus a non-blank name and description, then posts them to alliance/createStep2 and hands the
 * reply to UnionNumRealThreeActivity. When that activity returns RESULT_OK, this one does the same
 * and closes.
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
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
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
import com.ixrator.llim.login.unit.User;
import com.ixrator.llim.me.unionnum.unit.UnionNum;
import com.ixrator.llim.view.DefaultTopView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

public class UnionNumRealTwoActivity extends BaseActivity {
    private SimpleDraweeView sdv_header;
    private EditText et_unionNumName;
    private EditText et_unionNumDesc;
    private EditText et_managerAccount;
    private Button btn_pre;
    private Button btn_next;

    private UnionNum unionNum;
    private Bundle bundle;

    /**
     * Requested together before the picker opens, since the picker can take a photo as well as
     * read files; cheackPermission asks only for the ones not yet granted.
     */
    private final String[] storagePermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
    /**
     * Full upload endpoint, passed to UploadImageTask as its second argument.
     */
    private String requestUrlUnionNumHeader = Const.BASE_URL + "Basic/uploadImg";

    /**
     * Gate for the next button: set by a prefilled record or by a successful upload reply in hand.
     */
    private boolean isUploadUnionNumHeader = false;

    /**
     * Server-side image address sent as headimg; it comes from headimg_original of a prefilled
     * record or from imageUrl2 of an upload reply, never from the local file path.
     */
    private String headerImgUrl = "";
    private boolean isHaveInfo=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadView(R.layout.activity_unionnum_real_two);
    }

    @Override
    protected void find() {
        DefaultTopView topView = new DefaultTopView(findViewById(R.id.common_top));
        topView.initLeftTop("返回", "联盟号认证");
        topView.top_left_ll.setOnClickListener(finishlistener);

        sdv_header = (SimpleDraweeView) findViewById(R.id.sdv_header);
        et_unionNumName = (EditText) findViewById(R.id.et_unionNumName);
        et_unionNumDesc = (EditText) findViewById(R.id.et_unionNumDesc);
        et_managerAccount = (EditText) findViewById(R.id.et_managerAccount);
        btn_pre = (Button) findViewById(R.id.btn_pre);
        btn_next = (Button) findViewById(R.id.btn_next);
    }

    @Override
    public void setListener() {
        sdv_header.setOnClickListener(this);
        btn_pre.setOnClickListener(this);
        btn_next.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        bundle = getIntent().getExtras();
        // Tool.checkUnionNumStatus decides from the extras whether an earlier record exists; only
        // then is the "unionNum" JSON parsed, so a first-time applicant starts with empty fields.
        isHaveInfo = Tool.checkUnionNumStatus(bundle);

        if (isHaveInfo) {
            unionNum = JSON.parseObject(bundle.getString("unionNum"), UnionNum.class);
            // The stored avatar already counts as uploaded, so the user can go on without picking
            // a new image; the preview uses headimg while the submitted value is headimg_original.
            isUploadUnionNumHeader = true;
            headerImgUrl = unionNum.getHeadimg_original();
            sdv_header.setImageURI(Uri.parse(unionNum.getHeadimg()));
            et_unionNumName.setText(unionNum.getName());
            et_unionNumDesc.setText(unionNum.getBrief());
        }

        User user = Tool.getUser();
        // The manager account is prefilled with the logged-in user's phone only when one is set.
        if (!TextUtils.isEmpty(user.getPhone())) {
            et_managerAccount.setText(user.getPhone());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sdv_header:
                // A result of 1 means all permissions are present and the picker opens at once; 0
                // means a system request is pending and onRequestPermissionsResult opens the
                // picker later under code 321.
                int ret = cheackPermission();
                if (ret == 1) {
                    Intent intent = new Intent(this, MultiImageSelectorActivity.class);
                    // Asks the picker for one image with the camera option; its result returns
                    // under request code 109.
                    intent.putExtra("show_camera", true);
                    intent.putExtra("max_select_count", 1);
                    intent.putExtra("select_count_mode", 1);
                    startActivityForResult(intent, 109);
                } else if (ret == -1) {
                    showDialogTipUserGoToAppSettting("存储和相机权限");
                }
                break;
            case R.id.btn_pre:
                finish();
                break;
            case R.id.btn_next:
                // Checks run in this order and stop at the first failure, each with its own toast;
                // name and description are trimmed, so whitespace-only input counts as empty.
                if (!isUploadUnionNumHeader) {
                    showToast("请上传联盟号头像");
                } else if (et_unionNumName.getText().toString().trim().isEmpty()) {
                    showToast("请输入联盟号名称");
                } else if (et_unionNumDesc.getText().toString().trim().isEmpty()) {
                    showToast("请输入联盟号简述");
                } else {
                    requestCreateStep2();
                }
                break;
            default:
                break;
        }
    }

    private void requestCreateStep2() {
        // The progress dialog is dismissed in every callback below.
        showDialog();

        Map<String, Object> params = new HashMap<>();
        // Sends the server image address rather than the local file, with the same trimmed texts
        // the validation just checked.
        params.put("headimg", headerImgUrl);
        params.put("name", et_unionNumName.getText().toString().trim());
        params.put("brief", et_unionNumDesc.getText().toString().trim());

        UIApplication.getInstance().getClient().post(this, "alliance/createStep2", params, new HttpCallBack() {
            @Override
            public void onSuccess(HttpResult result) {
                dismissDialog();
                // Step three reads the fee from the record createStep2 answers, which a first-time
                // applicant (unionNum "") has nowhere else; its result comes back under 801.
                bundle.putString("unionNum", result.getData());
                jumpForResult(UnionNumRealThreeActivity.class, 801, bundle);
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK, such as a cancelled picker, are ignored and leave the
        // previous avatar and flag as they were. Returning from the settings screen (request 123)
        // has no case here, so permissions are only checked again when the avatar is tapped.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 109:
                    List<String> unionNumHeaderpathList = data.getStringArrayListExtra("select_result");
                    LogUtil.w("path################" + JSON.toJSONString(unionNumHeaderpathList));
                    // The local file is previewed at once, before the upload finishes; hand clears
                    // the preview again if the upload fails.
                    sdv_header.setImageURI(Uri.parse("file://" + unionNumHeaderpathList.get(0)));
                    showDialog();
                    // 1024L is the tag that hand compares with uploadTag in each message, so only
                    // replies from this upload are acted on.
                    UploadImageTask uploadTask = new UploadImageTask(this, hand, 1024L);
                    uploadTask.execute(new String[]{unionNumHeaderpathList.get(0), requestUrlUnionNumHeader, "normal", "0"});
                    break;
                case 801:
                    // Step three completed, so this step reports RESULT_OK to its own caller and
                    // closes as well.
                    setResult(RESULT_OK);
                    finish();
                    break;
            }
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 321:
                // Below Android 6.0 nothing happens here; cheackPermission never sends a request
                // on those versions.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Opens the picker when every requested permission was granted; otherwise
                    // the user is pointed to the app settings.
                    boolean granted = grantResults.length > 0;
                    // An empty grantResults array, which Android delivers when the request is
                    // interrupted, leaves granted false and so leads to the settings dialog.
                    for (int grantResult : grantResults) {
                        granted &= grantResult == PackageManager.PERMISSION_GRANTED;
                    }
                    if (granted) {
                        Intent intent = new Intent(UnionNumRealTwoActivity.this, MultiImageSelectorActivity.class);
                        intent.putExtra("show_camera", true);
                        intent.putExtra("max_select_count", 1);
                        intent.putExtra("select_count_mode", 1);
                        startActivityForResult(intent, 109);
                    } else {
                        showDialogTipUserGoToAppSettting("存储和相机权限");
                    }

                }
                break;
        }
    }

    /**
     * Both buttons cancel the dialog; only the positive one first opens this app's settings page
     * so the user can grant the named permissions by hand.
     */
    private void showDialogTipUserGoToAppSettting(String strPermission) {
        new AlertDialog.Builder(UnionNumRealTwoActivity.this)
                .setTitle(strPermission + "权限不可用")
                .setMessage("请在-设置-应用管理-链聊-权限-中，允许使用" + strPermission)
                .setPositiveButton("立即开启",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                goToAppSetting();
                                dialog.cancel();
                            }
                        })
                .setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        }).setCancelable(true).show();
    }

    private void goToAppSetting() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package URI selects this application's details page rather than the general settings
        // list.
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, 123);
    }

    /**
     * Returns 1 when nothing needs asking, which includes every device below Android 6.0 because
     * the loop is skipped there; otherwise it asks only for the missing permissions and returns 0.
     * Example: storage granted but camera denied sends a request for CAMERA alone under code 321.
     */
    public int cheackPermission() {
        boolean isAllGranted = true;
        ArrayList<String> noPermisssionList = null;

        // 判断是否在6.0以上，如果是，需要在运行时获取权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            noPermisssionList = new ArrayList<>();
            for (int i = 0; i < storagePermissions.length; i++) {
                if (StrUtils.isNull(storagePermissions[i])) {
                    continue;
                }
                if (ContextCompat.checkSelfPermission(this, storagePermissions[i]) == PackageManager.PERMISSION_GRANTED) {
                    continue;
                }
                LogUtil.w("i############" + i);
                noPermisssionList.add(storagePermissions[i]);
                isAllGranted = false;
            }
        }

        if (isAllGranted) {
            return 1;//表示全部允许
        } else {
            // noPermisssionList is non-null here because isAllGranted can only turn false inside
            // the branch that creates the list.
            ActivityCompat.requestPermissions(this, noPermisssionList.toArray(new String[noPermisssionList.size()]), 321);
            return 0;//表示等待允许
        }
    }

    /**
     * Created on the activity's thread, so UploadImageTask's messages are handled on the main
     * looper and can update views directly.
     */
    private Handler hand = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            Bundle b = msg.getData();
            switch (msg.what) {
                case -1:// 上传失败
                    // Messages with any other uploadTag are ignored; on failure the preview is
                    // cleared and the dialog dismissed.
                    if (b.getLong("uploadTag") == 1024L) {
                        sdv_header.setImageURI((Uri) null);
                        dismissDialog();
                        showToast("图片上传失败，发送失败，请重试！");
                    }
                    break;
                case 1:// 上传成功
                    if (b.getLong("uploadTag") == 1024L) {
                        dismissDialog();
                        LogUtil.w("result#############" + b.getString("result"));

                        // The upload reply is an HttpResult JSON string; code 0 means success, and
                        // any other code shows the server message and clears the preview.
                        HttpResult result1 = JSON.parseObject(b.getString("result"), HttpResult.class);
                        if (result1.getCode() == 0) {
                            showToast("上传成功");
                            isUploadUnionNumHeader = true;

                            JSONObject json=JSON.parseObject(result1.getData());
                            // Only imageUrl2 from the reply's data object is kept; it becomes the
                            // headimg parameter of createStep2.
                            headerImgUrl = json.getString("imageUrl2");
                        } else {
                            showToast(result1.getMessage());
                            sdv_header.setImageURI((Uri) null);
                        }
                    }

                    break;
                default:
                    break;
            }
        }
    };

}
