/*
 * Runs the payment step of alliance number verification. It shows the fee, loads the wallet
 * balance, lets the user pick wallet, WeChat or Alipay, and submits the order to
 * "alliance/createStep3". The wallet path goes through user settings, a payment-password keyboard
 * and a server password check before the order is sent. WeChat completion arrives as a
 * "com.lslm.ewm.PAY_OK" broadcast, and Alipay reports back through mHandler from a worker thread.
 * Each success path opens UnionNumRealResultingActivity with request code 801, and a RESULT_OK
 * from it closes this screen with RESULT_OK; payType, isPay, payMoney and accountInfo are the
 * state these steps share.
 */
package com.ixrator.llim.me.unionnum.activity;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.ixrator.llim.R;
import com.ixrator.llim.base.BaseActivity;
import com.ixrator.llim.base.HttpCallBack;
import com.ixrator.llim.base.HttpResult;
import com.ixrator.llim.base.IToast;
import com.ixrator.llim.base.LogUtil;
import com.ixrator.llim.base.Tool;
import com.ixrator.llim.base.UIApplication;
import com.ixrator.llim.login.unit.User;
import com.ixrator.llim.me.member.unit.PayHttp;
import com.ixrator.llim.me.member.unit.PayResult;
import com.ixrator.llim.me.safe.activity.RealNameActivity;
import com.ixrator.llim.me.unionnum.unit.UnionNum;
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

/**
 * 联盟支付
 */
public class UnionNumRealThreeActivity extends BaseActivity {
    /**
     * wall_num_tv shows the integer part of the fee and wall_num_e_tv shows the dot plus the
     * fractional part; wall_money_tv shows the wallet balance.
     */
    private TextView wall_num_tv, wall_num_e_tv, wall_money_tv;
    private RelativeLayout wall_rl, weixin_rl, alpay_rl;
    /**
     * Check marks inside the three payment rows; onClick keeps exactly one of them visible.
     */
    private ImageView wall_iv, weixin_iv, alpay_iv;
    private Button btn_next, btn_pre;
    /**
     * Kept in a field so handCheckPassword can dismiss the keyboard after the password is
     * accepted.
     */
    private PayFragment fragment;
    private LinearLayout ll_pay;
    private TextView tv_already_pay;
    private UserConfig userConfig;
    private UnionNum unionNum;
    /**
     * Filled by handWall when the account request succeeds; the wallet branch of btn_next reads
     * its balance.
     */
    private AccountInfo accountInfo;
    /**
     * The launching extras, forwarded unchanged to the result screen.
     */
    private Bundle bundle;
    private mBroadcastReceiver broadcastReceiver;
    //支付类型 0已支付,1微信,2支付宝,3钱包
    private int payType = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadView(R.layout.activity_unionnum_real_three);
    }

    @Override
    protected void find() {
        DefaultTopView topView = new DefaultTopView(findViewById(R.id.common_top));
        topView.initLeftTop("返回", "联盟号认证");
        topView.top_left_ll.setOnClickListener(finishlistener);
        wall_num_tv = (TextView) findViewById(R.id.wall_num_tv);
        wall_num_e_tv = (TextView) findViewById(R.id.wall_num_e_tv);
        wall_money_tv = (TextView) findViewById(R.id.wall_money_tv);
        wall_rl = (RelativeLayout) findViewById(R.id.wall_rl);
        weixin_rl = (RelativeLayout) findViewById(R.id.weixin_rl);
        alpay_rl = (RelativeLayout) findViewById(R.id.alpay_rl);
        wall_iv = (ImageView) findViewById(R.id.wall_iv);
        weixin_iv = (ImageView) findViewById(R.id.weixin_iv);
        alpay_iv = (ImageView) findViewById(R.id.alpay_iv);
        btn_pre = (Button) findViewById(R.id.btn_pre);
        btn_next = (Button) findViewById(R.id.btn_next);
        tv_already_pay = (TextView) findViewById(R.id.tv_already_pay);
        ll_pay = (LinearLayout) findViewById(R.id.ll_pay);

    }

    @Override
    public void setListener() {
        weixin_rl.setOnClickListener(this);
        alpay_rl.setOnClickListener(this);
        wall_rl.setOnClickListener(this);
        btn_next.setOnClickListener(this);
        btn_pre.setOnClickListener(this);

    }


    /**
     * isPay stays "0" unless existing info from the server says "1" (already paid); payMoney is
     * kept as a string so it can be fed straight into BigDecimal.
     */
    private boolean isHaveInfo = false;
    private String isPay = "0";
    private String payMoney = "0.00";

    @Override
    protected void initData() {
        bundle = getIntent().getExtras();
        isHaveInfo = Tool.checkUnionNumStatus(bundle);
        // The fee, the paid flag and the rest of the form state come from the "unionNum" JSON
        // extra.
        unionNum = JSON.parseObject(bundle.getString("unionNum"), UnionNum.class);

        // The server's ispay is used only when Tool.checkUnionNumStatus reports existing info; a
        // value of "1" hides the method selector and shows the already-paid label instead.
        if (isHaveInfo) {
            isPay = unionNum.getIspay();
            if (isPay.equals("1")) {
                tv_already_pay.setVisibility(View.VISIBLE);
                ll_pay.setVisibility(View.GONE);
            }
        }
        payMoney = unionNum.getPaymoney();
        String priceStr = unionNum.getPaymoney();
        LogUtil.e("priceStr#######" + priceStr);
        // The dot is escaped because split takes a regex. For example, "199.5" shows "199" and
        // ".5", while "200" has one part and shows "200" and ".00".
        String[] arrays = priceStr.split("\\.");
        wall_num_tv.setText(arrays[0]);
        if (arrays.length > 1 && arrays[1] != null && arrays[1].length() > 0) {
            wall_num_e_tv.setText("." + arrays[1]);
        } else {
            wall_num_e_tv.setText(".00");
        }
        // Starts the balance request as soon as the screen opens, so the wallet check on btn_next
        // can use it.
        httpWall();
        broadcastReceiver = new mBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // Registered here and unregistered in onDestroy; these two calls must stay paired.
        intentFilter.addAction("com.lslm.ewm.PAY_OK");
        registerReceiver(broadcastReceiver, intentFilter);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.weixin_rl:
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
            case R.id.btn_next:

                // A method is chosen only when not yet paid; the wallet needs a client-side
                // balance check before the server round trips.
                if (isPay.equals("0")) {
                    if (payType == 3) {
                        // The balance goes through String.valueOf so BigDecimal compares decimal
                        // values. For example, a fee of "100.00" against 99.99 fails. A zero
                        // balance also fails the second test, so a fee of "0.00" with a zero
                        // balance is still rejected.
                        BigDecimal userMoney = new BigDecimal(String.valueOf(accountInfo.getBalance()));
                        BigDecimal pMoney = new BigDecimal(payMoney);
                        if (pMoney.compareTo(userMoney) <= 0 && (userMoney.compareTo(new BigDecimal("0.00")) > 0)) {
                            httpConfig();
                        } else {
                            showToast("钱包余额不足");
                            return;
                        }
                    } else {
                        // WeChat and Alipay skip the password step and create the order directly.
                        httpRegister();
                    }
                } else {
                    // Already paid: httpRegister turns payType into 0, so the server is told no
                    // new payment is made.
                    httpRegister();
                }

                break;
            case R.id.btn_pre:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 801 is the request code used by goUnionResultActivity, so only a success from the result
        // screen closes this one.
        if (resultCode == RESULT_OK && requestCode == 801) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(broadcastReceiver);
    }

    /**
     * Reacts to any broadcast carrying the PAY_OK action; the intent's contents are not read.
     */
    public class mBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            mFinish();
        }
    }

    private void mFinish() {
        goUnionResultActivity();
    }

    private void goUnionResultActivity() {
        // Passes the original extras so the result screen gets the same unionNum data.
        jumpForResult(UnionNumRealResultingActivity.class, 801, bundle);
    }


    /**
     * Fetches the user settings needed to decide whether a payment password exists; failures only
     * close the progress dialog, with no message.
     */
    private void httpConfig() {
        showDialog();
        HashMap<String, Object> map = new HashMap<String, Object>();
        UIApplication.getInstance().getClient().post(this, "Center/getUserSet", map, new HttpCallBack() {
            @Override
            public void onSuccess(HttpResult result) {
                dismissDialog();
                handConfig(result);
            }

            @Override
            public void onFailure(HttpResult result) {
                dismissDialog();
            }

            @Override
            public void onFailure(String errorMsg) {
                dismissDialog();
            }
        });
    }

    /**
     * 处理配置数据
     *
     * @param result
     */
    protected void handConfig(HttpResult result) {
        // As a side effect, the stored user under key "user" gets its level refreshed from these
        // settings.
        userConfig = JSON.parseObject(result.getData(), UserConfig.class);

        User mUser = Tool.getUser();
        mUser.setLevel(userConfig.getLevel());

        UIApplication.getInstance().saveValue("user", JSON.toJSONString(mUser));

        int is_two = userConfig.getIs_two();
        // is_two of 0 means no payment password is set, so wallet payment is refused and the user
        // is sent to RealNameActivity with the settings JSON.
        if (is_two == 0) {
            showToast("您还未设置支付密码无法使用余额支付,请先设置支付密码！");

            jump(RealNameActivity.class, "userConfig", JSON.toJSONString(userConfig));
        } else {
            // This local bundle shadows the field and only carries the keyboard's prompt text.
            Bundle bundle = new Bundle();
            bundle.putString("extra_content", "验证支付密码 ");
            fragment = new PayFragment();
            fragment.setArguments(bundle);

            // When the password keyboard completes input, the entered password goes to the server
            // for checking.
            fragment.setPaySuccessCallBack(new PayPwdView.InputCallBack() {
                @Override
                public void onInputFinish(String result) {
                    httpCheckPassword(result);
                }
            });
            fragment.show(getSupportFragmentManager(), "Pay");
        }
    }


    /**
     * The entered password is sent as "old_pass"; the server decides whether it matches.
     */
    private void httpCheckPassword(String pwd) {

        showDialog();
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("old_pass", pwd);
        UIApplication.getInstance().getClient().post(this, "Center/checkTwoPass", map, new HttpCallBack() {
            @Override
            public void onSuccess(HttpResult result) {
                dismissDialog();
                handCheckPassword(result);
            }

            @Override
            public void onFailure(HttpResult result) {
                dismissDialog();
                showToast(result.getMessage());
            }

            @Override
            public void onFailure(String errorMsg) {
                dismissDialog();
                showToast(errorMsg);
            }
        });

    }

    /**
     * 处理支付密码校验结果
     *
     * @param result
     */

    protected void handCheckPassword(HttpResult result) {
        // Any success response from the password check proceeds to order creation; the result body
        // is not inspected here.
        if (fragment != null) {
            fragment.dismiss();
        }
        httpRegister();
    }

    private void httpRegister() {
        showDialog();
        HashMap<String, Object> map = new HashMap<String, Object>();

        // This assignment persists in the field, so handRegisterData later takes the payType 0
        // branch.
        if (isPay.equals("1")) {
            payType = 0;
        }

        map.put("pay_type", payType);
        UIApplication.getInstance().getClient().post(this, "alliance/createStep3", map, new HttpCallBack() {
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
            public void onFailure(String errorMsg) {
                dismissDialog();
                showToast(errorMsg);
            }
        });

    }

    /**
     * 处理下单数据
     *
     * @param result
     */
    protected void handRegisterData(HttpResult result) {
        // Branches on the same payType field that was sent, so the response format must match the
        // chosen method.
        if (payType == 2) {
            //支付宝
            PayHttp payHttp = JSON.parseObject(result.getData(), PayHttp.class);
            // The server returns a ready Alipay order string, which is passed unchanged to the
            // SDK.
            final String orderInfo = payHttp.getAlipayStr();
            pay(orderInfo);

        } else if (payType == 1) {
            //微信支付
            try {
                // The server's data must contain appid, partnerid, prepayid, noncestr, timestamp
                // and sign; any missing key throws JSONException and lands in the catch below.
                JSONObject object = new JSONObject(result.getData());

                PayReq req = new PayReq();
                req.appId = object.getString("appid");
                req.partnerId = object.getString("partnerid");
                req.prepayId = object.getString("prepayid");
                req.nonceStr = object.getString("noncestr");
                req.timeStamp = object.getString("timestamp");
                req.packageValue = "Sign=WXPay";
                req.sign = object.getString("sign");

                LogUtil.e("req########" + JSON.toJSONString(req));

                // This screen moves on only when the PAY_OK broadcast reaches mBroadcastReceiver,
                // not when sendReq returns.
                UIApplication.getInstance().getMsgApi().sendReq(req);
            } catch (JSONException e) {
                IToast.showToast("支付出现异常，支付失败！");
            }
        } else if (payType == 3) {
            // For wallet payment, a successful createStep3 response is treated as the completed
            // charge.
            IToast.showToast("支付成功");
            goUnionResultActivity();
        } else if (payType == 0) {
            goUnionResultActivity();
        }
    }


    private static final int SDK_PAY_FLAG = 1;
    /**
     * Created during construction on the main thread, so handleMessage runs there and can show
     * toasts and start activities.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        IToast.showToast("支付成功");
                        goUnionResultActivity();
                    } else {
                        // Any status other than "9000" is reported as failure and the user stays
                        // on this screen.
                        IToast.showToast("支付失败");
                    }
                    break;
                }
                default:
                    break;
            }

        }
    };

    /**
     * payV2 blocks until the Alipay flow ends, so it runs on a new thread and hands its result map
     * to mHandler with what = SDK_PAY_FLAG.
     */
    private void pay(final String orderInfo) {

        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(UnionNumRealThreeActivity.this);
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


    /**
     * Loads the wallet balance shown next to the wallet row and stored in accountInfo.
     */
    private void httpWall() {
        showDialog();
        HashMap<String, Object> map = new HashMap<String, Object>();
        UIApplication.getInstance().getClient().post(this, "Center/getAccountInfo", map, new HttpCallBack() {
            @Override
            public void onSuccess(HttpResult result) {
                dismissDialog();
                handWall(result);
            }

            @Override
            public void onFailure(HttpResult result) {
                dismissDialog();
                showToast(result.getMessage());
            }

            @Override
            public void onFailure(String errorMsg) {
                dismissDialog();
                showToast(errorMsg);
            }
        });
    }

    /**
     * 处理钱包数据
     *
     * @param result
     */
    protected void handWall(HttpResult result) {

        accountInfo = JSON.parseObject(result.getData(), AccountInfo.class);
        // The "0.00" pattern always shows two decimals, so a balance of 12.5 is shown as
        // "(余额：¥12.50)".
        DecimalFormat df = new DecimalFormat("0.00");
        wall_money_tv.setText("(余额：¥" + df.format(accountInfo.getBalance()) + ")");
    }


}
