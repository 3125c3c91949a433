/*
 * Lets the user set a payment password. On the confirm tap it checks two fields and, if they pass,
 * sends the value to Center/setTwoPass. On success it returns RESULT_OK and closes.
 * RealNameActivity opens it with request code 100 and finishes itself when that result comes back.
 */
package com.ixrator.llim.me.safe.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ixrator.llim.R;
import com.ixrator.llim.base.BaseActivity;
import com.ixrator.llim.base.HttpCallBack;
import com.ixrator.llim.base.HttpResult;
import com.ixrator.llim.base.StrUtils;
import com.ixrator.llim.base.UIApplication;
import com.ixrator.llim.view.DefaultTopView;

import java.util.HashMap;

public class SetPayPasswordActivity extends BaseActivity {

    private EditText new_et, sure_et;
    private Button sure_bt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadView(R.layout.activity_setpaypassword);
    }

    @Override
    protected void find() {
        DefaultTopView topView = new DefaultTopView(findViewById(R.id.common_top));
        topView.initLeftTop("返回", "设定支付密码");
        topView.top_left_ll.setOnClickListener(this.finishlistener);
        sure_bt = (Button) findViewById(R.id.sure_bt);
        new_et = (EditText) findViewById(R.id.new_et);
        sure_et = (EditText) findViewById(R.id.sure_et);
    }

    @Override
    public void setListener() {
        sure_bt.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sure_bt:
                // Each field must be at least 6 characters after trimming. The first failing field
                // gets focus and its own message, and checking stops there.
                if (StrUtils.isNull(new_et.getText().toString().trim()) || new_et.getText().toString().trim().length() < 6) {
                    new_et.requestFocus();
                    showToast("请输入正确格式的密码!");
                    return;
                }
                if (StrUtils.isNull(sure_et.getText().toString().trim()) || sure_et.getText().toString().trim().length() < 6) {
                    sure_et.requestFocus();
                    showToast("请输入正确格式的确认密码!");
                    return;
                }
                // Compares the trimmed values, so "123456 " and "123456" count as equal.
                if (!sure_et.getText().toString().trim().equals(new_et.getText().toString().trim())) {
                    showToast("两次输入的密码不一致，请确认输入正确！");
                    return;
                }
                httpCheckPassword();
                break;
        }
    }

    private void httpCheckPassword() {
        showDialog();
        HashMap<String, Object> params = new HashMap<String, Object>();
        // Sends the confirmation text untrimmed, so spaces around it that passed the trimmed
        // checks go into the request.
        params.put("two_pass", sure_et.getText().toString());
        UIApplication.getInstance().getClient().post(this, "Center/setTwoPass", params, new HttpCallBack() {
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
            public void onFailure(String cause) {
                dismissDialog();
                showToast(cause);
            }
        });
    }

    /**
     * Any success reply means the password is set. RESULT_OK tells RealNameActivity to close too.
     */
    protected void handCheckPassword(HttpResult result) {
        showToast("密码设置成功!");
        setResult(RESULT_OK);
        finish();
    }
}
