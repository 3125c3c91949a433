/*
 * Shows that a union-number verification was rejected, with the submission time and the refusal
 * reason taken from the unionNum JSON in the intent extras. Its button restarts the flow at
 * UnionNumAgreementActivity with the same extras, and this page closes when that flow returns
 * RESULT_OK under request code 801.
 */
package com.ixrator.llim.me.unionnum.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ixrator.llim.R;
import com.ixrator.llim.base.BaseActivity;
import com.ixrator.llim.base.Tool;
import com.ixrator.llim.me.unionnum.unit.UnionNum;
import com.ixrator.llim.view.DefaultTopView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 认证未通过页面
 */
public class UnionNumRealResultFailedActivity extends BaseActivity {

    private Button btn_next;
    private TextView tv_status, tv_time, tv_because;
    private boolean isHaveInfo = false;
    private Bundle bundle;
    private UnionNum unionNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadView(R.layout.activity_unionnum_real_resultfailed);
    }

    /*
     * 绑定View
     */
    @Override
    protected void find() {
        // 返回 加载页面
        DefaultTopView dtv = new DefaultTopView(findViewById(R.id.common_top));
        dtv.initLeftTop("返回", "联盟号认证");
        dtv.top_left_ll.setOnClickListener(finishlistener);

        tv_status = (TextView) findViewById(R.id.tv_status);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_because = (TextView) findViewById(R.id.tv_because);
        btn_next = (Button) findViewById(R.id.btn_next);
    }

    @Override
    public void setListener() {
        btn_next.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        bundle = getIntent().getExtras();
        // Without stored info, only the current time is shown and the reason text keeps its layout
        // value.
        isHaveInfo = Tool.checkUnionNumStatus(bundle);
        if (isHaveInfo) {
            unionNum = JSON.parseObject(bundle.getString("unionNum"), UnionNum.class);
            // post_time is read as epoch seconds in a string and multiplied by 1000 for Date; e.g.
            // "90" becomes 90000 ms. Null or a one-character value falls back to the current time,
            // and a non-numeric value makes Long.parseLong throw.
            if (unionNum.getPost_time() != null && unionNum.getPost_time().length()>1) {
                tv_time.setText(dateFormat.format(new Date(Long.parseLong(unionNum.getPost_time()) * 1000L)));
            } else {
                tv_time.setText(dateFormat.format(new Date()));
            }
            tv_because.setText("未通过原因：" + unionNum.getRefuedmsg());

        } else {
            tv_time.setText(dateFormat.format(new Date()));
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                // The bundle is passed on unchanged so the restarted flow can prefill the rejected
                // data.
                jumpForResult(UnionNumAgreementActivity.class, 801, bundle);
                break;
            default:
                break;
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result leaves this page open so the user can try again.
        if (requestCode == 801 && resultCode == RESULT_OK) {
            finish();
        }
    }


}
