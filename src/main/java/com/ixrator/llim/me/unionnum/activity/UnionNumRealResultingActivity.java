/*
 * Shows that a union-number verification is waiting for review, with the submission time taken
 * from the unionNum JSON in the intent extras, or the current time if none is usable. Each exit
 * shown here (the back arrow, the button and the system back key) sets RESULT_OK before finishing.
 * The screen that started this one therefore gets RESULT_OK from any of them.
 */
package com.ixrator.llim.me.unionnum.activity;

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
 * 待审核  加载页面
 */
public class UnionNumRealResultingActivity extends BaseActivity {

    private Button btn_next;
    private TextView tv_status, tv_time;
    private boolean isHaveInfo = false;
    private Bundle bundle;
    private UnionNum unionNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadView(R.layout.activity_unionnum_real_resulting);
    }

    /*
     * 绑定View
     */
    @Override
    protected void find() {
        // 返回 加载页面
        DefaultTopView dtv = new DefaultTopView(findViewById(R.id.common_top));
        dtv.initLeftTop("返回", "联盟号认证");
        // The back arrow is routed to this class's onClick instead of finishlistener, so it can
        // set RESULT_OK before finishing.
        dtv.top_left_ll.setOnClickListener(this);

        tv_status = (TextView) findViewById(R.id.tv_status);
        tv_time = (TextView) findViewById(R.id.tv_time);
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
        isHaveInfo = Tool.checkUnionNumStatus(bundle);
        if (isHaveInfo) {
            unionNum = JSON.parseObject(bundle.getString("unionNum"), UnionNum.class);
            // Same time rule as the rejected page: seconds are multiplied by 1000, and a null or
            // one-character value falls back to now.
            if (unionNum.getPost_time() != null && unionNum.getPost_time().length()>1) {
                tv_time.setText(dateFormat.format(new Date(Long.parseLong(unionNum.getPost_time()) * 1000L)));
            } else {
                tv_time.setText(dateFormat.format(new Date()));
            }
        } else {
            tv_time.setText(dateFormat.format(new Date()));
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both ids fall through to the same exit, so the arrow and the button behave the same.
            case R.id.top_left_ll:
            case R.id.btn_next:
                setResult(RESULT_OK);
                finish();
                break;
            default:
                break;
        }

    }


    @Override
    public void onBackPressed() {
        // The system back key is handled like the button, so leaving this way also reports
        // RESULT_OK.
        setResult(RESULT_OK);
        finish();
    }
}
