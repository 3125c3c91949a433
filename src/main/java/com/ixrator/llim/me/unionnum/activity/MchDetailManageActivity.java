/*
 * Lets a merchant edit the shop name, description and up to six shop images, starting from a JSON
 * object passed in the "data" extra. initData fills the fields from that JSON, and the first
 * onWindowFocusChanged, once the scroll view has a width, sizes the add button and loads the
 * existing "shop_img" entries through addImage. New images are chosen in a multi-image selector
 * after a runtime permission check, uploaded by UploadImageTask, and reported to the Handler,
 * which adds each successful one to the strip. The thumbnails in ll_imgs and the entries of
 * imgArray stay index-aligned, with the add button as the last child; submitInfo joins the upload
 * URLs and posts everything to "shop/editDetail".
 */
package com.ixrator.llim.me.unionnum.activity;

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
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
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
import com.ixrator.llim.view.DefaultTopView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

/**
 * 描述：商户管理
 */
public class MchDetailManageActivity extends BaseActivity {
    /**
     * Checked together by cheackPermission; all three must be granted before the image selector
     * opens.
     */
    private final String[] storagePermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    private Bundle bundle;
    /**
     * Parsed "data" extra; it fills the form, supplies the existing images and is the baseline the
     * edited name is compared with in submitInfo.
     */
    private JSONObject jsonObject;

    private EditText et_mch_dec, et_mch_name;//商户简介，商户名称
    private TextView tv_user_name, tv_user__auth_status, tv_user_good;//用户名，是否已认证，点赞数
    private TextView tv_max_modify_name_count, tv_max_upload_count;//最大修改名称次数，最大图片上传数量
    private SimpleDraweeView sdv_user_header, sdv_mch_add;//用户头像，添加图片
    private Button btn_submit;//确认修改
    private LinearLayout ll_imgs;//展示上传图片的容器
    private HorizontalScrollView hscroll;//存容器的滚动控件

    /**
     * Upload endpoint handed to UploadImageTask for each picked image.
     */
    private String requestUrlHeader = Const.BASE_URL + "Basic/uploadImg";
    /**
     * Each entry holds a view_url and an upload_url and sits at the same index as its thumbnail in
     * ll_imgs.
     */
    private JSONArray imgArray = new JSONArray();//最终需要保存的图片路径的集合

    private boolean shouldLoadImgs = true;//是否是需要加载图片到容器中

    /**
     * Receives UploadImageTask results: msg.what 1 is success and -1 is failure, and only messages
     * whose uploadTag equals the 1024 tag given to the task are acted on.
     */
    private Handler hand = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle b = msg.getData();
            switch (msg.what) {
                case 1:
                    // 成功
                    long tag = b.getLong("uploadTag");
                    if (tag == 1024) {//1024标识是上传图片
                        dismissDialog();
                        LogUtil.w("result#############" + b.getString("result"));
                        // The result string is parsed as an HttpResult; code 0 means success, and
                        // its data carries imageUrl, which becomes the displayed URL, and
                        // imageUrl2, which becomes the URL sent on submit.
                        HttpResult r = JSON.parseObject(b.getString("result"), HttpResult.class);
                        if (r.getCode() == 0) {
                            addImage(JSON.parseObject(r.getData()).getString("imageUrl"), JSON.parseObject(r.getData()).getString("imageUrl2"));
                        } else {
                            showToast(r.getMessage());
                        }
                    }

                    break;
                case -1:
                    // 失败
                    long tag1 = b.getLong("uploadTag");
                    if (tag1 == 1024) {//1024标识是上传图片
                        dismissDialog();
                        showToast("图片上传失败，发送失败，请重试！");
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadView(R.layout.activity_mch_detail_manage);
    }

    @Override
    protected void find() {
        DefaultTopView top = new DefaultTopView(findViewById(R.id.common_top));
        top.initLeftTop("返回", "商家管理");
        top.top_left_ll.setOnClickListener(finishlistener);
        et_mch_dec = findViewById(R.id.et_mch_dec);
        et_mch_name = findViewById(R.id.et_mch_name);
        tv_user_name = findViewById(R.id.tv_user_name);
        tv_user__auth_status = findViewById(R.id.tv_user__auth_status);
        tv_user_good = findViewById(R.id.tv_user_good);
        tv_max_modify_name_count = findViewById(R.id.tv_max_modify_name_count);
        tv_max_upload_count = findViewById(R.id.tv_max_upload_count);
        sdv_user_header = findViewById(R.id.sdv_user_header);
        sdv_mch_add = findViewById(R.id.sdv_mch_add);
        btn_submit = findViewById(R.id.btn_submit);
        ll_imgs = findViewById(R.id.ll_imgs);
        hscroll = findViewById(R.id.hscroll);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // hscroll has a width only after layout, which is why sizing happens here rather than in
        // find; if the scroll is 720 px wide and dip2px returns 28, the button is 120 - 20 - 14 =
        // 86 px square, the same size as each photo built in addImage.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) sdv_mch_add.getLayoutParams();
        int margin = Tool.dip2px(this, 14);
        lp.width = hscroll.getWidth() / 6 - 20 - margin / 2;
        lp.height = hscroll.getWidth() / 6 - 20 - margin / 2;
        sdv_mch_add.setLayoutParams(lp);
        // Window focus can change many times; without this flag the server images would be
        // appended again on every focus gain.
        if (shouldLoadImgs) {
            shouldLoadImgs = false;//首次进入，先从后台取回图片信息，加载到容器中
            // Entries use the same view_url and upload_url keys that addImage stores in imgArray.
            JSONArray jsonArray = jsonObject.getJSONArray("shop_img");
            if (jsonArray != null && jsonArray.size() > 0) {
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject json = jsonArray.getJSONObject(i);
                    addImage(json.getString("view_url"),json.getString("upload_url"));
                }
            }
        }
    }

    @Override
    public void setListener() {
        sdv_mch_add.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        bundle = getIntent().getExtras();
        // Without the "data" extra, jsonObject stays null and the form is left empty.
        if (bundle != null && bundle.containsKey("data")) {
            jsonObject = JSON.parseObject(bundle.getString("data"));
            if (jsonObject != null) {
                et_mch_dec.setText(jsonObject.getString("des"));
                et_mch_name.setText(jsonObject.getString("name"));
                tv_user_name.setText(jsonObject.getString("nick_name"));
                // The status text is fixed here rather than read from the JSON.
                tv_user__auth_status.setText("已认证");
                tv_user_good.setText(jsonObject.getString("ups"));
                sdv_user_header.setImageURI(Uri.parse(jsonObject.getString("head_img")));
                String maxModifyCount = jsonObject.getString("edit_total");
                SpannableString ssb = new SpannableString("一个月只能改" + maxModifyCount + "次");
                ForegroundColorSpan fcs = new ForegroundColorSpan(getResources().getColor(R.color.text_red));
                // The span colours only the count: it starts after the six-character prefix and
                // covers maxModifyCount.length() characters, so an edit_total of "3" colours the
                // range 6 to 7.
                ssb.setSpan(fcs, "一个月只能改".length(), "一个月只能改".length() + maxModifyCount.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_max_modify_name_count.setText(ssb);
                // Fixed limit, matching the child count of 7 (six images plus the add button)
                // checked in addImage.
                String maxUploadCount = "6";//最多6个图片
                SpannableString ss = new SpannableString("支持图片和15秒短视频，最多共支持" + maxUploadCount + "个");
                ForegroundColorSpan fc = new ForegroundColorSpan(getResources().getColor(R.color.text_red));
                ss.setSpan(fc, "支持图片和15秒短视频，最多共支持".length(), "支持图片和15秒短视频，最多共支持".length() + maxUploadCount.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_max_upload_count.setText(ss);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit://商户管理保存提交
                // The name is checked before the description; the first empty field takes focus
                // and stops the submit.
                if (TextUtils.isEmpty(et_mch_name.getText().toString().trim())) {
                    showToast("请输入门店名称");
                    et_mch_name.requestFocus();
                    return;
                } else if (TextUtils.isEmpty(et_mch_dec.getText().toString().trim())) {
                    showToast("请输入简介");
                    et_mch_dec.requestFocus();
                    return;
                }
                submitInfo();
                break;
            case R.id.sdv_mch_add://添加图片
                // Return codes: 1 all granted, 0 a permission request was just issued and this
                // click does nothing more, -1 permanently refused and only the settings dialog is
                // shown.
                int p = cheackPermission();
                if (p == 1) {
                    Intent intent1 = new Intent(this, MultiImageSelectorActivity.class);
                    intent1.putExtra("show_camera", true);
                    // One image per pick, so every selection leads to one upload and at most one
                    // addImage call.
                    intent1.putExtra("max_select_count", 1);
                    intent1.putExtra("select_count_mode", 1);
                    // Request code 109 is matched in onActivityResult to start the upload.
                    startActivityForResult(intent1, 109);
                } else if (p == -1) {
                    showDialogTipUserGoToAppSettting("存储和相机权限");
                }
                break;
        }
    }

    //提交商户管理的数据
    private void submitInfo() {
        showDialog();
        HashMap<String, Object> map = new HashMap<>();
        // An unchanged name is sent as an empty string, so a name is only sent when it differs
        // from the one loaded.
        if (et_mch_name.getText().toString().trim().equals(jsonObject.getString("name"))) {
            map.put("shop_name", "");
        } else {
            map.put("shop_name", et_mch_name.getText().toString().trim());
        }
        map.put("des", et_mch_dec.getText().toString().trim());
        String imgStr = "";
        // Two entries with upload URLs a and b build "a,b," and the trailing comma is cut to give
        // "a,b"; with no images, img stays an empty string.
        if (imgArray != null && imgArray.size() > 0) {
            String tempStr = "";
            for (int i = 0; i < imgArray.size(); i++) {
                JSONObject json1 = imgArray.getJSONObject(i);
                tempStr += json1.getString("upload_url") + ",";
            }
            imgStr = tempStr.substring(0, tempStr.length() - 1);
        }
        map.put("img", imgStr);
        UIApplication.getInstance().getClient().post(this, "shop/editDetail", map, new HttpCallBack() {
            @Override
            public void onSuccess(HttpResult result) {
                dismissDialog();
                showToast("保存成功");
                // The screen closes on success without setting a result for the caller.
                finish();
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
        // Only RESULT_OK is handled, so a cancelled selector changes nothing.
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case 109:
                        //选择图片之后回调
                        // 获取返回的图片列表
                        List<String> path = data.getStringArrayListExtra("select_result");
                        LogUtil.w("path################" + JSON.toJSONString(path));
                        showDialog();
                        // Only the first selected path is uploaded; the 1024 tag routes the answer
                        // to the Handler branch, which also dismisses the dialog shown just above.
                        new UploadImageTask(this, hand, 1024L).execute(path.get(0), requestUrlHeader, "normal","0");
                        break;
                    // A RESULT_OK for request code 801 is passed on to this activity's caller, and
                    // the screen closes.
                    case 801:
                        setResult(RESULT_OK);
                        finish();
                        break;
                }
                break;
        }
    }

    //向容器中添加一个图片,viewUrl用于显示，uploadUrl用于回传给后台
    private void addImage(String viewUrl,String uploadUrl) {
        // w is the outer cell (with a 20 px right margin) and the photo is w - margin/2 square at
        // the bottom-left, so the margin-sized delete icon at the top-right hangs half outside the
        // photo; with w 100 and margin 28 the photo is 86 px and the icon 28 px.
        int w = hscroll.getWidth() / 6 - 20;
        int margin = Tool.dip2px(this, 14);
        int innerWidth = w - margin / 2;
        // The add button is the last child, so its index is where a new image goes, pushing the
        // button right; with two images plus the button the count is 3 and the new image lands at
        // 2.
        int lastPosition = ll_imgs.getChildCount() - 1;//先取中加号的indx
        if (lastPosition < 0) {
            lastPosition = 0;
        }
        // Used only for the insertions into ll_imgs and imgArray below; the delete handler looks
        // up the current position instead.
        final int deleteIndex = lastPosition;//第一个添加进去是0位置
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, w);
        params.rightMargin = 20;

        final RelativeLayout rl = new RelativeLayout(this);
        rl.setLayoutParams(params);
        SimpleDraweeView simpleDraweeView = new SimpleDraweeView(this);
        RelativeLayout.LayoutParams lpPhoto = new RelativeLayout.LayoutParams(innerWidth, innerWidth);
        lpPhoto.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lpPhoto.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        simpleDraweeView.setLayoutParams(lpPhoto);
        GenericDraweeHierarchy hierarchy = GenericDraweeHierarchyBuilder.newInstance(getResources())
                .setRoundingParams(RoundingParams.fromCornersRadius(20f)) // 圆角的度数
                .build();
        simpleDraweeView.setHierarchy(hierarchy);
        simpleDraweeView.setImageURI(Uri.parse(viewUrl));


        ImageView imageView = new ImageView(this);
        RelativeLayout.LayoutParams lpDelete = new RelativeLayout.LayoutParams(margin, margin);
        lpDelete.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lpDelete.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        imageView.setLayoutParams(lpDelete);
        imageView.setImageResource(R.drawable.mch_imgs_delete);

        rl.addView(simpleDraweeView);
        rl.addView(imageView);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 按当前位置删除，前面的图片可能已被删除
                int index = ll_imgs.indexOfChild(rl);
                if (index < 0) {
                    return;
                }
                ll_imgs.removeViewAt(index);
                // imgArray was inserted at the same index as the view, so removing both at one
                // index keeps them aligned.
                imgArray.remove(index);
                // Any deletion drops below the six-image limit, so the add button comes back.
                if (sdv_mch_add.getVisibility() == View.GONE) {
                    sdv_mch_add.setVisibility(View.VISIBLE);
                }
            }
        });
        ll_imgs.addView(rl, deleteIndex);//始终添加到添加图片按钮的前面
        JSONObject json = new JSONObject();
        json.put("view_url",viewUrl);
        json.put("upload_url",uploadUrl);
        imgArray.add(deleteIndex, json);
        // Six images plus the add button make seven children; reaching that hides the button so no
        // seventh image can be picked.
        if (ll_imgs.getChildCount() == 7) {//最多6张图片，最后一张是添加图片的按钮
            sdv_mch_add.setVisibility(View.GONE);
        }
    }

    /**
     * 提示用户手动打开权限
     */
    private void showDialogTipUserGoToAppSettting(String permissionName) {
        // Shown when cheackPermission reports a permanent refusal; the positive button opens this
        // app's system settings page.
        new AlertDialog.Builder(this)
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
                }).setCancelable(true).show();
    }

    // 跳转到当前应用的设置界面
    private void goToAppSetting() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        // Request code 123 is not matched in onActivityResult, so coming back from settings
        // triggers nothing; the user taps the add button again.
        startActivityForResult(intent, 123);
    }

    /**
     * 描述：检测权限，缺少的权限会一并申请
     *
     * @return 1 权限都已具备，0 缺少权限并已发起申请，-1 申请过却被永久拒绝，只能到设置中开启
     */
    public int cheackPermission() {
        // Below Android M permissions are granted at install time, so 1 is returned without
        // checking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> lackedPermission = new ArrayList<>();
            for (int i = 0; i < storagePermissions.length; i++) {
                // Every missing permission is collected, so a single request can ask for all of
                // them at once.
                if (!StrUtils.isNull(storagePermissions[i]) && ContextCompat.checkSelfPermission(this, storagePermissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    LogUtil.w("i############" + i);
                    lackedPermission.add(storagePermissions[i]);
                    // Asked before, and the system gives no rationale: refused for good.
                    if (UIApplication.getInstance().getBooleanValue("asked_" + storagePermissions[i])
                            && !ActivityCompat.shouldShowRequestPermissionRationale(this, storagePermissions[i])) {
                        return -1;
                    }
                }
            }
            // Marking each requested permission as asked lets later checks tell a first request
            // apart from a permanent refusal.
            if (!lackedPermission.isEmpty()) {
                for (String permission : lackedPermission) {
                    UIApplication.getInstance().saveValue("asked_" + permission, true);
                }
                // All missing permissions are requested together under request code 321.
                ActivityCompat.requestPermissions(this, lackedPermission.toArray(new String[lackedPermission.size()]), 321);
                return 0;
            }
            // 权限都已经有了
            return 1;
        } else {
            return 1;
        }
    }
}
