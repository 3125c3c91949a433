/*
 * Shows that a merchant application was rejected, with the submission time and the reason taken
 * from the MchInfo JSON in the "mchInfo" extra. The next button reopens MchOpenActivity with the
 * same extras under request code 801, and when that returns RESULT_OK this screen finishes as
 * well.
 */
package com.ixrator.llim.me.unionnum.activity;

import android.app.Activity;
import android.content.Intent;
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
 * 描述：展示商家开通的结果:未通过
 */
public class MchResultFailedActivity extends BaseActivity {

    private TextView tv_status, tv_time, tv_because;//商家开通状态,商家平台开通时间,未通过原因
    private Button btn_next;//下一步
    private Bundle bundle;
    private MchInfo mchInfo;//商家信息

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadView(R.layout.activity_mch_resultfailed);
    }

    @Override
    protected void find() {
        DefaultTopView top = new DefaultTopView(findViewById(R.id.common_top));
        top.initLeftTop("返回", "商户开通");
        top.top_left_ll.setOnClickListener(finishlistener);
        tv_status = findViewById(R.id.tv_status);
        tv_time = findViewById(R.id.tv_time);
        tv_because = findViewById(R.id.tv_because);
        btn_next = findViewById(R.id.btn_next);
    }

    @Override
    public void setListener() {
        btn_next.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Minute precision, used for the submission time shown below.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        bundle = getIntent().getExtras();
        if (bundle != null) {
            mchInfo = JSON.parseObject(bundle.getString("mchInfo"), MchInfo.class);
            // post_time is taken as Unix seconds and multiplied by 1000 for Date, so "90" becomes
            // 90000 ms; when it is missing or only one character long, the current time is shown
            // instead.
            if (mchInfo.getPost_time() != null && mchInfo.getPost_time().length() > 1) {
                tv_time.setText(sdf.format(new Date(Long.parseLong(mchInfo.getPost_time()) * 1000)));
            }else {
                tv_time.setText(sdf.format(new Date()));
            }
            // The server's rejection reason follows a fixed label.
            tv_because.setText("未通过原因：" + mchInfo.getRefudes());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:

                // The whole extras bundle is forwarded, so the next screen gets the same mchInfo
                // string this one read.
                jumpForResult(MchOpenActivity.class, 801, bundle);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    // Only a RESULT_OK from the reopened form closes this screen; cancelling
                    // leaves it in place.
                    case 801:
                        finish();
                        break;
                }
                break;
        }
    }
}
