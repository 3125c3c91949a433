/*
 * Collects a shop's name, map location, street address, two uploaded photos and industry, submits
 * them to create or edit the shop, then takes a fee by wallet balance, WeChat or Alipay before
 * opening the result screen. On start it loads the wallet balance and, when the launching extras
 * carry a shop with an id, pre-fills the form in edit mode. Photo taps check permissions and open
 * a picker, and onActivityResult uploads the chosen file, whose outcome reaches the hand handler.
 * Submit validates the form and then chains submitInfo, payMchRealFee, an optional password check,
 * httpRegister and handRegisterData. The chain shares lat/lng, the upload flags and URLs,
 * industry, isPay, payType and mchId, and a registered pay-ok broadcast also leads to the result
 * screen.
 */
package com.ixrator.llim.me.unionnum.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ixrator.llim.R;
import com.ixrator.llim.amap.MyLocationActivity;
import com.ixrator.llim.base.BaseActivity;
import com.ixrator.llim.base.Const;
import com.ixrator.llim.base.HttpCallBack;
import com.ixrator.llim.base.HttpResult;
import com.ixrator.llim.base.IToast;
import com.ixrator.llim.base.LogUtil;
import com.ixrator.llim.base.StrUtils;
import com.ixrator.llim.base.Tool;
import com.ixrator.llim.base.UIApplication;
import com.ixrator.llim.base.UploadImageTask;
import com.ixrator.llim.login.unit.User;
import com.ixrator.llim.me.agent.activity.AgentResultingActivity;
import com.ixrator.llim.me.agent.unit.Industry;
import com.ixrator.llim.me.member.unit.PayHttp;
import com.ixrator.llim.me.member.unit.PayResult;
import com.ixrator.llim.me.safe.activity.RealNameActivity;
import com.ixrator.llim.me.unionnum.unit.MchInfo;
import com.ixrator.llim.me.unit.AccountInfo;
import com.ixrator.llim.me.unit.UserConfig;
import com.ixrator.llim.view.DefaultTopView;
import com.ixrator.llim.view.keyboard.PayFragment;
import com.ixrator.llim.view.keyboard.PayPwdView;
import com.tencent.mm.sdk.modelpay.PayReq;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.json.JSONException;

/**
 * 开通/编辑商户
 */
public class MchOpenActivity extends BaseActivity {
    /**
     * Form inputs; et_mch_maid is looked up in find but never read or filled in this class.
     */
    private EditText et_mch_account,et_mch_name,et_mch_location_detail,et_mch_maid;
    private TextView tv_mch_location,tv_mch_work,wall_money_tv;
    private SimpleDraweeView sdv_mch_header,sdv_mch_license;
    private Button btn_submit;
    private RelativeLayout wall_rl,weixin_rl,alpay_rl;
    private ImageView wall_iv,weixin_iv,alpay_iv;
    /**
     * Request codes told apart in onActivityResult; 109, 110 and 801 are used inline for the two
     * photo pickers and the result screen.
     */
    private static final int INDUSTRY_REQUESTCODE = 122; // 所属行业
    private static final int LOCATION_SELECT = 133;
    /**
     * Stay empty until a location is picked or pre-filled; submit validation rejects the form
     * while either one is empty.
     */
    private String lat = "",lng = "";
    /**
     * Requested together by cheackPermission before the image picker opens, because the picker may
     * also use the camera.
     */
    private final String[] storagePermissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
    };
    /**
     * Null until an industry is picked or rebuilt from an edited shop; submit refuses to proceed
     * while it is null, and its id is sent as cateid.
     */
    private Industry industry;
    /**
     * Both photos post to the same upload endpoint; the two fields only keep the header and
     * license calls separate.
     */
    private String requestUrlHeader=Const.BASE_URL+"Basic/uploadImg";//图片上传
    private String requestUrlLicense=Const.BASE_URL+"Basic/uploadImg";//图片上传
    /**
     * Set true only by a successful upload response or by edit-mode pre-fill, and they gate
     * submission.
     */
    private boolean isUploadHeader=false,isUploadLicense=false;
    /**
     * Server-side image values taken from the upload response's imageUrl2, sent as headimg and
     * businessimg.
     */
    private String imgUrlHeader="",imgUrlLicense="";
    /**
     * Chooses shop/edit over shop/create, and makes back navigation return RESULT_OK; it also
     * becomes true after a first successful submit, so a later resubmission edits the same shop.
     */
    private boolean isEdit = false;
    private MchInfo mchInfo;
    private TextView tv_money;
    private AccountInfo accountInfo;
    /**
     * Launch extras, kept so they can be handed on unchanged to the result screen.
     */
    private Bundle bundle;
    /**
     * Id of the shop being edited, or the id returned by shop/create when the response carries
     * one.
     */
    private String mchId="";
    /**
     * Defaults to 3, which matches the wallet row; httpRegister overwrites it with 0 when isPay is
     * "1".
     */
    private int payType = 3;//支付类型 1微信支付,2支付宝支付,3钱包支付
    private UserConfig userConfig;
    private PayFragment fragment;
    /**
     * "1" means the shop's fee is already settled; it starts at "0" and only edit-mode pre-fill
     * replaces it.
     */
    private String isPay="0";
    private static final int SDK_PAY_FLAG = 1;
    private mBroadcastReceiver broadcastReceiver;
    /**
     * Receives UploadImageTask results; what 1 means the request finished and -1 means it failed,
     * and uploadTag 1024 or 1025 matches the tag passed for the header or license upload.
     */
    private Handler hand=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            switch (msg.what) {
                case 1:// 图片上传完成
                    // A finished request can still be refused: only code 0 marks the photo
                    // uploaded and stores its URL, while any other code shows the server message
                    // and clears the preview so the user sees the photo must be chosen again.
                    if (bundle.getLong("uploadTag") == 1024) {
                        dismissDialog();
                        LogUtil.w("result#############"+bundle.getString("result"));
                        HttpResult httpResult=JSON.parseObject(bundle.getString("result"),HttpResult.class);
                        if(httpResult.getCode()==0){
                            showToast("上传成功");
                            isUploadHeader=true;
                            JSONObject jsonObject=JSON.parseObject(httpResult.getData());
                            imgUrlHeader=jsonObject.getString("imageUrl2");
                        }else{
                            showToast(httpResult.getMessage());
                            sdv_mch_header.setImageURI((Uri) null);
                        }
                    } else if (bundle.getLong("uploadTag") == 1025) {
                        dismissDialog();
                        LogUtil.w("result#############"+bundle.getString("result"));
                        HttpResult httpResult=JSON.parseObject(bundle.getString("result"),HttpResult.class);
                        if(httpResult.getCode()==0){
                            showToast("上传成功");
                            isUploadLicense=true;
                            JSONObject jsonObject=JSON.parseObject(httpResult.getData());
                            imgUrlLicense=jsonObject.getString("imageUrl2");
                        }else{
                            showToast(httpResult.getMessage());
                            sdv_mch_license.setImageURI((Uri) null);
                        }
                    }
                    break;
                case -1: // 图片上传失败
                    // A transport failure clears the preview but leaves the matching upload flag
                    // and URL as they were.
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
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadView(R.layout.activity_mch_open);
    }
    @Override
    protected void find() {
        // The top bar's back area goes to onClick, where top_left_ll is handled like
        // onBackPressed.
        DefaultTopView defaultTopView=new DefaultTopView(findViewById(R.id.common_top));
        defaultTopView.initLeftTop("返回", "开通新商户");
        defaultTopView.top_left_ll.setOnClickListener(this);

        et_mch_account=(EditText)findViewById(R.id.et_mch_account);//商户账号
        et_mch_name=(EditText)findViewById(R.id.et_mch_name);//商户名称
        et_mch_location_detail=(EditText)findViewById(R.id.et_mch_location_detail);//详细地址
        et_mch_maid=(EditText)findViewById(R.id.et_mch_maid);
        tv_mch_location=(TextView)findViewById(R.id.tv_mch_location);//店铺地址
        tv_mch_work=(TextView)findViewById(R.id.tv_mch_work);//所属行业
        sdv_mch_header=(SimpleDraweeView)findViewById(R.id.sdv_mch_header);//门店照片
        sdv_mch_license=(SimpleDraweeView)findViewById(R.id.sdv_mch_license);//营业执照
        btn_submit=(Button)findViewById(R.id.btn_submit);
        tv_money=(TextView)findViewById(R.id.tv_money);
        wall_money_tv=(TextView)findViewById(R.id.wall_money_tv);
        wall_rl=(RelativeLayout)findViewById(R.id.wall_rl);
        weixin_rl=(RelativeLayout)findViewById(R.id.weixin_rl);
        alpay_rl=(RelativeLayout)findViewById(R.id.alpay_rl);
        wall_iv=(ImageView)findViewById(R.id.wall_iv);
        weixin_iv=(ImageView)findViewById(R.id.weixin_iv);
        alpay_iv=(ImageView)findViewById(R.id.alpay_iv);
    }

    @Override
    public void setListener() {
        sdv_mch_header.setOnClickListener(this);
        sdv_mch_license.setOnClickListener(this);
        tv_mch_location.setOnClickListener(this);
        tv_mch_work.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        weixin_rl.setOnClickListener(this);
        alpay_rl.setOnClickListener(this);
        wall_rl.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The balance request starts first so the wallet row can show the amount while the form is
        // filled.
        httpWall();
        broadcastReceiver = new mBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        // Any broadcast with this action makes the receiver open the result screen, which is how
        // this screen moves on after a WeChat payment.
        filter.addAction("com.lslm.ewm.PAY_OK");
        registerReceiver(broadcastReceiver, filter);
        bundle=getIntent().getExtras();
        if(bundle!=null){
            // The shop arrives as a JSON string extra; only a parsed shop with a non-null id
            // switches on edit mode.
            mchInfo=JSON.parseObject(bundle.getString("mchInfo"),MchInfo.class);
            if(mchInfo!=null&&mchInfo.getId()!=null){
                isEdit=true;
                isPay=mchInfo.getIspay();
                lat = mchInfo.getLat();
                lng = mchInfo.getLng();
                mchId=mchInfo.getId();
                // Rebuilds the industry from the shop's own fields so submit validation passes and
                // cateid is sent without picking again.
                industry=new Industry();
                industry.setId(mchInfo.getCateid());
                industry.setCatename(mchInfo.getCatename());
                industry.setMax(mchInfo.getMax());
                industry.setMin(mchInfo.getMin());

                // The stored headimg and businessimg values are what gets submitted back, while
                // the *url variants are only loaded into the previews.
                isUploadHeader=true;
                isUploadLicense=true;
                imgUrlHeader=mchInfo.getHeadimg();
                imgUrlLicense=mchInfo.getBusinessimg();
                tv_money.setText(mchInfo.getPrice()+"元");
                et_mch_account.setText(mchInfo.getPhone());
                et_mch_name.setText(mchInfo.getName());
                et_mch_location_detail.setText(mchInfo.getAddress());
                tv_mch_work.setTextColor(getResources().getColor(R.color.text_black));
                // The label shows the shop's brokerage percent here, whereas a fresh industry
                // selection shows its normal percent.
                tv_mch_work.setText(mchInfo.getCatename()+"("+mchInfo.getBrokerage()+"%)");
                sdv_mch_header.setImageURI(Uri.parse(mchInfo.getHeadimgurl()));
                sdv_mch_license.setImageURI(Uri.parse(mchInfo.getBusinessimgurl()));
            }else if(mchInfo!=null&&mchInfo.getPrice()!=null){
                tv_money.setText(mchInfo.getPrice()+"元");
            }
        }
    }

    @Override
    public void onBackPressed() {
        // An edit returns RESULT_OK to the caller, while a new shop finishes with the default
        // result.
        if(isEdit){
            setResult(Activity.RESULT_OK);
            finish();
        }else{
            finish();
        }
    }
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.top_left_ll:
                if(isEdit){
                    setResult(Activity.RESULT_OK);
                    finish();
                }else{
                    finish();
                }
                break;
            case R.id.sdv_mch_header:
                // cheackPermission returns 1 when everything is granted, -1 when some permission
                // was refused for good, and 0 after it has just asked; on 0 nothing opens, and the
                // user taps again after answering.
                int  resultStoragePermessions=cheackPermission();
                if(resultStoragePermessions==1){
                    // Single-image picker with a camera entry; request code 109 is for the
                    // shop-front photo and 110 for the business license.
                    intent = new Intent(this, MultiImageSelectorActivity.class);
                    intent.putExtra("show_camera", true);
                    intent.putExtra("max_select_count", 1);
                    intent.putExtra("select_count_mode", 1);
                    startActivityForResult(intent, 109);
                }else if(resultStoragePermessions==-1){
                    showDialogTipUserGoToAppSettting("存储和相机权限");
                }
                break;
            case R.id.sdv_mch_license:
                int  resultStoragePermessions2=cheackPermission();
                if(resultStoragePermessions2==1){
                    intent = new Intent(this, MultiImageSelectorActivity.class);
                    intent.putExtra("show_camera", true);
                    intent.putExtra("max_select_count", 1);
                    intent.putExtra("select_count_mode", 1);
                    startActivityForResult(intent, 110);
                }else if(resultStoragePermessions2==-1){
                    showDialogTipUserGoToAppSettting("存储和相机权限");
                }
                break;
            case R.id.tv_mch_location:
                jumpForResult(MyLocationActivity.class, LOCATION_SELECT);
                break;
            case R.id.tv_mch_work:
                jumpForResult(IndustryListMchActivity.class, INDUSTRY_REQUESTCODE);
                break;
            case R.id.btn_submit:
                // Checks run in form order and stop at the first failure, which shows a toast and
                // focuses that field. For example, a name with no location picked shows "请选择门店位置"
                // and never reaches submitInfo.
                if(TextUtils.isEmpty(et_mch_name.getText().toString().trim())){
                    showToast("请输入门店名称");
                    et_mch_name.requestFocus();
                }else if(TextUtils.isEmpty(lat)||TextUtils.isEmpty(lng)){
                    showToast("请选择门店位置");
                    tv_mch_location.requestFocus();
                }else if(TextUtils.isEmpty(et_mch_location_detail.getText().toString().trim())){
                    showToast("请输入详细地址");
                    et_mch_location_detail.requestFocus();
                }else if(!isUploadHeader){
                    showToast("请上传门头照片");
                    sdv_mch_header.requestFocus();
                }else if(!isUploadLicense){
                    showToast("请上传营业执照");
                    sdv_mch_license.requestFocus();
                }else if(industry==null){
                    showToast("请选择所属行业");
                    tv_mch_work.requestFocus();
                }else{
                    submitInfo();
                }

                break;
            case R.id.weixin_rl:
                // The three payment rows act as one radio group: each click sets payType and shows
                // only its own check icon.
                payType = 1;
                wall_iv.setVisibility(View.GONE);
                alpay_iv.setVisibility(View.GONE);
                weixin_iv.setVisibility(View.VISIBLE);
                break;
            case R.id.alpay_rl:
                payType = 2;
                wall_iv.setVisibility(View.GONE);
                alpay_iv.setVisibility(View.VISIBLE);
                weixin_iv.setVisibility(View.GONE);
                break;
            case R.id.wall_rl:
                payType = 3;
                wall_iv.setVisibility(View.VISIBLE);
                alpay_iv.setVisibility(View.GONE);
                weixin_iv.setVisibility(View.GONE);
                break;
        }
    }
    //提交信息
    private void submitInfo() {
        // The loading dialog stays up until one of the three callbacks dismisses it.
        showDialog();
        String url;
        HashMap<String,Object> param=new HashMap<>();
        param.put("name",et_mch_name.getText().toString().trim());
        param.put("lng",lng);
        param.put("lat",lat);
        param.put("address",et_mch_location_detail.getText().toString().trim());
        param.put("headimg",imgUrlHeader);
        param.put("businessimg",imgUrlLicense);
        param.put("cateid",industry.getId());
        // Editing adds the shop id and posts to shop/edit, otherwise the same fields go to
        // shop/create.
        if(isEdit){
            param.put("id",mchId);
            url="shop/edit";
        }else{
            url="shop/create";
        }
        UIApplication.getInstance().getClient().post(this, url, param, new HttpCallBack() {
            @Override
            public void onSuccess(HttpResult t) {
                dismissDialog();
                // From here on, any resubmission edits the shop rather than creating another one.
                isEdit=true;
                // A data value of "[]" carries no object, so mchId is only replaced when the
                // response is an object holding an id.
                if(!t.getData().equals("[]")){
                    JSONObject jsonObject=JSON.parseObject(t.getData());
                    if(jsonObject!=null){
                        if(jsonObject.containsKey("id")) {
                            mchId = jsonObject.getString("id");
                        }
                    }
                }
                // A shop whose fee is already settled goes straight to the result screen;
                // otherwise payment starts.
                if(isPay.equals("1")){
                    goUnionResultActivity();
                }else{
                    payMchRealFee();
                }
            }
            @Override
            public void onFailure(HttpResult t) {
                dismissDialog();
                showToast(t.getMessage());
            }
            @Override
            public void onFailure(String err) {
                dismissDialog();
                showToast(err);
            }
        });
    }
    private void goUnionResultActivity() {
        jumpForResult(AgentResultingActivity.class, 801, bundle);
    }
    //付款
    private void payMchRealFee() {
        // Only a wallet payment on an unpaid shop needs the payment-password step; every other
        // case posts shop/pay at once.
        if(isPay.equals("0")){
            if(payType == 3){
                httpConfig();
            }else{
                httpRegister();
            }
        }else{
            httpRegister();
        }

    }

    /**
     * Fetches the user's settings, which decide whether a payment password exists before the
     * wallet can be charged.
     */
    private void httpConfig() {
        showDialog();
        HashMap<String,Object> param = new HashMap<>();
        UIApplication.getInstance().getClient().post(this, "Center/getUserSet", param, new HttpCallBack() {
            @Override
            public void onSuccess(HttpResult t) {
                dismissDialog();
                handConfig(t);
            }
            @Override
            public void onFailure(HttpResult t) {
                dismissDialog();
                showToast(t.getMessage());
            }
            @Override
            public void onFailure(String err) {
                dismissDialog();
                showToast(err);
            }
        });
    }
    //处理配置
    protected void handConfig(HttpResult t) {
        // Also refreshes the cached user's level in stored preferences. An is_two of 0 means no
        // payment password is set, so the user is sent to RealNameActivity with the settings;
        // otherwise the password keypad opens.
        userConfig = JSON.parseObject(t.getData(), UserConfig.class);
        User user=Tool.getUser();
        user.setLevel(userConfig.getLevel());
        UIApplication.getInstance().saveValue("user", JSON.toJSONString(user));
        if(userConfig.getIs_two()==0){
            showToast("您还未设置支付密码无法使用余额支付,请先设置支付密码！");
            jump(RealNameActivity.class,"userConfig",JSON.toJSONString(userConfig));
        }else{
            Bundle b = new Bundle();
            b.putString("extra_content", "验证支付密码 ");
            fragment = new PayFragment();
            fragment.setArguments(b);
            fragment.setPaySuccessCallBack(new PayPwdView.InputCallBack() {
                @Override
                public void onInputFinish(String result) {
                    // Called when the keypad has collected the full password, which is then
                    // checked with the server before any charge.
                    httpCheckPassword(result);
                }

            });
            fragment.show(getSupportFragmentManager(), "Pay");
        }
    }
    //验证密码
    private void httpCheckPassword(String result) {
        showDialog();
        HashMap<String,Object> param=new HashMap<>();
        // The typed password is sent under the old_pass key.
        param.put("old_pass",result);
        UIApplication.getInstance().getClient().post(this, "Center/checkTwoPass", param, new HttpCallBack() {
            @Override
            public void onSuccess(HttpResult t) {
                dismissDialog();
                handCheckPassword(t);
            }
            @Override
            public void onFailure(HttpResult t) {
                dismissDialog();
                showToast(t.getMessage());
            }
            @Override
            public void onFailure(String err) {
                dismissDialog();
                showToast(err);
            }
        });
    }
    //处理验证密码
    protected void handCheckPassword(HttpResult t) {
        // Only reached after the server accepts the password; the keypad is closed before the
        // charge request goes out.
        if (fragment!=null){
            fragment.dismiss();
        }
        httpRegister();
    }
    //缴费
    private void httpRegister() {
        showDialog();
        // An already-paid shop is registered with pay_type 0, which handRegisterData treats as
        // nothing to charge.
        if(isPay.equals("1")){
            payType=0;
        }
        HashMap<String,Object> param=new HashMap<>();
        param.put("pay_type",payType);
        UIApplication.getInstance().getClient().post(this, "shop/pay", param, new HttpCallBack() {
            @Override
            public void onSuccess(HttpResult t) {
                dismissDialog();
                handRegisterData(t);
            }
            @Override
            public void onFailure(HttpResult t) {
                dismissDialog();
                showToast(t.getMessage());
            }
            @Override
            public void onFailure(String err) {
                dismissDialog();
                showToast(err);
            }
        });
    }
    //处理缴费结果
    protected void handRegisterData(HttpResult t) {
        // Branches on the payType that was sent. For 2 the response holds an Alipay order string,
        // and for 1 it holds the fields of a WeChat pay request. For 3 the wallet was charged by
        // the request itself, and 0 means no charge; both go straight to the result screen.
        if(payType == 2){
            PayHttp payHttp= JSON.parseObject(t.getData(),PayHttp.class);
            pay(payHttp.getAlipayStr());
        }else if(payType == 1){
            org.json.JSONObject jsonObject;
            try {
                jsonObject=new org.json.JSONObject(t.getData());
                PayReq request=new PayReq();
                request.appId = jsonObject.getString("appid");
                request.partnerId=jsonObject.getString("partnerid");
                request.prepayId = jsonObject.getString("prepayid");
                request.nonceStr=jsonObject.getString("noncestr");
                request.timeStamp = jsonObject.getString("timestamp");
                // The package value is a fixed literal here; every other request field comes from
                // the response.
                request.packageValue = "Sign=WXPay";
                request.sign = jsonObject.getString("sign");
                LogUtil.e("req########"+ JSON.toJSONString(request));
                // Nothing follows the request in this method; the pay-ok broadcast is what leads
                // this screen on to the result.
                UIApplication.getInstance().getMsgApi().sendReq(request);
            } catch (JSONException e) {
                IToast.showToast("支付出现异常，支付失败！");
            }
        }else if(payType == 3){
            IToast.showToast("支付成功");
            goUnionResultActivity();
        }else if(payType == 0){
            goUnionResultActivity();
        }
    }
    /**
     * payV2 blocks until the payment UI finishes, so it runs on a new thread, and the result map
     * is posted to mHandler to reach the main thread.
     */
    private void pay(final String payInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(MchOpenActivity.this);
                Map<String, String> result = alipay.payV2(payInfo, true);
                Log.i("msp", result.toString());
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
    /**
     * Created during activity construction, so it handles messages on the main thread where toasts
     * and navigation are made.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    // Only the status code is inspected; any other value counts as a failure and
                    // keeps the user on this screen.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        IToast.showToast("支付成功");
                        goUnionResultActivity();
                    } else {
                        IToast.showToast("支付失败");

                    }
                    break;
                }
                default:
                    break;
            }
        }
    };
    //获取余额
    private void httpWall() {
        // Loads the wallet balance shown beside the wallet payment row.
        showDialog();
        HashMap<String,Object> param=new HashMap<>();
        UIApplication.getInstance().getClient().post(this, "Center/getAccountInfo", param, new HttpCallBack() {
            @Override
            public void onSuccess(HttpResult t) {
                dismissDialog();
                handWall(t);
            }
            @Override
            public void onFailure(HttpResult t) {
                dismissDialog();
                showToast(t.getMessage());
            }
            @Override
            public void onFailure(String err) {
                dismissDialog();
                showToast(err);
            }
        });
    }
    //处理获取余额
    protected void handWall(HttpResult t) {
        accountInfo=JSON.parseObject(t.getData(), AccountInfo.class);
        // The pattern always gives two decimals; a balance of 12.5 is shown as "(余额：¥12.50)".
        DecimalFormat df = new DecimalFormat("0.00");
        wall_money_tv.setText("(余额：¥"+df.format(accountInfo.getBalance())+")");
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The location picker answers with its own result code rather than RESULT_OK, so it is
        // checked before the switch.
        if (resultCode == MyLocationActivity.MYLOCATIONCODE_RESULT) {
            if (requestCode == LOCATION_SELECT ) { // 选择门店位置
                Bundle bundle = data.getExtras();
                // Coordinates are stored as strings; a latitude of 31.2 becomes "31.2", and only
                // their emptiness is validated before submit.
                lat = String.valueOf(bundle.getDouble("latitude"));
                lng = String.valueOf(bundle.getDouble("longitude"));
                tv_mch_location.setTextColor(getResources().getColor(R.color.text_black));
                tv_mch_location.setText(bundle.getString("address"));
            }
        }
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case INDUSTRY_REQUESTCODE: // 所属行业
                    industry = (Industry) data.getSerializableExtra("industry");
                    tv_mch_work.setTextColor(getResources().getColor(R.color.text_black));
                    tv_mch_work.setText(industry.getCatename() + "("+industry.getNormal() + "%)");
                    break;
                // The result screen came back with RESULT_OK, so this screen closes and passes
                // RESULT_OK on to its caller.
                case 801:
                    setResult(Activity.RESULT_OK);
                    finish();
                    break;
                case 109: // 门头照片
                    // Only the first selected path is used, as the picker allows one image. The
                    // preview loads from the local file straight away, then the upload runs with
                    // tag 1024 so hand knows which photo it belongs to.
                    List<String> path = data.getStringArrayListExtra("select_result");
                    LogUtil.w("path################"+ JSON.toJSONString(path));
                    sdv_mch_header.setImageURI(Uri.parse("file://"+path.get(0)));
                    showDialog();
                    new UploadImageTask(MchOpenActivity.this, hand, 1024L).execute(path.get(0),requestUrlHeader,"normal","0");
                    break;

                case 110: // 营业执照
                    List<String> path2 = data.getStringArrayListExtra("select_result");
                    LogUtil.w("path################"+ JSON.toJSONString(path2));
                    sdv_mch_license.setImageURI(Uri.parse("file://"+path2.get(0)));
                    showDialog();
                    // Same as the header upload, but tag 1025 routes the response to the license
                    // fields.
                    new UploadImageTask(MchOpenActivity.this, hand, 1025L).execute(path2.get(0),requestUrlLicense,"normal","0");
                    break;
                default:
                    break;
            }
        }
    }
    /**
     * The dialog's positive button opens this app's system settings page, and the negative one
     * only closes it.
     */
    private void showDialogTipUserGoToAppSettting(String permissions) {
        new AlertDialog.Builder(this).setTitle(permissions + "权限不可用")
                .setMessage("请在-设置-应用管理-链聊-权限-中，允许使用" + permissions)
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
                .setCancelable(true).show();
    }
    // 跳转到权限设置界面
    private void goToAppSetting() {
        // Opens the system details page for this package so the user can grant the permissions
        // there; request code 123 is not handled in onActivityResult.
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, 123); // 123代表跳转到设置页面的请求码
    }
    /**
     * Below Android M, permissions are granted at install time, so the list stays null and 1 is
     * returned.
     */
    public int cheackPermission() {
        boolean flag=true;
        List<String> mPermissionList = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mPermissionList=new ArrayList<>();
            for(int i=0;i<storagePermissions.length;i++){
                if(StrUtils.isNull(storagePermissions[i])){
                    continue;
                }
                // Each missing permission is collected. For example, with the camera granted and
                // storage denied on first use, the two storage permissions are requested and 0 is
                // returned; after a later permanent refusal the same check returns -1.
                if (ContextCompat.checkSelfPermission(this, storagePermissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    LogUtil.w("i############"+i);
                    mPermissionList.add(storagePermissions[i]);
                    flag= false;
                    // Asked before, and the system gives no rationale: refused for good.
                    if (UIApplication.getInstance().getBooleanValue("asked_" + storagePermissions[i])
                            && !ActivityCompat.shouldShowRequestPermissionRationale(this, storagePermissions[i])) {
                        // Returns at the first permission refused for good, so the permissions
                        // still missing are not requested on this call.
                        return -1;
                    }
                }
            }
        }
        int result=0;
        if(flag){
            result=1;
        }
        // Records every requested permission as asked, which is what lets a later call tell a
        // permanent refusal from a first request, then asks with request code 321.
        if(!flag) { //权限不足
            for (String permission : mPermissionList) {
                UIApplication.getInstance().saveValue("asked_" + permission, true);
            }
            ActivityCompat.requestPermissions(this, mPermissionList.toArray(new String[mPermissionList.size()]), 321);
        }
        return result;
    }

    /**
     * Called when the pay-ok broadcast arrives; it opens the result screen with the launch extras.
     */
    private void mFinish(){
        goUnionResultActivity();
    }
    /**
     * Registered in initData for the pay-ok action only.
     */
    public class mBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            mFinish();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registerReceiver call in initData, so the receiver does not outlive the
        // activity.
        unregisterReceiver(broadcastReceiver);
    }
}
