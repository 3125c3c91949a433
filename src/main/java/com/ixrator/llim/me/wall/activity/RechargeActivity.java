/*
 * Tops up the user's balance. The user enters an amount, picks WeChat Pay (payType 1, the default)
 * or Alipay (2), and submits. httpRegister posts the amount and type to Orderpay/rechargePay, and
 * handRegisterData turns the server's answer into a payment with the matching SDK. Alipay runs on
 * a worker thread and reports back through mHandler on the main thread. WeChat Pay completion
 * arrives as the com.lslm.ewm.PAY_OK broadcast caught by mBroadcastReceiver. Every success path
 * ends the activity with RESULT_OK.
 */
package com.ixrator.llim.me.wall.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.ixrator.llim.R;
import com.ixrator.llim.base.BaseActivity;
import com.ixrator.llim.base.HttpCallBack;
import com.ixrator.llim.base.HttpResult;
import com.ixrator.llim.base.IToast;
import com.ixrator.llim.base.LogUtil;
import com.ixrator.llim.base.StrUtils;
import com.ixrator.llim.base.UIApplication;
import com.ixrator.llim.me.member.unit.PayHttp;
import com.ixrator.llim.me.member.unit.PayResult;
import com.ixrator.llim.view.DefaultTopView;
import com.tencent.mm.sdk.modelpay.PayReq;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeActivity extends BaseActivity{

    private EditText money_et;
    private RelativeLayout weixin_rl,alpay_rl;
    private ImageView alpay_iv,weixin_iv;
    private Button sure_bt;
    /**
     * Registered in initData and unregistered in onDestroy. The two calls must stay paired, or the
     * receiver leaks or unregisterReceiver throws.
     */
    private mBroadcastReceiver broadcastReceiver;

    /**
     * Selected payment channel, sent as pay_type: 1 is WeChat Pay and 2 is Alipay.
     * handRegisterData also handles 3.
     */
    private int payType =1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadView(R.layout.activity_recharge);
    }

    @Override
    protected void find(){
        DefaultTopView topView = new DefaultTopView(findViewById(R.id.common_top));
        topView.initLeftTop("返回","充值");
        topView.top_left_ll.setOnClickListener(finishlistener);
        money_et = (EditText)findViewById(R.id.money_et);
        weixin_rl = (RelativeLayout)findViewById(R.id.weixin_rl);
        alpay_rl = (RelativeLayout)findViewById(R.id.alpay_rl);
        alpay_iv = (ImageView)findViewById(R.id.alpay_iv);
        weixin_iv = (ImageView)findViewById(R.id.weixin_iv);
        sure_bt = (Button)findViewById(R.id.sure_bt);
    }


    @Override
    public void setListener(){
        weixin_rl.setOnClickListener(this);
        alpay_rl.setOnClickListener(this);
        sure_bt.setOnClickListener(this);
    }

    @Override
    protected void initData(){
        broadcastReceiver = new mBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        // Any broadcast with this action closes the screen with RESULT_OK. The receiver does not
        // inspect the intent's contents.
        filter.addAction("com.lslm.ewm.PAY_OK");
        registerReceiver(broadcastReceiver, filter);
    }

    public class mBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            mFinish();
        }
    }

    private void mFinish(){
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onResume(){
        super.onResume();
    }

    @Override
    public void onClick(View v){
        switch (v.getId()){
            case R.id.alpay_rl:
                payType = 2;
                alpay_iv.setVisibility(View.VISIBLE);
                weixin_iv.setVisibility(View.GONE);
                break;
            case R.id.weixin_rl:
                payType = 1;
                alpay_iv.setVisibility(View.GONE);
                weixin_iv.setVisibility(View.VISIBLE);
                break;
            case R.id.sure_bt:
                // Only emptiness is checked here; the text, trimmed, is sent to the server as it
                // is.
                if(StrUtils.isNull(money_et.getText().toString())){
                    showToast("请填写你要充值的金额！");
                    money_et.requestFocus();
                    return;
                }
                httpRegister();
                break;
        }
    }

    private void httpRegister(){
        showDialog();
        Map<String,Object> map = new HashMap<>();
        map.put("pay_type",payType);
        // The same trimmed amount fills both the order total and the paid price.
        map.put("orders_price",money_et.getText().toString().trim());//订单总价
        map.put("pay_price",money_et.getText().toString().trim());//实际支付价格

        UIApplication.getInstance().getClient().post(this, "Orderpay/rechargePay",map,new HttpCallBack() {
            @Override
            public void onSuccess(HttpResult result) {
                dismissDialog();
                handRegisterData(result);
            }
            @Override
            public void onFailure(HttpResult result) {
                dismissDialog();
                showToast(result.getMessage());
            }

            @Override
            public void onFailure(String errorValues) {
                dismissDialog();
                showToast(errorValues);
            }
        });
    }
    protected void handRegisterData(HttpResult result){

        // The branch reads payType when the response arrives, so the channel selected at that
        // moment decides how the server data is parsed.
        if(payType == 2){
            PayHttp payHttp = JSON.parseObject(result.getData(),PayHttp.class);
            pay(payHttp.getAlipayStr());
        }else if(payType == 1){
            JSONObject json;
            PayReq request;
            try {
                json = new JSONObject(result.getData());
                request = new PayReq();
                request.appId = json.getString("appid");
                request.partnerId =json.getString("partnerid");
                request.prepayId= json.getString("prepayid");
                request.nonceStr= json.getString("noncestr");
                request.timeStamp= json.getString("timestamp");
                // Fixed package value that the WeChat Pay SDK expects. All other fields come from
                // the server response, and if any is missing a JSONException aborts the payment
                // with a toast.
                request.packageValue = "Sign=WXPay";
                request.sign= json.getString("sign");
                LogUtil.e("req########"+ JSON.toJSONString(request));
                // sendReq hands the request to the WeChat app. On this path, the activity is
                // finished only when the PAY_OK broadcast arrives.
                UIApplication.getInstance().getMsgApi().sendReq(request);
            }catch (JSONException e) {
                IToast.showToast("支付出现异常，支付失败！");
            }
        }else if(payType == 3){
            IToast.showToast("支付成功");
            setResult(RESULT_OK);
            finish();
        }
    }

    private static final int SDK_PAY_FLAG = 1;
    /**
     * Created on the main thread along with the activity, so messages posted from the payment
     * thread are handled where UI calls and finish() are allowed.
     */
    private Handler mHandler = new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the Map produced by payV2 in pay(). A resultStatus of "9000"
                    // means the payment went through; any other code shows a failure toast and
                    // leaves the screen open.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        IToast.showToast("支付成功");
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        IToast.showToast("支付失败");
                    }
                    break;
                }
                default:
                    break;
            }
        };
    };
    private void pay(final String orderInfo){
        final Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(RechargeActivity.this);
                // payV2 blocks until the Alipay flow returns, so it runs on its own thread rather
                // than the main thread.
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

    @Override
    protected void onPause(){
        super.onPause();
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        unregisterReceiver(broadcastReceiver);
    }
}
