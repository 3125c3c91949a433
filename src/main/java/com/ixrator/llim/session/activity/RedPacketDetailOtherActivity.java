/*
 * Shows a received red packet's details without any actions: the payer's avatar, nickname, message
 * and amount all come from a RedPacketInfoOther passed in the launching Intent under
 * "redPacketInfoOther". find() binds the views and styles the top bar red with white text and a
 * white back icon, and initData() fills them in; setListener and onClick are empty because the
 * back button is the only control.
 */
package com.ixrator.llim.session.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ixrator.llim.R;
import com.ixrator.llim.base.BaseActivity;
import com.ixrator.llim.redpacket.RedPacketInfoOther;
import com.ixrator.llim.view.DefaultTopView;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class RedPacketDetailOtherActivity extends BaseActivity {
    private SimpleDraweeView sdv_header;//头像
    private TextView tv_nickname;//名字
    private TextView tv_red_content;//留言
    private TextView tv_red_price;//金额
    @Override
    public void setListener() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadView(R.layout.activity_redpacket_detail_other);
    }

    @Override
    protected void find() {
        DefaultTopView top_view = new DefaultTopView(findViewById(R.id.common_top));
        top_view.initLeftTop("返回","红包详情");
        // The back area finishes the activity through the base class's shared finishlistener.
        top_view.top_left_ll.setOnClickListener(finishlistener);
        top_view.setColor(this,R.color.btn_red,R.color.btn_red, R.color.white,R.color.white, R.color.white);
        top_view.setBackImage(R.mipmap.white_back);
        sdv_header = (SimpleDraweeView) findViewById(R.id.sdv_header);
        tv_nickname = (TextView) findViewById(R.id.tv_nickname);
        tv_red_content = (TextView) findViewById(R.id.tv_red_content);
        tv_red_price = (TextView) findViewById(R.id.tv_red_price);
    }

    @Override
    protected void initData() {
        DecimalFormat df = new DecimalFormat("0.00");
        // The extra must be present, since every following line reads from it.
        RedPacketInfoOther redPacketInfoOther = (RedPacketInfoOther) getIntent().getSerializableExtra("redPacketInfoOther");
        sdv_header.setImageURI(Uri.parse(redPacketInfoOther.getPay_head_img()));
        tv_nickname.setText(redPacketInfoOther.getPay_nick_name());
        tv_red_content.setText(redPacketInfoOther.getRemark());
        // The amount goes through BigDecimal and the 0.00 pattern, so a price of 8.5 shows as 8.50
        // and 12 shows as 12.00.
        BigDecimal currentPrice = new BigDecimal(redPacketInfoOther.getPay_price());
        tv_red_price.setText(df.format(currentPrice));
    }
}
