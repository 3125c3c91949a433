/*
 * Shows a union-number record with a time. The time is the update_time of the UnionNum parsed from
 * the extras when Tool.checkUnionNumStatus reports data, and the current time otherwise. The next
 * button closes the screen with RESULT_OK.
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
 * 联盟号列表
 **/
public class UnionNumListActivity extends BaseActivity {

    private Button btn_next;
    private TextView tv_time, tv_status;
    private Bundle bundle;
    private UnionNum unionNum;
    /**
     * Result of Tool.checkUnionNumStatus on the extras; it decides whether tv_time shows the
     * stored update time or the current moment.
     */
    private boolean isHaveInfo = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadView(R.layout.activity_unionnum_list);
    }

    @Override
    protected void find() {
        DefaultTopView top = new DefaultTopView(findViewById(R.id.common_top));
        top.initLeftTop("返回", "联盟号");
        top.top_left_ll.setOnClickListener(finishlistener);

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
        bundle = getIntent().getExtras();
        isHaveInfo = Tool.checkUnionNumStatus(bundle);
        if (isHaveInfo) {
            unionNum = JSON.parseObject(bundle.getString("unionNum"), UnionNum.class);
            // update_time is shown exactly as stored, with no reformatting.
            tv_time.setText(unionNum.getUpdate_time());
        } else {
            // Formats the current moment in the device's default time zone, down to the minute, so
            // it matches the layout of a record time.
            SimpleDateFormat sdd = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            tv_time.setText(sdd.format(new Date()));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both branches finish with RESULT_OK, so a caller waiting for a result sees success
        // whichever of these two ways the screen is left.
        if (id == R.id.btn_next) {
            setResult(RESULT_OK);
            finish();
        } else if (id == R.id.top_left_ll) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
