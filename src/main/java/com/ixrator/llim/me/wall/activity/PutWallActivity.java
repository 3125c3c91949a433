/*
 * Drives a wallet withdrawal to an Alipay account. On load, three independent requests fill the
 * page: the balance as the amount hint, the limit and fee text, and any saved account name and
 * number. Tapping the bank row opens BlankListActivity, whose result fills code and name. Submit
 * first checks that three fields are filled, then fetches user settings. Without a payment
 * password it sends the user to RealNameActivity; otherwise it shows PayFragment, checks the
 * entered password on the server, and only then posts the withdrawal. On success it clears the
 * form, opens the withdrawal record list and finishes.
 */
package com.ixrator.llim.me.wall.activity;

import android.content.Intent;
import android.os.Bundle;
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
import com.ixrator.llim.base.StrUtils;
import com.ixrator.llim.base.Tool;
import com.ixrator.llim.base.UIApplication;
import com.ixrator.llim.login.unit.User;
import com.ixrator.llim.me.safe.activity.RealNameActivity;
import com.ixrator.llim.me.unit.AccountInfo;
import com.ixrator.llim.me.unit.UserConfig;
import com.ixrator.llim.me.wall.unit.PutWallConfig;
import com.ixrator.llim.view.DefaultTopView;
import com.ixrator.llim.view.keyboard.PayFragment;
import com.ixrator.llim.view.keyboard.PayPwdView;

import java.text.DecimalFormat;
import java.util.HashMap;

/**
 * 钱包提现
 *
 */
public class PutWallActivity extends BaseActivity {

    private TextView balance_tv;
    private RelativeLayout bank_rl;
    private TextView bank_tv;
    private TextView text_tv;
    private EditText money_et;
    private Button sure_bt;
    /**
     * Set only by onActivityResult from the bank picker; code is sent as bank_code. It stays null
     * if no bank was picked, since the submit checks do not cover it.
     */
    private String code, name;
    /**
     * A new fragment is created on each settings response that finds a password; it is dismissed
     * only after the password check succeeds.
     */
    private PayFragment fragment;
    /**
     * Refetched on every submit tap, so it reflects the latest settings rather than those at page
     * load.
     */
    private UserConfig userConfig;
    //姓名
    private EditText name_et;
    //支付宝账号
    private EditText number_et;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadView(R.layout.activity_putwall);
    }

    @Override
    protected void find() {
        DefaultTopView topView = new DefaultTopView(findViewById(R.id.common_top));
        // The right-hand title text opens the withdrawal record list through onClick.
        topView.initTop("返回", "钱包提现", "提现记录");
        topView.top_left_ll.setOnClickListener(finishlistener);
        topView.top_right_tv.setOnClickListener(this);

        balance_tv = (TextView) findViewById(R.id.balance_tv);
        bank_rl = (RelativeLayout) findViewById(R.id.bank_rl);
        bank_tv = (TextView) findViewById(R.id.bank_tv);
        text_tv = (TextView) findViewById(R.id.text_tv);
        money_et = (EditText) findViewById(R.id.money_et);
        sure_bt = (Button) findViewById(R.id.sure_bt);
        name_et = (EditText) findViewById(R.id.name_et);
        number_et = (EditText) findViewById(R.id.number_et);
    }

    @Override
    public void setListener() {
        bank_rl.setOnClickListener(this);
        sure_bt.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The three requests run independently and each writes different views, so they may finish
        // in any order; only httpWall shows the progress dialog.
        httpWall();
        httpText();
        httpAlipayInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_right_tv:
                jump(PutWallListActivity.class);
                break;
            case R.id.bank_rl:
                jumpForResult(BlankListActivity.class, 101);
                break;
            case R.id.sure_bt:
                // Fields are checked in order: amount, name, then account. The first empty one
                // shows a toast, takes focus and stops the submit. trim makes input of only spaces
                // count as empty. The amount is not compared with the balance or the limit here.
                if (StrUtils.isEmpty(money_et.getText().toString().trim())) {
                    showToast("请填写提现金额!");
                    money_et.requestFocus();
                    return;
                } else if (StrUtils.isEmpty(name_et.getText().toString().trim())) {
                    showToast("请填写姓名!");
                    name_et.requestFocus();
                    return;
                } else if (StrUtils.isEmpty(number_et.getText().toString().trim())) {
                    showToast("请填写支付宝账号!");
                    number_et.requestFocus();
                    return;
                }
                // Because settings are fetched on each tap, a password set on another page after
                // this one opened is still detected.
                httpConfig();
                break;
        }
    }

    /**
     * 获取用户配置
     */
    private void httpConfig() {
        showDialog();
        HashMap<String, Object> map = new HashMap<>();
        UIApplication.getInstance().getClient().post(this, "Center/getUserSet", map, new HttpCallBack() {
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
            public void onFailure(String errorText) {
                dismissDialog();
                showToast(errorText);
            }
        });
    }

    /**
     * 获取用户配置
     */
    protected void handConfig(HttpResult result) {
        userConfig = JSON.parseObject(result.getData(), UserConfig.class);
        User user = Tool.getUser();
        // The level is copied into the cached User and saved back under "user" as JSON, which
        // keeps the stored copy current.
        user.setLevel(userConfig.getLevel());
        UIApplication.getInstance().saveValue("user", JSON.toJSONString(user));

        // Only 0 means no password; any other value shows the password keypad.
        if (userConfig.getIs_two() == 0) {//未设置支付密码
            showToast("您还未设置支付密码无法提现,请先设置支付密码！");
            // The whole settings object goes to RealNameActivity as a JSON string under
            // "userConfig".
            jump(RealNameActivity.class, "userConfig", JSON.toJSONString(userConfig));
        } else {//支付密码
            Bundle bundle = new Bundle();
            bundle.putString("extra_content", "提现验证支付密码 ");
            fragment = new PayFragment();
            fragment.setArguments(bundle);
            // The callback receives the entered password string once input is finished and sends
            // it for checking.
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
     * 提现验证支付密码
     */
    private void httpCheckPassword(String result) {
        showDialog();
        HashMap<String, Object> upLoadValue = new HashMap<>();
        // The entered password is sent under "old_pass".
        upLoadValue.put("old_pass", result);
        UIApplication.getInstance().getClient().post(this, "Center/checkTwoPass", upLoadValue, new HttpCallBack() {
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
            public void onFailure(String errorText) {
                dismissDialog();
                showToast(errorText);
            }
        });
    }

    /**
     * 提现验证支付密码
     */
    protected void handCheckPassword(HttpResult result) {
        //请求，提现
        httpSub();
        // The fragment is dismissed only on a successful check; on failure this code just shows a
        // toast and leaves the fragment as it is.
        if (fragment != null) {
            fragment.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the bank picker uses code 101, and it always returns data with RESULT_OK, so data
        // is present here.
        if (requestCode == 101 && resultCode == RESULT_OK) {
            code = data.getStringExtra("code");
            name = data.getStringExtra("name");
            bank_tv.setText(name);
        }
    }

    /**
     * 钱包信息
     */
    private void httpWall() {
        showDialog();
        HashMap<String, Object> upLoadValue = new HashMap<>();
        UIApplication.getInstance().getClient().post(this, "Center/getAccountInfo", upLoadValue, new HttpCallBack() {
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
            public void onFailure(String errorText) {
                dismissDialog();
                showToast(errorText);
            }
        });
    }

    protected void handWall(HttpResult result) {
        AccountInfo accountInfo = JSON.parseObject(result.getData(), AccountInfo.class);
        // The balance is shown as a hint, not as text, so the amount field stays empty. With
        // "0.00" a balance of 12.5 reads "余额：¥12.50".
        DecimalFormat df = new DecimalFormat("0.00");
        money_et.setHint("余额：¥" + df.format(accountInfo.getBalance()));
    }

    /**
     * 提现说明
     */
    private void httpText() {
        HashMap<String, Object> upLoadValue = new HashMap<>();
        // "site_withdraw" selects which config entry the server returns.
        upLoadValue.put("confname", "site_withdraw");
        UIApplication.getInstance().getClient().post(this, "System/getConfigInfo", upLoadValue, new HttpCallBack() {
            @Override
            public void onSuccess(HttpResult result) {
                handText(result);
            }

            @Override
            public void onFailure(HttpResult result) {
                showToast(result.getMessage());
            }

            @Override
            public void onFailure(String errorText) {
                showToast(errorText);
            }
        });
    }

    protected void handText(HttpResult result) {
        PutWallConfig wallConfig = JSON.parseObject(result.getData(), PutWallConfig.class);
        // With max_withdraw 5000 and rate 1 this shows "1. 单笔最高限额5000元。" and, on a second line,
        // "2. 实际到账金额中将扣除1%手续费。". The values are only displayed, not enforced on the client.
        text_tv.setText("1. 单笔最高限额" + wallConfig.getMax_withdraw() + "元。\n2. 实际到账金额中将扣除" + wallConfig.getRate() + "%手续费。");
    }

    /**
     * 获取支付宝账号
     */
    private void httpAlipayInfo() {
        HashMap<String, Object> upLoadValue = new HashMap<>();
        UIApplication.getInstance().getClient().post(this, "Withdraw/getAlipayInfo", upLoadValue, new HttpCallBack() {
            @Override
            public void onSuccess(HttpResult result) {
                JSONObject jsonObject = JSON.parseObject(result.getData());
                // The fields are prefilled only when the data is an object containing bank_card;
                // otherwise they stay as typed. The user can still edit both fields before
                // submitting.
                if (jsonObject != null && jsonObject.containsKey("bank_card")) {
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
            public void onFailure(String errorText) {
                showToast(errorText);
            }
        });
    }

    /**
     * 提交提现申请
     */
    private void httpSub() {
        showDialog();
        HashMap<String, Object> upLoadValue = new HashMap<>();
        // The values are read from the fields at submit time, after the password check, and the
        // amount is sent as trimmed text without being parsed.
        upLoadValue.put("bank_card", number_et.getText().toString().trim());
        upLoadValue.put("enc_true_name", name_et.getText().toString().trim());
        upLoadValue.put("bank_code", code);
        upLoadValue.put("withdraw_money", money_et.getText().toString().trim());
        UIApplication.getInstance().getClient().post(this, "Withdraw/alipayWithdraw", upLoadValue, new HttpCallBack() {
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
            public void onFailure(String errorText) {
                dismissDialog();
                showToast(errorText);
            }
        });
    }

    protected void handSub(HttpResult result) {
        showToast("提现申请提交成功");
        money_et.setText("");
        name_et.setText("");
        number_et.setText("");
        // The form is cleared and the record list opened before finish, so going back does not
        // return to a filled-in withdrawal form.
        jump(PutWallListActivity.class);
        finish();
    }
}
