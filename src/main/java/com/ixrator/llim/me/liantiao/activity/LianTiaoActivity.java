/*
 * Shows an account's balance screen and routes to related screens. Each onResume posts
 * "Center/getAccountInfo" and fills the frozen, available and total amounts, formatted to two
 * decimals. initData posts "Center/getUserSet" once and shows the receipt-code row and del_bt only
 * when the matching flags equal 1. Clicks either jump to another activity or fetch a QR url and
 * then open ReceiptCodeActivity. A separate chain, httpConfig to handConfig to PayFragment to
 * httpCheckPassword to handCheckPassword, reloads the settings, stores the user's level and asks
 * for a payment password before opening PutLiantiaoActivity; userConfig and fragment are shared
 * between these callbacks.
 */
package com.ixrator.llim.me.liantiao.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixrator.llim.R;
import com.ixrator.llim.base.BaseActivity;
import com.ixrator.llim.base.HttpCallBack;
import com.ixrator.llim.base.HttpResult;
import com.ixrator.llim.base.LogUtil;
import com.ixrator.llim.base.Tool;
import com.ixrator.llim.base.UIApplication;
import com.ixrator.llim.login.unit.User;
import com.ixrator.llim.me.safe.activity.RealNameActivity;
import com.ixrator.llim.me.unit.AccountInfo;
import com.ixrator.llim.me.unit.UserConfig;
import com.ixrator.llim.me.wall.activity.ReceiptCodeActivity;
import com.ixrator.llim.view.DefaultTopView;
import com.ixrator.llim.view.keyboard.PayFragment;
import com.ixrator.llim.view.keyboard.PayPwdView;

import java.text.DecimalFormat;
import java.util.HashMap;

public class LianTiaoActivity extends BaseActivity{
    private Button sure_bt;
    private TextView money_tv;
    private TextView frozen_num_tv;
    private TextView can_num_tv;
    /**
     * Null until a "Center/getUserSet" response arrives; both httpInitData and handConfig
     * overwrite it with the latest settings.
     */
    private UserConfig userConfig;
    /**
     * Set only in handConfig's password branch, so handCheckPassword checks it for null before
     * dismissing.
     */
    private PayFragment fragment;
    private Button del_bt;
    private LinearLayout ewm_ll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadView(R.layout.activity_liantiao);
    }

    @Override
    protected void find() {
        DefaultTopView topView = new DefaultTopView(findViewById(R.id.common_top));
        topView.initTop("返回", "链条", "明细");
        topView.top_left_ll.setOnClickListener(finishlistener);
        // The right-hand top label is handled by the top_right_tv case in onClick, which opens the
        // detail list.
        topView.top_right_tv.setOnClickListener(this);
        sure_bt = findViewById(R.id.sure_bt);
        del_bt = findViewById(R.id.del_bt);
        money_tv = findViewById(R.id.money_tv);
        frozen_num_tv = findViewById(R.id.frozen_num_tv);
        can_num_tv = findViewById(R.id.can_num_tv);
        ewm_ll=findViewById(R.id.ewm_ll);
    }

    @Override
    public void setListener() {
        sure_bt.setOnClickListener(this);
        del_bt.setOnClickListener(this);
        ewm_ll.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        httpInitData();
    }

    private void httpInitData() {
        showDialog();
        HashMap<String, Object> map = new HashMap<>();
        UIApplication.getInstance().getClient().post(this, "Center/getUserSet", map, new HttpCallBack() {
            @Override
            public void onSuccess(HttpResult result) {
                // Every callback path dismisses the dialog, so the spinner opened by showDialog
                // never stays up after a reply or failure.
                dismissDialog();
                userConfig = JSON.parseObject(result.getData(),UserConfig.class);
               // Nothing here hides these views again, so a flag other than 1 leaves them as the
               // layout defines them.
               if(userConfig.getIs_receipt()==1){
                   ewm_ll.setVisibility(View.VISIBLE);
               }
                if(userConfig.getIs_withdraw_chain()==1){
                    del_bt.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void onFailure(HttpResult result) {
                dismissDialog();
            }

            @Override
            public void onFailure(String result) {
                dismissDialog();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first, so balances are refetched after returning
        // from the transfer or list screens; each call shows the loading dialog again.
        httpWall();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.del_bt:
                jump(PutLiantiaoActivity.class);
                break;
            case R.id.sure_bt:
                jump(GetLianTiaoActivity.class);
                break;
            case R.id.top_right_tv:
                jump(LianTiaoListActivity.class);
                break;
            case R.id.ewm_ll:
                getReceiptCode();
                break;
        }
    }

    private void getReceiptCode(){
        HashMap<String, Object> map = new HashMap<>();
        UIApplication.getInstance().getClient().post(this, "Receipt/getReceiptQrcodeUrl", map, new HttpCallBack() {
            @Override
            public void onSuccess(HttpResult result) {
                // Expects the response data to be a JSON object with a "url" key; the value is
                // passed on to ReceiptCodeActivity under the extra name "url".
                String url = JSONObject.parseObject(result.getData()).getString("url");
               jump(ReceiptCodeActivity.class,"url",url);
            }

            @Override
            public void onFailure(HttpResult result) {
                showToast(result.getMessage());
            }

            @Override
            public void onFailure(String result) {
                showToast(result);
            }
        });
    }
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
            }

            @Override
            public void onFailure(String result) {
                dismissDialog();
            }
        });
    }

    /**
     * Saves the server-reported level into the cached user and writes it back as JSON under
     * "user". If is_two is 0 it sends the settings to RealNameActivity instead of opening the
     * password keypad.
     */
    protected void handConfig(HttpResult result) {
        userConfig = JSON.parseObject(result.getData(),UserConfig.class);
        User user = Tool.getUser();
        user.setLevel(userConfig.getLevel());
        UIApplication.getInstance().saveValue("user", JSON.toJSONString(user));
        if(userConfig.getIs_two()==0){
            showToast("您还未设置支付密码无法提现,请先设置支付密码！");
            jump(RealNameActivity.class,"userConfig",JSON.toJSONString(userConfig));
        }else {
            Bundle args = new Bundle();
            args.putString("extra_content", "提现验证支付密码 ");
            fragment = new PayFragment();
            fragment.setArguments(args);
            // The keypad hands the entered password string to this callback, and it is posted as
            // "old_pass".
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
        HashMap<String, Object> map = new HashMap<>();
        map.put("old_pass", result);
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
            public void onFailure(String result) {
                dismissDialog();
                showToast(result);
            }
        });
    }

    /**
     * Reached only from onSuccess; the response body is not inspected. The new screen is started
     * first and the keypad fragment is dismissed afterwards.
     */
    protected void handCheckPassword(HttpResult result) {
        jump(PutLiantiaoActivity.class);
        if(fragment!=null){
            fragment.dismiss();
        }
    }


    private void httpWall() {
        showDialog();
        HashMap<String, Object> map = new HashMap<>();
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
            public void onFailure(String result) {
                dismissDialog();
                showToast(result);
            }
        });
    }

    protected void handWall(HttpResult result) {
        AccountInfo accountInfo = JSON.parseObject(result.getData(),AccountInfo.class);
        // The "0.00" pattern always prints two decimals, e.g. 3 becomes "3.00" and 12.5 becomes
        // "12.50".
        DecimalFormat df = new DecimalFormat("0.00");
        frozen_num_tv.setText(df.format(accountInfo.getFreeze_chain()));
        can_num_tv.setText(df.format(accountInfo.getChain()));
        // The total shown is the result of Tool.add applied to the available and frozen amounts,
        // formatted the same way.
        money_tv.setText(df.format(Tool.add(accountInfo.getChain(), accountInfo.getFreeze_chain())));
    }
}
