/*
 * Shows the receiver's view of one transfer, read from the serializable extra ltPacketInfoOther;
 * LtPacketReciveActivity opens it after a successful receive. find binds the top bar and views.
 * initData formats the amount to two decimals, turns the creation time from seconds into a date,
 * and picks the status text and icon by state.
 */
package com.ixrator.llim.session.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrator.llim.R;
import com.ixrator.llim.base.BaseActivity;
import com.ixrator.llim.redpacket.LtPacketInfoOther;
import com.ixrator.llim.view.DefaultTopView;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LtPacketDetailOtherActivity extends BaseActivity {
    private ImageView iv_recive_ing;
    private TextView tv_recive_tip,tv_red_price,tv_update_time,tv_create_time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadView(R.layout.activity_ltpacket_detail_other);
    }

    @Override
    public void setListener() {

    }

    @Override
    protected void find() {
        DefaultTopView topView = new DefaultTopView(findViewById(R.id.common_top));
        topView.initLeftTop("返回", "链条详情");
        topView.top_left_ll.setOnClickListener(finishlistener);
        iv_recive_ing = (ImageView) findViewById(R.id.iv_recive_ing);
        tv_recive_tip = (TextView) findViewById(R.id.tv_recive_tip);
        tv_red_price = (TextView) findViewById(R.id.tv_red_price);
        tv_update_time = (TextView) findViewById(R.id.tv_update_time);
        tv_create_time = (TextView) findViewById(R.id.tv_create_time);

    }

    @Override
    protected void initData() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        LtPacketInfoOther ltPacketInfoOther = (LtPacketInfoOther) getIntent().getSerializableExtra("ltPacketInfoOther");
        tv_red_price.setText(decimalFormat.format(new BigDecimal(ltPacketInfoOther.getPay_price())));

        // The seconds value is scaled by 1000 for Date; for example, 3600 becomes 3600000 ms.
        tv_create_time.setText("转账时间：" + simpleDateFormat.format(new Date(Long.parseLong(ltPacketInfoOther.getCreate_time()) * 1000l)));
        // Only state 3 is shown as not collected here; every other state, pending included, is
        // shown as collected with its update time.
        if (ltPacketInfoOther.getState() == 3) {
            //  待领取已超过24小时
            tv_recive_tip.setText("该转账已超过24小时");
            iv_recive_ing.setImageResource(R.drawable.lt_recive_ing);
        } else {
            iv_recive_ing.setImageResource(R.drawable.lt_recive_ed);
            tv_recive_tip.setText("链条已收");
            // update_time must hold a numeric seconds string, or Long.parseLong throws.
            tv_update_time.setText("收款时间："+simpleDateFormat.format(new Date(Long.parseLong(ltPacketInfoOther.getUpdate_time()) * 1000l)));

        }
    }

    @Override
    public void onClick(View v) {

    }
}
