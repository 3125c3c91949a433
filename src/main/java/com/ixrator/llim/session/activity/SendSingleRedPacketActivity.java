/*
 * Sends a one-to-one red packet to the account in the "targetAccount" Intent extra and hands the
 * created packet back to the caller as the activity result. Typing an amount updates a live
 * preview with two decimals and enables confirm only for values above zero. initData fetches the
 * site_red_bag minimum and maximum that onClick checks against. Once the bounds pass, the same
 * chain as the transfer screen follows: Center/getUserSet, the PayFragment keypad,
 * Center/checkTwoPass and finally Red/sendPersonRed, each request wrapped in the progress dialog.
 */
package com.ixrator.llim.session.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixrator.llim.R;
import com.ixrator.llim.base.BaseActivity;
import com.ixrator.llim.base.CashierInputFilter;
import com.ixrator.llim.base.HttpCallBack;
import com.ixrator.llim.base.HttpResult;
import com.ixrator.llim.base.LogUtil;
import com.ixrator.llim.base.StrUtils;
import com.ixrator.llim.base.Tool;
import com.ixrator.llim.base.UIApplication;
import com.ixrator.llim.login.unit.User;
import com.ixrator.llim.me.safe.activity.RealNameActivity;
import com.ixrator.llim.me.unit.UserConfig;
import com.ixrator.llim.view.DefaultTopView;
import com.ixrator.llim.view.keyboard.PayFragment;
import com.ixrator.llim.view.keyboard.PayPwdView;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.HashMap;

/**
 * 单聊发红包
 */
public class SendSingleRedPacketActivity extends BaseActivity {

    /**
     * Preview of the amount, kept in step with et_money by the watcher in setListener.
     */
    private TextView tv_money;
    private EditText et_money;//红包金额
    private EditText et_dec;//红包留言
    private Button sure_bt;
    /**
     * Latest user settings from Center/getUserSet, assigned in handConfig.
     */
    private UserConfig userConfig;
    /**
     * Keypad dialog created in handConfig and kept so handCheckPassword can close it after the
     * password is verified.
     */
    private PayFragment fragment;
    /**
     * Inclusive bounds checked in onClick; these defaults apply until getConfigInfo's response
     * replaces them with the site_red_bag values.
     */
    private String max_price = "2000.00";
    private String min_price = "0.01";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadView(R.layout.activity_send_single_redpacket);
    }

    @Override
    protected void find() {
        DefaultTopView top_view = new DefaultTopView(findViewById(R.id.common_top));
        top_view.initLeftTop("返回","发红包");
        top_view.top_left_ll.setOnClickListener(finishlistener);

        et_money = (EditText) findViewById(R.id.et_money);
        et_money.setFilters(new InputFilter[] {new CashierInputFilter()});
        et_dec = (EditText)findViewById(R.id.et_dec);

        tv_money = (TextView) findViewById(R.id.tv_money);
        sure_bt = (Button) findViewById(R.id.sure_bt);
    }

    @Override
    public void setListener() {
        sure_bt.setOnClickListener(this);

        et_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // For a positive amount the preview shows it with two decimals, so 5 becomes 5.00
                // and 12.5 becomes 12.50; empty or zero input resets the preview to 0.00 and
                // disables confirm.
                if(!TextUtils.isEmpty(s.toString().trim())&&new BigDecimal(s.toString().trim()).compareTo(new BigDecimal("0.00"))>0){
                    BigDecimal currentPrice = new BigDecimal(s.toString().trim());
                    DecimalFormat df = new DecimalFormat("0.00");
                    // The preview is formatted from the double value with DecimalFormat's default
                    // half-even rounding, which changes only the display; the request later sends
                    // the trimmed field text.
                    tv_money.setText(df.format(currentPrice.doubleValue()));
                    sure_bt.setEnabled(true);
                }else{
                    tv_money.setText("0.00");
                    sure_bt.setEnabled(false);
                }
            }
        });
    }

    @Override
    protected void initData() {
        // Only the bounds are loaded here; unlike the transfer screen, no recipient avatar or name
        // is shown.
        getConfigInfo();
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.sure_bt){
            // Checks run in order and stop at the first failure: empty amount, then below
            // min_price, then above max_price.
            if(StrUtils.isEmpty(et_money.getText().toString().trim())){
                showToast("请填写红包金额!");
                et_money.requestFocus();
                return;
            }
            // With min 0.01, an amount of 0.01 compares as 0 and passes, while 0.00 gives 1 and is
            // rejected.
            if(new BigDecimal(min_price).compareTo(new BigDecimal(et_money.getText().toString().trim()))>0){
                showToast("最小红包金额为"+min_price+"元!");
                return;
            }

            // With max 2000.00, an amount of 2000 compares as 0 and passes, while 2000.01 gives -1
            // and is rejected.
            if(new BigDecimal(max_price).compareTo(new BigDecimal(et_money.getText().toString().trim()))<0){
                showToast("最大红包金额为"+max_price+"元!");
                return;
            }
            // Passing the bounds only starts the payment-password flow; the red packet is sent
            // only after the password has been checked.
            httpConfig();
        }
    }

    /**
     * 查询用户设置
     */
    private void httpConfig() {
        showDialog();
        HashMap<String,Object> params = new HashMap<String, Object>();
        UIApplication.getInstance().getClient().post(this,"Center/getUserSet", params, new HttpCallBack() {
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
            public void onFailure(String message) {
                dismissDialog();
                showToast(message);
            }
        });
    }

    protected void handConfig(HttpResult result) {
        // Parses the settings, copies the level into the cached User and saves it back under
        // "user" so later reads of that key see the new level.
        userConfig = JSON.parseObject(result.getData(),UserConfig.class);
        User user = Tool.getUser();
        user.setLevel(userConfig.getLevel());
        UIApplication.getInstance().saveValue("user", JSON.toJSONString(user));
        // An is_two of 0 opens RealNameActivity with the settings as JSON instead of the keypad;
        // any other value asks for the password.
        if(userConfig.getIs_two() == 0){
            showToast("您还未设置支付密码无法使用余额支付,请先设置支付密码！");
            jump(RealNameActivity.class,"userConfig",JSON.toJSONString(userConfig));
        }else{
            //您已经设置支付密码弹出密码对话框进行支付
            Bundle bundle = new Bundle();
            bundle.putString("extra_content", "验证支付密码 ");
            fragment = new PayFragment();
            fragment.setArguments(bundle);
            // Fires when keypad input is complete and passes the typed password straight to the
            // check request.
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

    /**
     * 前置验证原密码
     * @param oldpassword
     */
    private void httpCheckPassword(String oldpassword) {
        showDialog();
        HashMap<String,Object> params = new HashMap<String, Object>();
        params.put("old_pass", oldpassword);
        UIApplication.getInstance().getClient().post(this,"Center/checkTwoPass", params, new HttpCallBack() {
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
            public void onFailure(String message) {
                dismissDialog();
                showToast(message);
            }
        });
    }

    protected void handCheckPassword(HttpResult result) {
        // Closes the keypad before the red packet request starts.
        if(fragment != null){
            fragment.dismiss();
        }
        senPersonRedPacket();
    }

    private void senPersonRedPacket(){
        showDialog();
        HashMap<String,Object> params = new HashMap<String, Object>();
        // The amount sent is the trimmed field text, already checked against both bounds in
        // onClick.
        params.put("receive_uid", getIntent().getStringExtra("targetAccount"));
        params.put("pay_price", et_money.getText().toString().trim());
        // A message that is blank after trimming falls back to the fixed greeting 恭喜发财，大吉大利.
        params.put("remark", !TextUtils.isEmpty(et_dec.getText().toString().trim())?et_dec.getText().toString().trim():"恭喜发财，大吉大利");
        UIApplication.getInstance().getClient().post(this,"Red/sendPersonRed", params, new HttpCallBack() {
            @Override
            public void onSuccess(HttpResult result) {
                dismissDialog();
                // The result Intent carries the server's red_id and remark plus a fixed title;
                // unlike the transfer screen, the amount is not included.
                JSONObject data = JSON.parseObject(result.getData());
                Intent intent = new Intent();
                intent.putExtra("red_id",data.getString("red_id"));
                intent.putExtra("remark",data.getString("remark"));
                intent.putExtra("title","链聊红包");
                setResult(RESULT_OK,intent);
                finish();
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

    /**
     * 获取红包配置
     */
    private void getConfigInfo() {
        showDialog();
        HashMap<String,Object> params = new HashMap<String, Object>();
        // site_red_bag selects the red packet limits from the same endpoint the transfer screen
        // queries with site_transfer.
        params.put("confname", "site_red_bag");
        UIApplication.getInstance().getClient().post(this,"System/getConfigInfo", params, new HttpCallBack() {
            @Override
            public void onSuccess(HttpResult result) {
                dismissDialog();
                JSONObject data = JSON.parseObject(result.getData());
                // The strings are stored as returned and parsed with new BigDecimal in onClick; on
                // either failure callback the earlier bounds stay in place.
                min_price = data.getString("min_price");
                max_price = data.getString("max_price");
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
}
