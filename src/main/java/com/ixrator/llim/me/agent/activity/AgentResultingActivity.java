/*
 * Shows a fixed "under review" screen once a merchant-opening request has been submitted, with the
 * submission time taken from an optional mchInfo JSON extra. find wires the top-bar back area and
 * the done button to onClick. initData fills the two text views. The system back key is also
 * overridden, so the opener gets RESULT_OK however the screen is left.
 */
package com.ixrator.llim.me.agent.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ixrator.llim.R;
import com.ixrator.llim.base.BaseActivity;
import com.ixrator.llim.me.unionnum.unit.MchInfo;
import com.ixrator.llim.view.DefaultTopView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 描述：商户开通申请已提交，等待审核。
 * 代理商提交后不带参数打开；商户自己申请或付款后带 {userConfig, mchInfo} 打开。
 * 每种离开方式都返回 RESULT_OK，打开它的页面（请求码 801）随之关闭。
 */
public class AgentResultingActivity extends BaseActivity {

    /**
     * Looked up in find and written only in initData.
     */
    private TextView tv_status, tv_time;//审核状态,提交时间
    private Button btn_next;//完成

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadView(R.layout.activity_agent_resulting);
    }

    @Override
    protected void find() {
        DefaultTopView top = new DefaultTopView(findViewById(R.id.common_top));
        top.initLeftTop("返回", "商户开通");
        top.top_left_ll.setOnClickListener(this);
        tv_status = findViewById(R.id.tv_status);
        tv_time = findViewById(R.id.tv_time);
        btn_next = findViewById(R.id.btn_next);
    }

    @Override
    public void setListener() {
        btn_next.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Bundle bundle = getIntent().getExtras();
        // With no extras at all, parsing is skipped and mchInfo stays null, which leads to the
        // current-time branch below.
        MchInfo mchInfo = bundle == null ? null : JSON.parseObject(bundle.getString("mchInfo"), MchInfo.class);
        // post_time 为秒；没有商户信息或时间时显示当前时间
        if (mchInfo != null && mchInfo.getPost_time() != null && mchInfo.getPost_time().length() > 1) {
            // post_time is in seconds and Date wants milliseconds, so "90" becomes 90000 ms.
            tv_time.setText(sdf.format(new Date(Long.parseLong(mchInfo.getPost_time()) * 1000)));
        } else {
            tv_time.setText(sdf.format(new Date()));
        }
        // The status text is the same for every caller; the status field of mchInfo is not read
        // here.
        tv_status.setText("审核中");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_left_ll:
            case R.id.btn_next:
                // setResult must come before finish, or the result would not reach the opener.
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Without this override the system back key would return the default RESULT_CANCELED
        // instead of RESULT_OK.
        setResult(RESULT_OK);
        finish();
    }
}
