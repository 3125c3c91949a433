/*
 * Binds the current user to a payment code. The code's uuid arrives as the "uuidBind" intent
 * extra, and the page shows the signed-in user's nickname, phone and head image. Pressing Next
 * posts the uuid to Receipt/bindCode. On success it opens BindEWMSuccessActivity with request code
 * 801 and closes itself only when that page returns RESULT_OK.
 */
package com.ixrator.llim.me.wall.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ixrator.llim.R;
import com.ixrator.llim.base.BaseActivity;
import com.ixrator.llim.base.HttpCallBack;
import com.ixrator.llim.base.HttpResult;
import com.ixrator.llim.base.Tool;
import com.ixrator.llim.base.UIApplication;
import com.ixrator.llim.login.unit.User;
import com.ixrator.llim.view.DefaultTopView;

import java.util.HashMap;

/**
 * 用户绑定收款码
 *
 */
public class BindEWMActivity extends BaseActivity {

    private User user;
    private SimpleDraweeView sdv_header;
    private TextView tv_payee, tv_payee_phone;
    private Button btn_next;
    /**
     * Read once in initData; if the starting intent lacks the extra, this is null and is still put
     * into the request map as null.
     */
    private String uuidBind;//获取到的二维码串

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //当前界面所显示的布局文件
        loadView(R.layout.activity_bind_ewm);
    }

    @Override
    protected void find() {
        //标题栏
        DefaultTopView topView = new DefaultTopView(findViewById(R.id.common_top));
        topView.initLeftTop("返回", "绑定收款码");
        topView.top_left_ll.setOnClickListener(finishlistener);

        sdv_header = (SimpleDraweeView) findViewById(R.id.sdv_header);
        tv_payee = (TextView) findViewById(R.id.tv_payee);
        tv_payee_phone = (TextView) findViewById(R.id.tv_payee_phone);
        btn_next = (Button) findViewById(R.id.btn_next);
    }

    @Override
    public void setListener() {
        btn_next.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        uuidBind = getIntent().getStringExtra("uuidBind");
        // The displayed payee details come from the locally cached User, not from the scanned
        // code.
        user = Tool.getUser();
        tv_payee.setText(user.getNick_name());
        tv_payee_phone.setText(user.getPhone());
        sdv_header.setImageURI(Uri.parse(user.getHead_img()));
    }

    //响应点击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next://下一步：绑定收款
                bindEwm();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //绑定成功就结束此页面
        if (resultCode == RESULT_OK && requestCode == 801) {
            finish();
        }
    }

    /**
     * 绑定二维码
     */
    private void bindEwm() {
        // The progress dialog is shown before the post, and each of the three callbacks dismisses
        // it, so it closes on success and on both kinds of failure.
        showDialog();
        HashMap<String, Object> upLoadValue = new HashMap<>();
        upLoadValue.put("uuid", uuidBind);
        UIApplication.getInstance().getClient().post(this, "Receipt/bindCode", upLoadValue, new HttpCallBack() {
            @Override
            public void onSuccess(HttpResult result) {
                dismissDialog();
                // The page does not finish here; it waits for the success page to return RESULT_OK
                // with code 801.
                jumpForResult(BindEWMSuccessActivity.class, 801);
            }

            @Override
            public void onFailure(HttpResult result) {
                // This overload carries a server result and shows its message; the String overload
                // below shows raw error text instead.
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

}
