/*
 * Lets the user pay the payee named by the "receive_uid" intent extra, using one of four methods
 * held in payType (1 to 4). On start it sends two requests, one for the payee's profile and one
 * for the user's account balances, and it registers a receiver for a pay-complete broadcast.
 * Pressing next checks the amount. Types 3 and 4 then fetch the user's settings and verify a
 * payment password through a PayFragment before the receipt is created; types 1 and 2 create the
 * receipt straight away. The server's answer leads to a WeChat request, an Alipay task or the
 * result screen, and that screen's OK result closes this activity as well.
 */
package com.ixrator.llim.me.wall.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ixrator.llim.R;
import com.ixrator.llim.base.BaseActivity;
import com.ixrator.llim.base.HttpCallBack;
import com.ixrator.llim.base.HttpResult;
import com.ixrator.llim.base.IToast;
import com.ixrator.llim.base.LogUtil;
import com.ixrator.llim.base.StrUtils;
import com.ixrator.llim.base.Tool;
import com.ixrator.llim.base.UIApplication;
import com.ixrator.llim.login.unit.User;
import com.ixrator.llim.me.member.unit.PayHttp;
import com.ixrator.llim.me.member.unit.PayResult;
import com.ixrator.llim.me.safe.activity.RealNameActivity;
import com.ixrator.llim.me.unit.AccountInfo;
import com.ixrator.llim.me.unit.UserConfig;
import com.ixrator.llim.view.DefaultTopView;
import com.ixrator.llim.view.keyboard.PayFragment;
import com.ixrator.llim.view.keyboard.PayPwdView;
import com.tencent.mm.sdk.modelpay.PayReq;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ScanPayActivity extends BaseActivity {

    private TextView wall_money_tv,wall_lt_tv;
    private ImageView wall_iv,wall_lt_iv,weixin_iv,alpay_iv;
    private RelativeLayout wall_rl,wall_lt_rl,weixin_rl,alpay_rl;
    private TextView tv_payee,tv_payee_phone;
    private EditText money_et;
    private Button btn_next;
    private SimpleDraweeView sdv_header;
    // Empty until the payee and the account answer; a lookup that fails leaves them empty.
    private User user = new User();
    private AccountInfo accountInfo = new AccountInfo();
    private PayFragment fragment;
    private UserConfig userConfig;
    private String receive_uid;
    /**
     * Selected method: 1 is the weixin_rl row (WeChat), 2 the alpay_rl row (Alipay), 3 the wall_rl
     * row (balance, the starting choice) and 4 the wall_lt_rl row (chain). The same number is sent
     * to the server as pay_type and passed to the result screen, so it has to match what both of
     * them expect.
     */
    private int payType = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadView(R.layout.activity_scan_pay);
    }

    @Override
    protected void find() {
        DefaultTopView topView = new DefaultTopView(findViewById(R.id.common_top));
        topView.initLeftTop("返回", "链聊支付");
        topView.top_left_ll.setOnClickListener(finishlistener);
        sdv_header = (SimpleDraweeView) findViewById(R.id.sdv_header);
        tv_payee = (TextView) findViewById(R.id.tv_payee);
        tv_payee_phone = (TextView) findViewById(R.id.tv_payee_phone);
        wall_money_tv = (TextView) findViewById(R.id.wall_money_tv);
        wall_lt_tv = (TextView) findViewById(R.id.wall_lt_tv);
        money_et = (EditText) findViewById(R.id.money_et);
        wall_rl = (RelativeLayout) findViewById(R.id.wall_rl);
        wall_lt_rl = (RelativeLayout) findViewById(R.id.wall_lt_rl);
        weixin_rl = (RelativeLayout) findViewById(R.id.weixin_rl);
        alpay_rl = (RelativeLayout) findViewById(R.id.alpay_rl);
        wall_iv = (ImageView) findViewById(R.id.wall_iv);
        wall_lt_iv = (ImageView) findViewById(R.id.wall_lt_iv);
        weixin_iv = (ImageView) findViewById(R.id.weixin_iv);
        alpay_iv = (ImageView) findViewById(R.id.alpay_iv);
        btn_next = (Button) findViewById(R.id.btn_next);
    }

    @Override
    public void setListener() {
        weixin_rl.setOnClickListener(this);
        alpay_rl.setOnClickListener(this);
        wall_rl.setOnClickListener(this);
        wall_lt_rl.setOnClickListener(this);
        btn_next.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // getStringExtra gives null when the extra is absent, and that null is then sent as both
        // fuid and receive_uid.
        receive_uid = getIntent().getStringExtra("receive_uid");
        getPayeeInfo();
        httpWall();
        // Registered here and unregistered in onDestroy. While the activity is alive, any
        // broadcast with this action opens the result screen through mFinish, whatever payType is.
        broadcastReceiver = new mBroadcastReceiver();
        IntentFilter payFilter = new IntentFilter();
        payFilter.addAction("com.lslm.ewm.PAY_OK");
        registerReceiver(broadcastReceiver, payFilter);
    }

    /**
     * Fills the header with the payee's nickname and phone. The avatar is loaded only when
     * head_img passes StrUtils.isNoNull. On failure, only the server message is shown.
     */
    private void getPayeeInfo() {
        showDialog();
        HashMap<String,Object> params = new HashMap<>();
        params.put("fuid",receive_uid);
        UIApplication.getInstance().getClient().post(this, "Friend/getFriendInfo", params, new HttpCallBack() {
            @Override
            public void onSuccess(HttpResult httpResult) {
                dismissDialog();
                user = JSON.parseObject(httpResult.getData(),User.class);
                tv_payee.setText(user.getNick_name());
                tv_payee_phone.setText(user.getPhone());
                if(StrUtils.isNoNull(user.getHead_img())){
                    Uri uri = Uri.parse(user.getHead_img());
                    sdv_header.setImageURI(uri);
                }
            }

            @Override
            public void onFailure(HttpResult httpResult) {
                dismissDialog();
                showToast(httpResult.getMessage());
            }

            @Override
            public void onFailure(String strResult) {
                dismissDialog();
                showToast(strResult);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Each row sets payType and shows only its own check icon, so after any row click exactly
        // one of the four icons is visible.
        switch (view.getId()){
            case R.id.weixin_rl:
                payType = 1;
                wall_iv.setVisibility(View.GONE);
                wall_lt_iv.setVisibility(View.GONE);
                alpay_iv.setVisibility(View.GONE);
                weixin_iv.setVisibility(View.VISIBLE);
                break;
            case R.id.alpay_rl:
                payType = 2;
                wall_iv.setVisibility(View.GONE);
                wall_lt_iv.setVisibility(View.GONE);
                alpay_iv.setVisibility(View.VISIBLE);
                weixin_iv.setVisibility(View.GONE);
                break;
            case R.id.wall_rl:
                payType = 3;
                wall_iv.setVisibility(View.VISIBLE);
                wall_lt_iv.setVisibility(View.GONE);
                alpay_iv.setVisibility(View.GONE);
                weixin_iv.setVisibility(View.GONE);
                break;
            case R.id.wall_lt_rl:
                payType = 4;
                wall_iv.setVisibility(View.GONE);
                wall_lt_iv.setVisibility(View.VISIBLE);
                alpay_iv.setVisibility(View.GONE);
                weixin_iv.setVisibility(View.GONE);
                break;
            case R.id.btn_next:
                if(checkData()){
                    // Balance and chain payments need a password check first. WeChat and Alipay
                    // create the receipt at once and leave authorisation to their own SDKs.
                    if(payType == 3 || payType == 4){
                        httpConfig();
                    }else {
                        httpRegister();
                    }
                }
                break;
        }
    }

    /**
     * Accepts digits with an optional decimal part, or a leading-dot form: "5", "5.", "5.25" and
     * ".5" pass, while "", "-1" and "1,000" fail. The amount is then checked against the stored
     * balance only for types 3 and 4.
     */
    private boolean checkData() {
        BigDecimal payMoney;
        if(money_et.getText().toString().trim().matches("\\d+\\.?\\d*|\\.\\d+")){
            payMoney = new BigDecimal(money_et.getText().toString().trim());
        }else {
            payMoney = new BigDecimal("0.00");
        }
        // Until httpWall succeeds, both values come from the default AccountInfo.
        BigDecimal balance = new BigDecimal(String.valueOf(accountInfo.getBalance()));
        BigDecimal chain = new BigDecimal(String.valueOf(accountInfo.getChain()));
        if(!money_et.getText().toString().trim().matches("\\d+\\.?\\d*|\\.\\d+")){
            showToast("请输入支付金额");
            return false;
        }else if(payType == 3 && (payMoney.compareTo(balance) > 0 || new BigDecimal("0").compareTo(balance) >= 0)){
            showToast("余额不足");
            return false;
        }else if(payType == 4 && (payMoney.compareTo(chain) > 0 || new BigDecimal("0").compareTo(chain) >= 0)){
            showToast("链条不足");
            return false;
        }
        return true;
    }


    /**
     * 801 is the request code that goGoScanPayResultActivity uses. The result screen returns
     * RESULT_OK from both of its exits, so leaving it also closes this screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK){
            if (requestCode == 801){
                finish();
            }
        }
    }

    /**
     * Ignores the intent's contents; receiving the action is enough.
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
        unregisterReceiver(broadcastReceiver);
    }

    private void mFinish(){
        goScanPayResultActivity();
    }

    /**
     * These keys must match the ones ScanPayResultActivity reads. The money is the trimmed text as
     * typed, so "5." is shown as "5.". If the payee lookup failed, the fields hold whatever the
     * default User returns.
     */
    private void goScanPayResultActivity() {
        Bundle bundle = new Bundle();
        bundle.putString("money",money_et.getText().toString().trim());
        bundle.putString("headImg",user.getHead_img());
        bundle.putString("NickName",user.getNick_name());
        bundle.putString("phone",user.getPhone());
        bundle.putInt("payType",payType);
        jumpForResult(ScanPayResultActivity.class,801,bundle);
    }

    /**
     * Sends no parameters and fetches the user's settings, which handConfig uses to decide whether
     * a payment password exists.
     */
    private void httpConfig(){
        showDialog();
        HashMap<String,Object> params = new HashMap<>();
        UIApplication.getInstance().getClient().post(this, "Center/getUserSet",params, new HttpCallBack() {
            @Override
            public void onSuccess(HttpResult httpResult) {
                dismissDialog();
                handConfig(httpResult);
            }

            @Override
            public void onFailure(HttpResult httpResult) {
                dismissDialog();
                showToast(httpResult.getMessage());
            }

            @Override
            public void onFailure(String strResult) {
                dismissDialog();
                showToast(strResult);
            }
        });
    }

    /**
     * Before branching, this writes the returned level into the stored user under the "user" key,
     * so it runs even when payment cannot go on. If is_two is 0, no payment is made and
     * RealNameActivity opens with the settings JSON. Otherwise the keypad's callback passes the
     * entered password to httpCheckPassword.
     */
    protected void handConfig(HttpResult httpResult) {
        userConfig = JSON.parseObject(httpResult.getData(),UserConfig.class);
        User QT_user = Tool.getUser();
        QT_user.setLevel(userConfig.getLevel());
        UIApplication.getInstance().saveValue("user", JSON.toJSONString(QT_user));
        if(userConfig.getIs_two() == 0){
            showToast("您还未设置支付密码无法使用余额支付,请先设置支付密码！");
            jump(RealNameActivity.class,"userConfig", JSON.toJSONString(userConfig));
        }else {
            Bundle bundle = new Bundle();
            bundle.putString("extra_content","验证支付密码 ");
            fragment = new PayFragment();
            fragment.setArguments(bundle);
            fragment.setPaySuccessCallBack(new PayPwdView.InputCallBack() {
                @Override
                public void onInputFinish(String result) {
                    LogUtil.e("result############");
                    httpCheckPassword(result);
                }
            });
            fragment.show(getSupportFragmentManager(),"Pay");
        }
    }

    /**
     * The entered password is sent under the key "old_pass".
     */
    private void httpCheckPassword(String result) {
        showDialog();
        HashMap<String, Object> params = new HashMap<>();
        params.put("old_pass", result);
        UIApplication.getInstance().getClient().post(this, "Center/checkTwoPass", params, new HttpCallBack() {
            @Override
            public void onSuccess(HttpResult httpResult) {
                dismissDialog();
                handCheckPassword(httpResult);
            }

            @Override
            public void onFailure(HttpResult httpResult) {
                dismissDialog();
                showToast(httpResult.getMessage());
            }

            @Override
            public void onFailure(String strResult) {
                dismissDialog();
                showToast(strResult);
            }
        });
    }

    /**
     * Any success callback counts as a passed check, since the response data is not read. The
     * keypad is dismissed before the receipt request starts.
     */
    protected void handCheckPassword(HttpResult httpResult) {
        if(fragment != null){
            fragment.dismiss();
        }
        httpRegister();
    }

    /**
     * Sends the payee, the method code and the amount text as typed. How the response is read
     * depends on payType.
     */
    private void httpRegister() {
        showDialog();
        HashMap<String,Object> params = new HashMap<>();
        params.put("receive_uid",receive_uid);
        params.put("pay_type",payType);
        params.put("pay_price",money_et.getText().toString());
        UIApplication.getInstance().getClient().post(this, "Receipt/addReceipt",params, new HttpCallBack() {
            @Override
            public void onSuccess(HttpResult httpResult) {
                dismissDialog();
                handRegisterData(httpResult);
            }

            @Override
            public void onFailure(HttpResult httpResult) {
                dismissDialog();
                showToast(httpResult.getMessage());
            }

            @Override
            public void onFailure(String strResult) {
                dismissDialog();
                showToast(strResult);
            }
        });
    }

    /**
     * Type 2 expects an Alipay order string, and type 1 expects WeChat fields (appid, partnerid,
     * prepayid, noncestr, timestamp, sign). For types 3 and 4 the success response alone is
     * treated as payment, and the result screen opens at once. For type 1 this method opens
     * nothing; the result screen is reached only through the broadcast receiver.
     */
    protected void handRegisterData(HttpResult httpResult) {
        if(payType == 2){
            PayHttp payHttp = JSON.parseObject(httpResult.getData(), PayHttp.class);
            pay(payHttp.getAlipayStr());
        }else if(payType == 1){
            try {
                JSONObject jsonObject = new JSONObject(httpResult.getData());
                PayReq req = new PayReq();
                req.appId = jsonObject.getString("appid");
                req.partnerId = jsonObject.getString("partnerid");
                req.prepayId = jsonObject.getString("prepayid");
                req.nonceStr = jsonObject.getString("noncestr");
                req.timeStamp = jsonObject.getString("timestamp");
                // A fixed package value used for WeChat app payments, not taken from the response.
                req.packageValue = "Sign=WXPay";
                req.sign = jsonObject.getString("sign");
                LogUtil.e("req########"+JSON.toJSONString(req));
                UIApplication.getInstance().getMsgApi().sendReq(req);
            } catch (JSONException e) {
                IToast.showToast("支付出现异常，支付失败！");
            }
        }else if(payType == 3 || payType == 4){
            IToast.showToast("支付成功");
            goScanPayResultActivity();
        }
    }

    /**
     * payV2 blocks until the Alipay flow ends, so it runs on a new thread. Its result map is
     * posted to mHandler so that toasts and navigation happen on the main thread. The true
     * argument asks the SDK to show its loading view.
     */
    private void pay(final String orderInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(ScanPayActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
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

    private static final int SDK_PAY_FLAG = 1;
    private mBroadcastReceiver broadcastReceiver;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, which is
     * the main thread. Only SDK_PAY_FLAG messages are handled.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SDK_PAY_FLAG) {
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                /**
                 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                 */
                String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                    IToast.showToast("支付成功");
                    goScanPayResultActivity();
                } else {
                    // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                    IToast.showToast("支付失败");
                }
            }
        }
    };

    private void httpWall() {
        showDialog();
        HashMap<String,Object> params = new HashMap<>();
        UIApplication.getInstance().getClient().post(this, "Center/getAccountInfo",params, new HttpCallBack() {
            @Override
            public void onSuccess(HttpResult httpResult) {
                dismissDialog();
                handWall(httpResult);
            }

            @Override
            public void onFailure(HttpResult httpResult) {
                dismissDialog();
                showToast(httpResult.getMessage());
            }

            @Override
            public void onFailure(String strResult) {
                dismissDialog();
                showToast(strResult);
            }
        });
    }

    /**
     * Replaces the accountInfo that checkData compares against and shows both values with two
     * decimals: a balance of 12.5 is shown as "(余额：¥12.50)". The chain value is shown with the 根
     * unit.
     */
    protected void handWall(HttpResult httpResult) {
        accountInfo = JSON.parseObject(httpResult.getData(),AccountInfo.class);
        DecimalFormat decimalFormat=new DecimalFormat("0.00");
        wall_money_tv.setText("(余额：¥"+decimalFormat.format(accountInfo.getBalance())+")");
        wall_lt_tv.setText("(余额："+decimalFormat.format(accountInfo.getChain())+"根)");
    }
}
