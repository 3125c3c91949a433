/*
 * Lets the user withdraw their chain balance to an Alipay account and previews the payout and fee
 * as the amount is typed. On start, three independent requests load the balance (shown as the
 * amount hint), the withdrawal config (rules text and preview rates) and any saved account name
 * and number. Submitting runs a strict chain: non-empty field check, then user settings, then the
 * payment-password dialog, then a password check, then the withdrawal post. A successful post
 * opens the record list and closes this screen. The preview is stored in tv_scale and is later
 * parsed back as the money amount to submit, so the two must stay in the same format.
 */
package com.ixrator.llim.me.liantiao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixrator.llim.R;
import com.ixrator.llim.base.BaseActivity;
import com.ixrator.llim.base.HttpCallBack;
import com.ixrator.llim.base.HttpResult;
import com.ixrator.llim.base.LogUtil;
import com.ixrator.llim.base.StrUtils;
import com.ixrator.llim.base.Tool;
import com.ixrator.llim.base.UIApplication;
import com.ixrator.llim.login.unit.User;
import com.ixrator.llim.me.liantiao.unit.PutLiantiaoConfig;
import com.ixrator.llim.me.safe.activity.RealNameActivity;
import com.ixrator.llim.me.unit.AccountInfo;
import com.ixrator.llim.me.unit.UserConfig;
import com.ixrator.llim.me.wall.activity.BlankListActivity;
import com.ixrator.llim.view.DefaultTopView;
import com.ixrator.llim.view.keyboard.PayFragment;
import com.ixrator.llim.view.keyboard.PayPwdView;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.HashMap;

public class PutLiantiaoActivity extends BaseActivity {
    private TextView balance_tv,bank_tv,text_tv;
    private RelativeLayout bank_rl;
    private EditText money_et,name_et,number_et;
    private Button sure_bt;
    /**
     * Stays null until httpText succeeds, and the amount watcher shows no preview while it is
     * null.
     */
    private PutLiantiaoConfig putLiantiaoConfig;
    /**
     * Filled only from the BlankListActivity result; code is sent as bank_code and is null if no
     * bank was picked.
     */
    private String code,name;
    private TextView tv_scale,tv_rate;
    /**
     * Kept as a field so handCheckPassword can dismiss the dialog after the password is accepted.
     */
    private PayFragment fragment;
    private UserConfig userConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadView(R.layout.activity_putliantiao);
    }

    @Override
    protected void find() {
        DefaultTopView dtv = new DefaultTopView(findViewById(R.id.common_top));
        dtv.initTop("返回","链条提现","提现记录");
        dtv.top_left_ll.setOnClickListener(finishlistener);
        dtv.top_right_tv.setOnClickListener(this);
        balance_tv = findViewById(R.id.balance_tv);
        bank_rl = findViewById(R.id.bank_rl);
        bank_tv = findViewById(R.id.bank_tv);
        text_tv = findViewById(R.id.text_tv);
        money_et = findViewById(R.id.money_et);
        name_et = findViewById(R.id.name_et);
        number_et = findViewById(R.id.number_et);
        sure_bt = findViewById(R.id.sure_bt);
        tv_scale = findViewById(R.id.tv_scale);
        tv_rate = findViewById(R.id.tv_rate);
    }

    @Override
    public void setListener() {
        bank_rl.setOnClickListener(this);
        sure_bt.setOnClickListener(this);

        money_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty input, or input that is no number yet such as ".", clears both previews, so
                // an old amount is never left on screen.
                if (!s.toString().trim().matches("\\d+\\.?\\d*|\\.\\d+")){
                    tv_scale.setText("");
                    tv_rate.setText("");
                }else {
                    // While the config has not arrived, a valid amount leaves both previews as
                    // they were.
                    if (putLiantiaoConfig!=null) {
                        // A zero amount clears both previews too.
                        if (new BigDecimal(s.toString().trim()).compareTo(new BigDecimal("0.00"))>0){
                            BigDecimal bb = new BigDecimal(s.toString().trim());
                            // Payout is the amount times scale, e.g. 10 × 0.5 = 5.00 with scale
                            // "0.5".
                            double sj = bb.multiply(new BigDecimal(putLiantiaoConfig.getScale())).doubleValue();
                            // Fee is payout times rate percent, e.g. 10 × 0.5 × 2 / 100 = 0.10.
                            // Dividing by 100 always terminates, so the plain BigDecimal divide
                            // cannot throw here.
                            double sf = bb.multiply(new BigDecimal(putLiantiaoConfig.getScale())).multiply(new BigDecimal(putLiantiaoConfig.getRate())).divide(new BigDecimal("100")).doubleValue();
                            DecimalFormat df = new DecimalFormat("0.00");
                            //手续费低于最低值按最低值，高于最高值按最高值，其余按实际计算
                            if (new BigDecimal(sf).compareTo(new BigDecimal(putLiantiaoConfig.getMin_price()))<0){
                                // The min and max bounds are printed as the raw config strings,
                                // without the 0.00 formatting used for a computed fee.
                                tv_rate.setText(putLiantiaoConfig.getMin_price()+"元");
                            }else if (new BigDecimal(sf).compareTo(new BigDecimal(putLiantiaoConfig.getMax_price()))>0){
                                tv_rate.setText(putLiantiaoConfig.getMax_price()+"元");
                            }else {
                                tv_rate.setText(df.format(sf)+"元");
                            }

                            // This text, minus "元", is what httpSub submits as withdraw_money.
                            tv_scale.setText(df.format(sj)+"元");
                        }else {
                            tv_scale.setText("");
                            tv_rate.setText("");
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void initData() {
        // The three requests run without ordering between them; only httpWall shows and dismisses
        // the loading dialog.
        httpWall();
        httpText();
        httpAlipayInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.top_right_tv:
                jump(PutLiantiaoListActivity.class);
                break;
            case R.id.bank_rl:
                // Request code 101 is the one onActivityResult matches to read the chosen bank.
                jumpForResult(BlankListActivity.class,101);
                break;
            case R.id.sure_bt:
                // Only the three text fields are checked for emptiness; anything more passes on to
                // the settings request.
                if (StrUtils.isEmpty(money_et.getText().toString().trim())){
                    showToast("请填写提现数量!");
                    money_et.requestFocus();
                    return;
                }
                if (StrUtils.isEmpty(name_et.getText().toString().trim())){
                    showToast("请填写姓名!");
                    name_et.requestFocus();
                    return;
                }
                if (StrUtils.isEmpty(number_et.getText().toString().trim())){
                    showToast("请填写支付宝账号!");
                    number_et.requestFocus();
                    return;
                }
                httpConfig();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // On RESULT_OK the code reads data without a null check, so the picker is expected to
        // return extras.
        if (requestCode==101&&resultCode== RESULT_OK){
            code = data.getStringExtra("code");
            name = data.getStringExtra("name");
            bank_tv.setText(name);
        }
    }

    /**
     * 获取绑定的支付宝信息
     */
    private void httpAlipayInfo() {
        HashMap<String, Object> params = new HashMap<>();
        UIApplication.getInstance().getClient().post(this, "Withdraw/getAlipayInfo", params, new HttpCallBack() {
            @Override
            public void onSuccess(HttpResult result) {
                JSONObject jsonObject = JSON.parseObject(result.getData());
                // Prefills only when the response holds bank_card; the account goes into number_et
                // and enc_true_name into name_et, and the user can still edit both.
                if (jsonObject != null && jsonObject.containsKey("bank_card")){
                    String bank_card = jsonObject.getString("bank_card");
                    String true_name = jsonObject.getString("enc_true_name");
                    name_et.setText(true_name);
                    number_et.setText(bank_card);
                }

            }

            @Override
            public void onFailure(HttpResult result) {
                showToast(result.getMessage());
            }

            @Override
            public void onFailure(String msg) {
                showToast(msg);
            }
        });
    }

    private void httpWall() {
        showDialog();
        HashMap<String, Object> params = new HashMap<>();
        UIApplication.getInstance().getClient().post(this, "Center/getAccountInfo", params, new HttpCallBack() {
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
            public void onFailure(String msg) {
                dismissDialog();
                showToast(msg);
            }
        });
    }
    protected void handWall(HttpResult result) {
        AccountInfo accountInfo = JSON.parseObject(result.getData(), AccountInfo.class);
        DecimalFormat df = new DecimalFormat("0.00");
        // The balance appears only as a hint, e.g. a chain value of 12.5 shows "12.50根链条".
        money_et.setHint("" +df.format(accountInfo.getChain())+"根链条");
    }

    private void httpText() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("confname","site_withdraw_chain");
        UIApplication.getInstance().getClient().post(this, "System/getConfigInfo", params, new HttpCallBack() {
            @Override
            public void onSuccess(HttpResult result) {
                handText(result);
            }

            @Override
            public void onFailure(HttpResult result) {
                showToast(result.getMessage());
            }

            @Override
            public void onFailure(String msg) {
                showToast(msg);
            }
        });
    }
    protected void handText(HttpResult result){
        // An amount typed before this arrives gets no preview until the next edit triggers the
        // watcher.
        putLiantiaoConfig = JSON.parseObject(result.getData(),PutLiantiaoConfig.class);
        text_tv.setText("1. 单笔最多提现" +putLiantiaoConfig.getMax_withdraw()+"根。\n2. 实际到账金额中将扣除"+putLiantiaoConfig.getRate()+"%手续费。");
    }

    private void httpConfig() {
        showDialog();
        HashMap<String, Object> params = new HashMap<>();
        UIApplication.getInstance().getClient().post(this, "Center/getUserSet", params, new HttpCallBack() {
            @Override
            public void onSuccess(HttpResult result) {
                dismissDialog();
                handConfig(result);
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
    protected void handConfig(HttpResult result) {
        userConfig = JSON.parseObject(result.getData(), UserConfig.class);
        User user = Tool.getUser();
        // Copies the fresh level into the cached user and saves it under "user", so other screens
        // see the updated level.
        user.setLevel(userConfig.getLevel());
        UIApplication.getInstance().saveValue("user", JSON.toJSONString(user));
        // An is_two of 0 stops the withdrawal and sends the settings JSON to RealNameActivity
        // instead of asking for a password.
        if (userConfig.getIs_two()==0){
            showToast("您还未设置支付密码无法提现,请先设置支付密码！");
            jump(RealNameActivity.class, "userConfig", JSON.toJSONString(userConfig));
        }else {
            Bundle bundle = new Bundle();
            bundle.putString("extra_content", "提现验证支付密码 ");
            fragment = new PayFragment();
            fragment.setArguments(bundle);
            // The entered password goes to checkTwoPass as old_pass; the withdrawal itself is only
            // posted after that check succeeds.
            fragment.setPaySuccessCallBack(new PayPwdView.InputCallBack() {
                @Override
                public void onInputFinish(String result) {

                    LogUtil.e("result############");
                    httpCheckPassword(result);
                }
            });
            fragment.show(getSupportFragmentManager(), "Pay");
        }
    }

    private void httpCheckPassword(String result) {
        showDialog();
        HashMap<String, Object> params = new HashMap<>();
        params.put("old_pass",result);
        UIApplication.getInstance().getClient().post(this, "Center/checkTwoPass", params, new HttpCallBack() {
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
            public void onFailure(String msg) {
                dismissDialog();
                showToast(msg);
            }
        });
    }

    protected void handCheckPassword(HttpResult result) {
        // Reached only on a successful password check; the submit starts before the password
        // dialog is dismissed.
        httpSub();
        if (fragment!=null){
            fragment.dismiss();
        }
    }

    private void httpSub() {
        showDialog();
        HashMap<String, Object> params = new HashMap<>();
        params.put("bank_card",number_et.getText().toString().trim());
        params.put("enc_true_name",name_et.getText().toString().trim());
        params.put("withdraw_chain",money_et.getText().toString().trim());
        params.put("bank_code",code);
        // Derived from the preview, e.g. "5.00元" becomes "5.00"; if the preview was cleared this
        // sends an empty string.
        params.put("withdraw_money",tv_scale.getText().toString().trim().replace("元",""));
        UIApplication.getInstance().getClient().post(this, "Withdraw/alipayChainWithdraw", params, new HttpCallBack() {
            @Override
            public void onSuccess(HttpResult result) {
                dismissDialog();
                handSub(result);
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

    protected void handSub(HttpResult result){
        showToast("提现申请提交成功");
        money_et.setText("");
        name_et.setText("");
        number_et.setText("");
        // Finishing after opening the list means back from the list does not return to this
        // filled-in form.
        jump(PutLiantiaoListActivity.class);
        finish();
    }
}
