/*
 * Drives the form that creates an agent's merchant shop or, when an "agentOpen" record arrives in
 * the extras, edits that shop. Taps open pickers for two photos, the location and the industry,
 * and the photo picks are checked against the storage and camera permissions first. Each picked
 * photo is shown at once, then uploaded by UploadImageTask, which reports back through the handler
 * `hand`; a server-accepted upload stores the returned image value and sets its upload flag.
 * Submit validates every field in a fixed order and posts to agentshop/create or agentshop/edit.
 * On success it opens AgentResultingActivity, and this form finishes with RESULT_OK once that
 * screen returns RESULT_OK.
 */
package com.ixrator.llim.me.agent.activity;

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
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ixrator.llim.R;
import com.ixrator.llim.amap.MyLocationActivity;
import com.ixrator.llim.base.BaseActivity;
import com.ixrator.llim.base.Const;
import com.ixrator.llim.base.HttpCallBack;
import com.ixrator.llim.base.HttpResult;
import com.ixrator.llim.base.LogUtil;
import com.ixrator.llim.base.StrUtils;
import com.ixrator.llim.base.UIApplication;
import com.ixrator.llim.base.UploadImageTask;
import com.ixrator.llim.me.agent.unit.AgentOpen;
import com.ixrator.llim.me.agent.unit.Industry;
import com.ixrator.llim.view.DefaultTopView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

public class AgentOpenActivity extends BaseActivity {

    /**
     * Request code for the industry picker; onActivityResult handles it only when the result is
     * RESULT_OK.
     */
    private final static int INDUSTRY_REQUESTCODE = 122;
    /**
     * Request code for the location picker; its result is matched against
     * MyLocationActivity.MYLOCATIONCODE_RESULT instead of RESULT_OK.
     */
    private final static int LOCATION_SELECT = 133;


    private EditText et_mch_account, et_mch_name, et_mch_location_detail, et_mch_maid;
    private TextView tv_mch_location, tv_mch_work;
    private SimpleDraweeView sdv_mch_header, sdv_mch_license;
    private Button btn_submit;
    /**
     * Empty until a location is picked or an edited record fills them in; submit refuses to post
     * while either one is empty.
     */
    private String lat = "", lng = "";

    /**
     * cheackPermission walks these entries in order, and the photo picker opens only when all
     * three are granted.
     */
    private final String[] storagePermissions = {
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.CAMERA"};

    /**
     * Both photos go to the same endpoint, so the handler can tell the results apart only by the
     * tag (1024 or 1025) given to UploadImageTask.
     */
    private String requestUrlHeader = Const.BASE_URL + "Basic/uploadImg",
            requestUrlLicense = Const.BASE_URL + "Basic/uploadImg";


    /**
     * Set only by a server-accepted upload or by the edit-mode prefill, and submit requires both
     * to be true.
     */
    private boolean isUploadHeader = false, isUploadLicense = false;
    /**
     * Image values that are posted as headimg and businessimg; in edit mode the preview uses
     * separate display URLs from the record instead.
     */
    private String imgUrlHeader = "", imgUrlLicense = "";
    private Industry industry;

    /**
     * Chooses the edit endpoint and adds the record id to the submitted map.
     */
    private boolean isEdit=false;
    private Bundle bundle;
    private AgentOpen agentOpen;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadView(R.layout.activity_agent_open);
    }

    @Override
    protected void find() {
        DefaultTopView tv_top = new DefaultTopView(findViewById(R.id.common_top));
        tv_top.initLeftTop("返回", "开通新商户");
        tv_top.top_left_ll.setOnClickListener(this.finishlistener);
        et_mch_account = (EditText) findViewById(R.id.et_mch_account);
        et_mch_name = (EditText) findViewById(R.id.et_mch_name);
        et_mch_location_detail = (EditText) findViewById(R.id.et_mch_location_detail);
        et_mch_maid = (EditText) findViewById(R.id.et_mch_maid);

        tv_mch_location = (TextView) findViewById(R.id.tv_mch_location);
        tv_mch_work = (TextView) findViewById(R.id.tv_mch_work);

        sdv_mch_header = (SimpleDraweeView) findViewById(R.id.sdv_mch_header);
        sdv_mch_license = (SimpleDraweeView) findViewById(R.id.sdv_mch_license);

        btn_submit = (Button) findViewById(R.id.btn_submit);
    }

    @Override
    public void setListener() {
        sdv_mch_header.setOnClickListener(this);
        sdv_mch_license.setOnClickListener(this);
        tv_mch_location.setOnClickListener(this);
        tv_mch_work.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Fills the form views, so it relies on the view fields that find assigns already being
        // set.
        bundle=getIntent().getExtras();
        if(bundle!=null){
            agentOpen= (AgentOpen) bundle.getSerializable("agentOpen");
            if(agentOpen!=null){
                isEdit=true;
                lat=agentOpen.getLat();
                lng=agentOpen.getLng();
                // Builds an Industry from the record's fields so the industry check passes and
                // cateid can be sent without picking again.
                industry=new Industry();
                industry.setId(agentOpen.getCateid());
                industry.setCatename(agentOpen.getCatename());
                industry.setMax(agentOpen.getMax());
                industry.setMin(agentOpen.getMin());

                // Treats both photos as already uploaded, so the record's existing image values
                // are resubmitted unless a new upload replaces them.
                isUploadHeader=true;
                isUploadLicense=true;
                imgUrlHeader=agentOpen.getHeadimg();
                imgUrlLicense=agentOpen.getBusinessimg();
                et_mch_account.setText(agentOpen.getPhone());
                et_mch_name.setText(agentOpen.getName());
                et_mch_location_detail.setText(agentOpen.getAddress());
                et_mch_maid.setText(agentOpen.getBrokerage());
                tv_mch_work.setTextColor(getResources().getColor(R.color.text_black));
                // With a minimum of 1 and a maximum of 5 this shows "name(1%——5%)", the same
                // format the industry picker result uses.
                tv_mch_work.setText(agentOpen.getCatename() + "(" + agentOpen.getMin() + "%——" + agentOpen.getMax() + "%)");
                sdv_mch_header.setImageURI(Uri.parse(agentOpen.getHeadimgurl()));
                sdv_mch_license.setImageURI(Uri.parse(agentOpen.getBusinessimgurl()));
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sdv_mch_header://门头照片
                // 1 opens the picker; 0 means a permission request was just started and nothing
                // else happens, so the user taps again after granting; -1 shows the settings
                // dialog.
                int sq1=cheackPermission();
                if(sq1==1) {
                    Intent intent = new Intent(this, MultiImageSelectorActivity.class);
                    intent.putExtra("show_camera", true);
                    // Single-image mode with the camera offered; request code 109 sends the result
                    // to the shop-front upload path.
                    intent.putExtra("max_select_count", 1);
                    intent.putExtra("select_count_mode", 1);
                    startActivityForResult(intent, 109);
                }else if(sq1==-1){
                    showDialogTipUserGoToAppSettting("存储和相机权限");
                }
                break;
            case R.id.sdv_mch_license://营业执照
                int sq2=cheackPermission();
                if(sq2==1) {
                    Intent intent = new Intent(this, MultiImageSelectorActivity.class);
                    intent.putExtra("show_camera", true);
                    intent.putExtra("max_select_count", 1);
                    intent.putExtra("select_count_mode", 1);
                    // Request code 110 sends the result to the license upload path.
                    startActivityForResult(intent, 110);
                }else if(sq2==-1){
                    showDialogTipUserGoToAppSettting("存储和相机权限");
                }
                break;
            case R.id.tv_mch_location://选择位置
                jumpForResult(MyLocationActivity.class, LOCATION_SELECT);
                break;
            case R.id.tv_mch_work://选择行业
                jumpForResult(IndustryListActivity.class, INDUSTRY_REQUESTCODE);
                break;
            case R.id.btn_submit://提交
                // Checks run in on-screen order, and the first failing one shows a toast, focuses
                // its field and returns without submitting.
                if (TextUtils.isEmpty(et_mch_account.getText().toString().trim())) {
                    showToast("请输入商户链聊账号");
                    et_mch_account.requestFocus();
                    return;
                }
                if (TextUtils.isEmpty(et_mch_name.getText().toString().trim())) {
                    showToast("请输入门店名称");
                    et_mch_name.requestFocus();
                    return;
                }
                if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(lng)) {
                    showToast("请选择门店位置");
                    tv_mch_location.requestFocus();
                    return;
                }
                if (TextUtils.isEmpty(et_mch_location_detail.getText().toString().trim())) {
                    showToast("请输入详细地址");
                    et_mch_location_detail.requestFocus();
                    return;
                }
                if (!isUploadHeader) {
                    showToast("请上传门头照片");
                    sdv_mch_header.requestFocus();
                    return;
                }
                if (!isUploadLicense) {
                    showToast("请上传营业执照");
                    sdv_mch_license.requestFocus();
                    return;
                }
                // This check also guarantees that submitInfo can call industry.getId() without a
                // null industry.
                if (industry == null) {
                    showToast("请选择所属行业");
                    tv_mch_work.requestFocus();
                    return;
                }
                if (TextUtils.isEmpty(et_mch_maid.getText().toString().trim())) {
                    showToast("请输入交易分佣比例");
                    et_mch_maid.requestFocus();
                    return;
                }
                submitInfo();
                break;
        }
    }

    //提交信息
    private void submitInfo() {
        // The progress dialog stays up until one of the three callbacks below dismisses it.
        showDialog();
        HashMap<String, Object> map = new HashMap<>();
        map.put("name", et_mch_name.getText().toString().trim());
        map.put("lng", lng);
        map.put("lat", lat);
        map.put("address", et_mch_location_detail.getText().toString().trim());
        map.put("headimg", imgUrlHeader);
        map.put("businessimg", imgUrlLicense);
        // The industry is sent by id only; its name and percentage range are used for display
        // alone.
        map.put("cateid", industry.getId());
        map.put("brokerage", et_mch_maid.getText().toString().trim());
        map.put("phone", et_mch_account.getText().toString().trim());
        String url="agentshop/create";
        // In edit mode the same map is sent with the record's id added, to the edit endpoint.
        if(isEdit){
            map.put("id",agentOpen.getId());
            url="agentshop/edit";
        }
        UIApplication.getInstance().getClient().post(this,url,map, new HttpCallBack() {
            @Override
            public void onSuccess(HttpResult result) {
                dismissDialog();
                // Request code 801 comes back to onActivityResult, which closes this form with
                // RESULT_OK.
                jumpForResult(AgentResultingActivity.class, 801);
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
        // This check runs separately from the RESULT_OK switch below; the picker's latitude and
        // longitude doubles are kept as strings, for example 31.2304 becomes "31.2304".
        if (resultCode == MyLocationActivity.MYLOCATIONCODE_RESULT && requestCode == LOCATION_SELECT) {
            Bundle bundle1 = data.getExtras();
            lat = String.valueOf(bundle1.getDouble("latitude"));
            lng = String.valueOf(bundle1.getDouble("longitude"));
            tv_mch_location.setTextColor(getResources().getColor(R.color.text_black));
            tv_mch_location.setText(bundle1.getString("address"));
        }


        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 109:
                    // The picker was limited to one image, so only the first path is used.
                    List<String> path = data.getStringArrayListExtra("select_result");
                    LogUtil.w("path################" + JSON.toJSONString(path));
                    // The local file is previewed at once; if the upload then fails or is
                    // rejected, the handler clears this preview.
                    sdv_mch_header.setImageURI(Uri.parse("file://" + path.get(0)));
                    showDialog();
                    // Tag 1024 marks this upload as the shop-front photo when its result reaches
                    // `hand`.
                    new UploadImageTask(this, hand, 1024L).execute(new String[]{path.get(0), requestUrlHeader, "normal", "0"});
                    break;
                case 110:
                    List<String> path2 = data.getStringArrayListExtra("select_result");
                    LogUtil.w("path################" + JSON.toJSONString(path2));
                    sdv_mch_license.setImageURI(Uri.parse("file://" + path2.get(0)));
                    showDialog();
                    // Tag 1025 marks this upload as the license photo when its result reaches
                    // `hand`.
                    new UploadImageTask(this, hand, 1025L).execute(new String[]{path2.get(0), requestUrlLicense, "normal", "0"});
                    break;
                case INDUSTRY_REQUESTCODE:
                    // Replaces any industry rebuilt from an edited record, so a newly picked
                    // cateid is the one submitted.
                    industry = (Industry) data.getSerializableExtra("industry");
                    tv_mch_work.setTextColor(getResources().getColor(R.color.text_black));
                    tv_mch_work.setText(industry.getCatename() + "(" + industry.getMin() + "%——" + industry.getMax() + "%)");
                    break;
                // The result screen returned OK, so this form passes RESULT_OK to its own caller
                // and closes.
                case 801:
                    setResult(RESULT_OK);
                    finish();
                    break;
            }
        }

    }


    /**
     * Receives the upload outcomes from UploadImageTask: what -1 is a failure and what 1 is a
     * completed request, and the "uploadTag" long in the data bundle selects which photo it
     * belongs to.
     */
    private Handler hand = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            switch (msg.what) {
                // A failure clears only the preview; the upload flag and stored value keep their
                // earlier state, so an edited record's old image still counts as uploaded.
                case -1:    //上传失败
                    if (bundle.getLong("uploadTag") == 1024) {
                        sdv_mch_header.setImageURI((Uri) null);
                        dismissDialog();
                        showToast("图片上传失败，发送失败，请重试！");
                    } else if (bundle.getLong("uploadTag") == 1025) {
                        sdv_mch_license.setImageURI((Uri) null);
                        dismissDialog();
                        showToast("图片上传失败，发送失败，请重试！");
                    }
                    break;
                case 1:     //上传成功
                    if (bundle.getLong("uploadTag") == 1024) {
                        dismissDialog();
                        LogUtil.w("result#############" + bundle.getString("result"));
                        // A completed request can still be a rejection: only code 0 counts, and
                        // then "imageUrl2" from the response's data object becomes the value that
                        // submit posts.
                        HttpResult bean = JSON.parseObject(bundle.getString("result"), HttpResult.class);
                        if (bean.getCode() == 0) {
                            showToast("上传成功");
                            isUploadHeader = true;
                            imgUrlHeader = JSON.parseObject(bean.getData()).getString("imageUrl2");
                        } else {
                            showToast(bean.getMessage());
                            sdv_mch_header.setImageURI((Uri) null);
                        }
                    } else if (bundle.getLong("uploadTag") == 1025) {
                        dismissDialog();
                        LogUtil.w("result#############" + bundle.getString("result"));
                        HttpResult bean = JSON.parseObject(bundle.getString("result"), HttpResult.class);
                        if (bean.getCode() == 0) {
                            showToast("上传成功");
                            isUploadLicense = true;
                            imgUrlLicense = JSON.parseObject(bean.getData()).getString("imageUrl2");
                        } else {
                            showToast(bean.getMessage());
                            sdv_mch_license.setImageURI((Uri) null);
                        }
                    }

                    break;
            }
        }

    };

    /**
     * 提示用户去应用设置界面手动开启权限
     */
    private void showDialogTipUserGoToAppSettting(String title) {
        // The argument is used in both texts; for example "存储和相机权限" gives the title
        // "存储和相机权限权限不可用".
        new AlertDialog.Builder(this)
                .setTitle(title+"权限不可用")
                .setMessage("请在-设置-应用管理-链聊-权限-中，允许使用"+title)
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
                }).setCancelable(true).show();
    }
    /**
     * 跳转到应用程序设置界面
     */
    private void goToAppSetting() {
        // Opens the system details page for this app's package; request code 123 has no case in
        // onActivityResult, so returning from settings does nothing, and the user taps the photo
        // again.
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", this.getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, 123);
    }

    /**
     * 检查存储和相机权限，缺少时发起申请
     * 返回1表示已全部授予，0表示已发起申请，-1表示申请过却被永久拒绝，只能到设置中开启
     */
    public int cheackPermission() {

        // Stays 1 below Android M, where no runtime check is made and the picker opens straight
        // away.
        int result = 1;
        List<String> permissionsList = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            permissionsList = new ArrayList<>();
            for (int i = 0; i < storagePermissions.length; i++) {
                if (!StrUtils.isNull(storagePermissions[i])) {
                    int sq = PackageManager.PERMISSION_GRANTED;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        sq = ContextCompat.checkSelfPermission(this, storagePermissions[i]);
                    }
                    // A denied permission whose "asked_" flag is saved and for which the system
                    // gives no rationale returns -1 at once, before any later permission in the
                    // list is checked or requested.
                    if (sq != PackageManager.PERMISSION_GRANTED) {
                        // Asked before, and the system gives no rationale: refused for good.
                        if (UIApplication.getInstance().getBooleanValue("asked_" + storagePermissions[i])
                                && !ActivityCompat.shouldShowRequestPermissionRationale(this, storagePermissions[i])) {
                            return -1;
                        }
                        // On a first denial the rationale is false but no "asked_" flag is saved
                        // yet, so the permission is queued for a request instead of returning -1.
                        result = 0;
                        LogUtil.w("i############" + i);
                        permissionsList.add(storagePermissions[i]);
                    }
                }
            }

        }
        // Each queued permission is marked as asked before the single request with code 321, and
        // that mark is what enables the -1 path on a later tap.
        if (result == 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                for (String permission : permissionsList) {
                    UIApplication.getInstance().saveValue("asked_" + permission, true);
                }
                ActivityCompat.requestPermissions(this,
                        permissionsList.toArray(new String[permissionsList.size()]),
                        321);
            }
        }
        return result;
    }
}
