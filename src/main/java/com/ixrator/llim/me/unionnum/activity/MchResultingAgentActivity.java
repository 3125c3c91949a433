/*
 * Shows the review state of a merchant application made by an agent, reading an mchInfo JSON extra
 * in initData. The submission time comes from post_time in seconds, or from the current time when
 * post_time is missing. Status 2 switches the screen to the failure text and the rejection reason.
 * Unlike AgentResultingActivity it sets no result, so the opener only sees the default cancelled
 * result.
 */
package com.ixrator.llim.me.unionnum.activity;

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
 * 描述：代理商为本用户开通的商户尚未通过审核（extra mchInfo：status 0审核中，2未通过）。
 * 修改和重新提交由代理商完成。
 */
public class MchResultingAgentActivity extends BaseActivity {

    private TextView tv_status, tv_time, tv_because;//审核状态,提交时间,未通过原因
    private Button btn_next;//完成

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadView(R.layout.activity_mch_resulting_agent);
    }

    @Override
    protected void find() {
        DefaultTopView top = new DefaultTopView(findViewById(R.id.common_top));
        top.initLeftTop("返回", "商户开通");
        // The back arrow goes to finishlistener from BaseActivity rather than to this class's
        // onClick.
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
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // Reads the extra directly from the Intent; the parsed value may be null, and each use
        // below checks for that.
        MchInfo mchInfo = JSON.parseObject(getIntent().getStringExtra("mchInfo"), MchInfo.class);
        if (mchInfo != null && mchInfo.getPost_time() != null && mchInfo.getPost_time().length() > 1) {
            // Seconds times 1000 gives the milliseconds that Date expects.
            tv_time.setText(sdf.format(new Date(Long.parseLong(mchInfo.getPost_time()) * 1000)));
        } else {
            tv_time.setText(sdf.format(new Date()));
        }
        // Any status other than 2, including 0, 1 or a missing mchInfo, falls through to the
        // in-review text.
        if (mchInfo != null && mchInfo.getStatus() == 2) {
            tv_status.setText("审核未通过，请联系代理商修改后重新提交");
            tv_because.setText("未通过原因：" + mchInfo.getRefudes());
            // tv_because is made visible only on this branch; for other statuses it stays as the
            // layout defines it.
            tv_because.setVisibility(View.VISIBLE);
        } else {
            tv_status.setText("代理商已为您提交开通申请，正在审核中");
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_next) {
            // Clicks on any other registered view are ignored.
            finish();
        }
    }
}
