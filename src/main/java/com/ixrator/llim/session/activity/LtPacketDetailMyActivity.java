/*
 * Shows the sender's view of one transfer, read from the serializable extra ltPacketInfoMy. find
 * binds the top bar and the status, amount and time views, and initData fills them. The amount
 * gets two decimals, times stored in seconds become formatted dates, and the state code picks the
 * status text and icon.
 */
package com.ixrator.llim.session.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrator.llim.R;
import com.ixrator.llim.base.BaseActivity;
import com.ixrator.llim.redpacket.LtPacketInfoMy;
import com.ixrator.llim.view.DefaultTopView;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LtPacketDetailMyActivity extends BaseActivity {
    private ImageView iv_recive_ing;
    private TextView tv_recive_tip,tv_red_price,tv_update_time,tv_create_time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadView(R.layout.activity_ltpacket_detail_my);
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
        LtPacketInfoMy ltPacketInfoMy = (LtPacketInfoMy) getIntent().getSerializableExtra("ltPacketInfoMy");
        // BigDecimal parses the price string exactly, then DecimalFormat rounds it to two places.
        // For example, "12.5" shows as 12.50, and "12.345" shows as 12.34 under DecimalFormat's
        // default half-even rounding.
        tv_red_price.setText(decimalFormat.format(new BigDecimal(ltPacketInfoMy.getPay_price())));

            // create_time is a string of seconds, so it is multiplied by 1000 for Date's
            // milliseconds; for example, 60 becomes 60000 ms. A non-numeric string makes
            // Long.parseLong throw.
            tv_create_time.setText("转账时间：" + simpleDateFormat.format(new Date(Long.parseLong(ltPacketInfoMy.getCreate_time()) * 1000l)));
            // Any state other than 3 or 1 falls to the received branch, which is the only branch
            // that reads update_time and fills tv_update_time.
            if (ltPacketInfoMy.getState() == 3) {
                //  待领取已超过24小时
                tv_recive_tip.setText("该转账已超过24小时");
                iv_recive_ing.setImageResource(R.drawable.lt_recive_ing);
            } else if (ltPacketInfoMy.getState() == 1) {
                //  待领取
                tv_recive_tip.setText("待" + ltPacketInfoMy.getNick_name() + "领取");
                iv_recive_ing.setImageResource(R.drawable.lt_recive_ing);
            } else {
                iv_recive_ing.setImageResource(R.drawable.lt_recive_ed);
                tv_recive_tip.setText(ltPacketInfoMy.getNick_name()+"已领取");
                tv_update_time.setText("收款时间："+simpleDateFormat.format(new Date(Long.parseLong(ltPacketInfoMy.getUpdate_time()) * 1000l)));

            }
    }

    @Override
    public void onClick(View v) {

    }
}
