/*
 * Renders a chat message whose attachment is an LtPacketOpenedAttachment, a notice that a packet
 * was opened, and handles taps on it. As in MsgViewHolderLtPacket, the layout holds a sent-side
 * bubble and a received-side bubble. bindContentView shows one of them with a fixed content text,
 * the title and the amount to two decimals. A tap posts the attachment's packet id as transfer_id
 * to one of two endpoints while the cancelable progress dialog in the dialog field is shown. Each
 * callback dismisses that dialog before opening a detail screen or toasting the error.
 */
package com.ixrator.llim.session.viewholder;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.ixrator.llim.R;
import com.ixrator.llim.base.HttpCallBack;
import com.ixrator.llim.base.HttpResult;
import com.ixrator.llim.base.LogUtil;
import com.ixrator.llim.base.UIApplication;
import com.ixrator.llim.redpacket.LtPacketInfoMy;
import com.ixrator.llim.redpacket.LtPacketInfoOther;
import com.ixrator.llim.session.activity.LtPacketDetailMyActivity;
import com.ixrator.llim.session.activity.LtPacketDetailOtherActivity;
import com.ixrator.llim.session.extension.LtPacketOpenedAttachment;
import com.ixrator.llim.view.CustomProgressDialog;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.HashMap;

/**
*   对方打开连头包ViewHolder
 */
public class MsgViewHolderOpenLtPacket extends MsgViewHolderBase {


    //金额
    private TextView tv_bri_target_send;
    /**
     * Amount text for the received-side bubble; tv_bri_target_send above is the sent-side
     * counterpart.
     */
    private TextView tv_bri_target_rev;
    private TextView sendContentText;
    private TextView sendTitleText;
    private RelativeLayout sendView;
    private TextView revContentText;
    private TextView revTitleText;
    private RelativeLayout revView;
    /**
     * Progress dialog for a detail request; each tap replaces it, and the callbacks dismiss
     * whatever instance the field holds when they run.
     */
    private CustomProgressDialog dialog;

    /**
     * 重写父类构造器
     * @param adapter
     */
    public MsgViewHolderOpenLtPacket(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        // A layout separate from the packet holder's, but it must provide the same view ids that
        // inflateContentView looks up.
        return R.layout.lt_packet_open_item;
    }

    @Override
    protected void inflateContentView() {
        tv_bri_target_send = (TextView) findViewById(R.id.tv_bri_target_send);
        tv_bri_target_rev = (TextView) findViewById(R.id.tv_bri_target_rev);

        sendContentText=(TextView) findViewById(R.id.tv_bri_mess_send);
        sendTitleText=(TextView) findViewById(R.id.tv_bri_name_send);
        sendView=(RelativeLayout) findViewById(R.id.bri_send);

        revContentText=(TextView) findViewById(R.id.tv_bri_mess_rev);
        revTitleText=(TextView) findViewById(R.id.tv_bri_name_rev);
        revView=(RelativeLayout) findViewById(R.id.bri_rev);
    }

    /**
     * 处理收到的消息，显示气泡
     */
    @Override
    protected void bindContentView() {
        LogUtil.i("*******MsgViewHolderLtPacket*******");
        // Binding a message with any other attachment type throws ClassCastException at this cast.
        LtPacketOpenedAttachment attachment= (LtPacketOpenedAttachment) message.getAttachment();
        DecimalFormat df = new DecimalFormat("0.00");//格式化小数
        //判断消息是否是收到的消息
        if (!isReceivedMessage()) { //自己发出的消息
            sendView.setVisibility(View.VISIBLE);
            revView.setVisibility(View.GONE);
            // The content line is the same fixed opened text on both sides, unlike the packet
            // holder, which reads it from the attachment.
            sendContentText.setText("已领链条");
            sendTitleText.setText(attachment.getLtTitle());
            // An amount of 12.5 shows as 12.50 before the unit suffix; the pattern 0.00 always
            // keeps two decimals.
            tv_bri_target_send.setText(df.format(new BigDecimal(attachment.getLtMoney()))+"根");
        } else { //接受的消息
            sendView.setVisibility(View.GONE);
            revView.setVisibility(View.VISIBLE);
            revContentText.setText("已领链条");
            revTitleText.setText(attachment.getLtTitle());
            tv_bri_target_rev.setText(df.format(new BigDecimal(attachment.getLtMoney()))+"根");
        }
    }

    /**
     * Transparent on both sides, so the base class draws no visible bubble background behind the
     * custom layout.
     */
    @Override
    protected int leftBackground() {
        return R.color.transparent;
    }

    @Override
    protected int rightBackground() {
        return R.color.transparent;
    }

    /**
     * The mapping is the reverse of the packet holder: a notice this user sent queries the
     * receiver-side endpoint, and a received notice queries the sender-side one, both keyed by
     * getLtPacketId.
     */
    @Override
    protected void onItemClick() {
        //获取消息内容
        LtPacketOpenedAttachment attachment = (LtPacketOpenedAttachment) message.getAttachment();
        //判断是打开红包，还是查看红包详情
        if (!isReceivedMessage()){//发出的消息
            getOtherLtPacketInfo(attachment.getLtPacketId());
        }else {
            //接收的消息
            getMyLtPacketInfo(attachment.getLtPacketId());
        }
    }

    /**
     * Fetches the sender-side view and opens LtPacketDetailMyActivity with the parsed
     * LtPacketInfoMy; it is reached here only for received notices.
     */
    private void getMyLtPacketInfo(String packetId) {
        dialog= CustomProgressDialog.createDialog(context,"");
        dialog.setCancelable(true);
        dialog.show();
        HashMap<String,Object> params=new HashMap<>();
        params.put("transfer_id",packetId);
        UIApplication.getInstance().getClient().post(context, "Transfer/sendViewPersonTransfer", params, new HttpCallBack() {
            @Override
            public void onSuccess(HttpResult result) {
                dialog.dismiss();
                LtPacketInfoMy ltPacketInfoMy= JSON.parseObject(result.getData(),LtPacketInfoMy.class);
                Intent intent=new Intent(context, LtPacketDetailMyActivity.class);
                intent.putExtra("ltPacketInfoMy",ltPacketInfoMy);
                context.startActivity(intent);
            }

            @Override
            public void onFailure(HttpResult result) {
                // A server-side failure shows the HttpResult message; the String overload covers
                // failures reported as plain text.
                dialog.dismiss();
                Toast.makeText(context,result.getMessage(),Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(String e) {
                dialog.dismiss();
                Toast.makeText(context,e,Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Unlike the packet holder's version, this opens LtPacketDetailOtherActivity whatever state is
     * returned, so an opened notice never starts the receive screen.
     */
    private void getOtherLtPacketInfo(String packetId) {

        dialog= CustomProgressDialog.createDialog(context,"");
        dialog.setCancelable(true);
        dialog.show();
        HashMap<String,Object> params=new HashMap<>();
        params.put("transfer_id",packetId);
        UIApplication.getInstance().getClient().post(context, "Transfer/receiveViewPersionTransfer", params, new HttpCallBack() {
            @Override
            public void onSuccess(HttpResult result) {
                dialog.dismiss();
                // The response data is parsed with fastjson and passed on under the extra key
                // ltPacketInfoOther.
                LtPacketInfoOther ltPacketInfoOther= JSON.parseObject(result.getData(),LtPacketInfoOther.class);
                ltPacketInfoOther.getState();
                Intent intent=new Intent(context, LtPacketDetailOtherActivity.class);
                intent.putExtra("ltPacketInfoOther",ltPacketInfoOther);
                context.startActivity(intent);
            }
            @Override
            public void onFailure(HttpResult result) {
                dialog.dismiss();
                Toast.makeText(context,result.getMessage(),Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(String e) {
                dialog.dismiss();
                Toast.makeText(context,e,Toast.LENGTH_SHORT).show();
            }
        });
    }
}
