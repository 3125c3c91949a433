/*
 * Sends a one-to-one transfer to the chat partner named by the "targetAccount" Intent extra and
 * returns the created transfer to the caller as the activity result. initData shows the partner's
 * avatar and name from the NIM user info provider and fetches the allowed minimum and maximum,
 * which replace the defaults. Confirming runs a chain: the amount is checked against the bounds,
 * Center/getUserSet decides whether a payment password exists, the PayFragment keypad collects it,
 * Center/checkTwoPass checks it, and Transfer/sendPersonTransfer creates the transfer. Each
 * request shows the progress dialog and each of its callbacks dismisses it.
 */
package com.ixrator.llim.session.activity;

import android.content.Intent;
import android.net.Uri;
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
import com.facebook.drawee.view.SimpleDraweeView;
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
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

import java.math.BigDecimal;
import java.util.HashMap;

/**
 * 单聊发链条
 */
public class SendSingleLtPacketActivity extends BaseActivity {

    private SimpleDraweeView sdv_header;
    private TextView tv_nick_name;
    private EditText et_money;//转账金额
    private EditText et_dec;//转账说明
    private Button sure_bt;
    /**
     * Latest user settings from Center/getUserSet, assigned in handConfig.
     */
    private UserConfig userConfig;
    /**
     * Keypad dialog created in handConfig and kept so handCheckPassword can close it once the
     * password is verified.
     */
    private PayFragment fragment;
    /**
     * Inclusive bounds checked in onClick; these defaults apply until getConfigInfo's response
     * replaces them with the server's site_transfer values.
     */
    private String max_price = "2000.00";
    private String min_price = "0.01";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadView(R.layout.activity_send_single_ltpacket);
    }

    @Override
    protected void find() {
        DefaultTopView top_view = new DefaultTopView(findViewById(R.id.common_top));
        top_view.initLeftTop("返回","链条转账");
        top_view.top_left_ll.setOnClickListener(finishlistener);

        sdv_header = (SimpleDraweeView) findViewById(R.id.sdv_header);
        tv_nick_name = (TextView) findViewById(R.id.tv_nick_name);

        et_money = (EditText) findViewById(R.id.et_money);
        et_money.setFilters(new InputFilter[] {new CashierInputFilter()});
        et_dec = (EditText)findViewById(R.id.et_dec);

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
                // Confirm is enabled only for a non-empty amount greater than zero, so "0" or
                // "0.00" leave it disabled and clearing the field disables it again.
                if(!TextUtils.isEmpty(s.toString().trim())&&new BigDecimal(s.toString().trim()).compareTo(new BigDecimal("0.00"))>0){
                    sure_bt.setEnabled(true);
                }else{
                    sure_bt.setEnabled(false);
                }
            }
        });
    }

    @Override
    protected void initData() {
        // Starts the bounds request first; onClick reads min_price and max_price, so a tap before
        // the response arrives is checked against the defaults.
        getConfigInfo();
        String targetAccount = getIntent().getStringExtra("targetAccount");
        // The partner's name shown here is reused by senPersonLtPacket to build the default
        // remark.
        UserInfo userInfo = NimUIKit.getUserInfoProvider().getUserInfo(targetAccount);
        sdv_header.setImageURI(Uri.parse(userInfo.getAvatar()));
        tv_nick_name.setText(userInfo.getName());
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.sure_bt){
            // Checks run in order and stop at the first failure: empty amount, then below
            // min_price, then above max_price.
            if(StrUtils.isEmpty(et_money.getText().toString().trim())){
                showToast("请填写转账数量!");
                et_money.requestFocus();
                return;
            }
            // Both bounds are inclusive: with min 0.01, an amount of 0.01 compares as 0 and
            // passes, while 0.00 is rejected because 0.01 compared with 0.00 gives 1.
            if(new BigDecimal(min_price).compareTo(new BigDecimal(et_money.getText().toString().trim()))>0){
                showToast("最小链条数量为"+min_price+"根!");
                return;
            }

            // With max 2000.00, an amount of 2000 compares as 0 and passes, while 2000.01 gives -1
            // and is rejected.
            if(new BigDecimal(max_price).compareTo(new BigDecimal(et_money.getText().toString().trim()))<0){
                showToast("最大链条数量为"+max_price+"根!");
                return;
            }
            // Passing the bounds only starts the payment-password flow; nothing is sent until the
            // password has been checked.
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
        // "user", so later reads of that key see the new level.
        userConfig = JSON.parseObject(result.getData(),UserConfig.class);
        User user = Tool.getUser();
        user.setLevel(userConfig.getLevel());
        UIApplication.getInstance().saveValue("user", JSON.toJSONString(user));
        // An is_two of 0 opens RealNameActivity with the settings as JSON instead of asking for a
        // password; any other value opens the keypad.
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
        // Closes the keypad before the transfer request starts.
        if(fragment != null){
            fragment.dismiss();
        }
        senPersonLtPacket();
    }

    private void senPersonLtPacket(){
        showDialog();
        HashMap<String,Object> params = new HashMap<String, Object>();
        // The recipient is the same targetAccount extra used in initData, and the amount is the
        // trimmed text already checked in onClick.
        params.put("receive_uid", getIntent().getStringExtra("targetAccount"));
        params.put("pay_price", et_money.getText().toString().trim());
        // This default is used only when the description field is blank after trimming; for a
        // displayed nickname X the remark becomes 转账给X.
        String remark = "转账给"+tv_nick_name.getText().toString().trim();
        params.put("remark", !TextUtils.isEmpty(et_dec.getText().toString().trim())?et_dec.getText().toString().trim():remark);
        UIApplication.getInstance().getClient().post(this,"Transfer/sendPersonTransfer", params, new HttpCallBack() {
            @Override
            public void onSuccess(HttpResult result) {
                dismissDialog();
                // The result Intent carries the server's transfer_id and remark, a fixed title and
                // the entered amount, then the activity finishes with RESULT_OK.
                JSONObject data = JSON.parseObject(result.getData());
                Intent intent = new Intent();
                intent.putExtra("transfer_id",data.getString("transfer_id"));
                intent.putExtra("remark",data.getString("remark"));
                intent.putExtra("title","链聊转账");
                intent.putExtra("money",et_money.getText().toString().trim());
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
     * 获取转账配置
     */
    private void getConfigInfo() {
        showDialog();
        HashMap<String,Object> params = new HashMap<String, Object>();
        // site_transfer selects the transfer limits; the red packet screen asks the same endpoint
        // for site_red_bag.
        params.put("confname", "site_transfer");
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
