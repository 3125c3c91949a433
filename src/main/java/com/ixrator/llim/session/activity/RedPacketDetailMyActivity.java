/*
 * Shows the sender's details for one red packet, read from the serializable extra redPacketInfoMy.
 * find binds a recoloured top bar, two avatars, the text views and three status panels. initData
 * fills in the payer's avatar, name and remark, then makes one panel visible by state. Avatars
 * load through Fresco's SimpleDraweeView from URI strings parsed with Uri.parse.
 */
package com.ixrator.llim.session.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ixrator.llim.R;
import com.ixrator.llim.base.BaseActivity;
import com.ixrator.llim.redpacket.RedPacketInfoMy;
import com.ixrator.llim.view.DefaultTopView;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class RedPacketDetailMyActivity extends BaseActivity {
    private TextView tv_red_price_no,tv_nickname, tv_red_content, tv_red_count, tv_red_price,
            tv_recive_name,tv_recive_time,tv_recive_price;
    private SimpleDraweeView sdv_header,sdv_recive_header;
    /**
     * rl_timeout is for state 3, rl_recived_no for state 1, and rl_recived_yes for any other
     * state; initData sets only the chosen one visible.
     */
    private RelativeLayout rl_timeout,rl_recived_no,rl_recived_yes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadView(R.layout.activity_redpacket_detail_my);
    }

    @Override
    public void setListener() {

    }

    @Override
    protected void find() {
        DefaultTopView topView = new DefaultTopView(findViewById(R.id.common_top));
        topView.initLeftTop("返回", "红包详情");
        topView.top_left_ll.setOnClickListener(finishlistener);
        // Recolours the shared top bar with red and white resources, and swaps in a white back
        // icon to go with it.
        topView.setColor(this, R.color.btn_red, R.color.btn_red, R.color.white, R.color.white
                , R.color.white);
        topView.setBackImage(R.mipmap.white_back);
        rl_timeout= (RelativeLayout) findViewById(R.id.rl_timeout);
        rl_recived_no= (RelativeLayout) findViewById(R.id.rl_recived_no);
        rl_recived_yes= (RelativeLayout) findViewById(R.id.rl_recived_yes);

        sdv_header= (SimpleDraweeView) findViewById(R.id.sdv_header);
        sdv_recive_header= (SimpleDraweeView) findViewById(R.id.sdv_recive_header);
        tv_red_price_no= (TextView) findViewById(R.id.tv_red_price_no);
        tv_nickname = (TextView) findViewById(R.id.tv_nickname);
        tv_red_content = (TextView) findViewById(R.id.tv_red_content);
        tv_red_count = (TextView) findViewById(R.id.tv_red_count);
        tv_red_price = (TextView) findViewById(R.id.tv_red_price);
        tv_recive_name = (TextView) findViewById(R.id.tv_recive_name);
        tv_recive_time = (TextView) findViewById(R.id.tv_recive_time);
        tv_recive_price = (TextView) findViewById(R.id.tv_recive_price);
    }

    @Override
    protected void initData() {
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        RedPacketInfoMy redPacketInfoMy = (RedPacketInfoMy) getIntent().getSerializableExtra("redPacketInfoMy");
        // The payer's avatar always loads, but the receiver's avatar loads only in the received
        // branch.
        sdv_header.setImageURI(Uri.parse(redPacketInfoMy.getPay_head_img()));
        tv_nickname.setText(redPacketInfoMy.getPay_nick_name());
        tv_red_content.setText(redPacketInfoMy.getRemark());
        // State 3 shows only the expired panel, with no amount. State 1 puts the amount into the
        // pending sentence; for example, a price of "8" reads 红包金额8.00元, followed by the waiting
        // text.
        if (redPacketInfoMy.getState() == 3) {
            // 已过期
            rl_timeout.setVisibility(View.VISIBLE);
        } else if(redPacketInfoMy.getState() == 1){
            // 待领取
            tv_red_price_no.setText("红包金额"+decimalFormat.format(new BigDecimal(redPacketInfoMy.getPay_price())) + "元，等待对方领取");
            rl_recived_no.setVisibility(View.VISIBLE);
        }else {
            // The date formatter is built only in this branch, since it is the only place a time
            // is shown.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // 已领取
            rl_recived_yes.setVisibility(View.VISIBLE);
            // Appending "" makes a String, so setText never treats the count as a resource id.
            tv_red_count.setText(redPacketInfoMy.getRed_num()+"");
            // tv_red_price shows pay_price and tv_recive_price shows price. They are separate
            // fields, each formatted to two decimals with a 元 suffix.
            tv_red_price.setText(decimalFormat.format(new BigDecimal(redPacketInfoMy.getPay_price()))+"元");
            sdv_recive_header.setImageURI(Uri.parse(redPacketInfoMy.getHead_img()));
            tv_recive_name.setText(redPacketInfoMy.getNick_name());
            // update_time is in seconds and is scaled to milliseconds; for example, 90 becomes
            // 90000 ms.
            tv_recive_time.setText(simpleDateFormat.format(new Date(Long.parseLong(redPacketInfoMy.getUpdate_time()) * 1000l)));
            tv_recive_price.setText(decimalFormat.format(new BigDecimal(redPacketInfoMy.getPrice())) + "元");
        }
    }

    @Override
    public void onClick(View v) {

    }
}
