/*
 * Renders a chat message whose attachment is an LtPacketAttachment and handles taps on it. The
 * content layout holds a sent-side bubble and a received-side bubble. bindContentView shows one of
 * them and fills it with the title, the content and the formatted amount. A tap posts the
 * attachment's id as transfer_id to one of two server endpoints, chosen by whether the message was
 * sent or received, and shows a cancelable progress dialog kept in the dialog field. Each callback
 * dismisses that dialog, then opens a detail or receive screen or toasts the error.
 */
package com.ixrator.llim.session.viewholder;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.ixrator.llim.R;
import com.ixrator.llim.base.DemoCache;
import com.ixrator.llim.base.HttpCallBack;
import com.ixrator.llim.base.HttpResult;
import com.ixrator.llim.base.LogUtil;
import com.ixrator.llim.base.UIApplication;
import com.ixrator.llim.redpacket.LtPacketInfoMy;
import com.ixrator.llim.redpacket.LtPacketInfoOther;
import com.ixrator.llim.redpacket.NIMOpenLpCallback;
import com.ixrator.llim.session.activity.LtPacketDetailMyActivity;
import com.ixrator.llim.session.activity.LtPacketDetailOtherActivity;
import com.ixrator.llim.session.activity.LtPacketReciveActivity;
import com.ixrator.llim.session.extension.LtPacketAttachment;
import com.ixrator.llim.view.CustomProgressDialog;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.chatroom.adapter.ChatRoomMsgAdapter;
import com.netease.nim.uikit.business.session.module.ModuleProxy;
import com.netease.nim.uikit.business.session.module.list.MsgAdapter;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.HashMap;

/**
*   连头红包ViewHolder
 */
public class MsgViewHolderLtPacket extends MsgViewHolderBase {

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
     * Progress dialog for a detail request; each tap replaces it with a new instance, and the
     * callbacks dismiss whatever instance the field holds when they run.
     */
    private CustomProgressDialog dialog;
    /**
     * 重写父类构造器
     * @param adapter
     */
    public MsgViewHolderLtPacket(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }


    @Override
    protected int getContentResId() {
        // The layout contains both bubble variants, so inflateContentView looks up both view sets
        // from it.
        return R.layout.lt_packet_item;
    }

    @Override
    protected void inflateContentView() {
        // Both the sent and the received view sets are captured here so bindContentView can switch
        // between them by visibility alone.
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
     *处理收到的消息，显示气泡
     */
    @Override
    protected void bindContentView() {
        LogUtil.i("*******MsgViewHolderLtPacket*******");
        // Binding a message with any other attachment type throws ClassCastException at this cast.
        LtPacketAttachment attachment= (LtPacketAttachment) message.getAttachment();
        // Two fixed decimal places: an amount of 5 shows as 5.00 and 3.456 as 3.46, followed by
        // the unit suffix.
        DecimalFormat df = new DecimalFormat("0.00");//格式化小数
        //判断消息是否是收到的消息
        if (!isReceivedMessage()) { //自己发出的消息
            // Both visibilities are set on every bind because a recycled holder may still show the
            // other side from a previous message.
            sendView.setVisibility(View.VISIBLE);
            revView.setVisibility(View.GONE);
            sendContentText.setText(attachment.getLtContent());
            sendTitleText.setText(attachment.getLtTitle());
            tv_bri_target_send.setText(df.format(new BigDecimal(attachment.getLtMoney()))+"根");
        } else { //接受的消息
            sendView.setVisibility(View.GONE);
            revView.setVisibility(View.VISIBLE);
            // A null or empty content falls back to the sender's display name followed by a fixed
            // transfer phrase; the sent side has no such fallback and shows the content as is.
            if (attachment.getLtContent()==null||attachment.getLtContent().equals("")){
                revContentText.setText(UserInfoHelper.getUserDisplayName(message.getFromAccount())+"转账给你");
            }else {
                revContentText.setText(attachment.getLtContent());
            }
            revTitleText.setText(attachment.getLtTitle());
            tv_bri_target_rev.setText(df.format(new BigDecimal(attachment.getLtMoney()))+"根");
        }
    }

    /**
     * Both sides return a transparent color, so the base class draws no visible bubble background
     * behind the custom layout.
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
     * Sent messages open the sender-side detail; received ones query the receiver-side endpoint,
     * whose state decides between the receive screen and the detail view.
     */
    @Override
    protected void onItemClick() {

        //获取消息内容
        LtPacketAttachment attachment = (LtPacketAttachment) message.getAttachment();
        //判断是打开红包，还是查看红包详情
        if (!isReceivedMessage()){//发出的消息
            getMyLtPacketInfo(attachment.getLtId());
        }else {//接收的消息
            getOtherLtPacketInfo(attachment.getLtId());
        }
    }

    private void getMyLtPacketInfo(String ltId) {
        // The dialog is cancelable, so the user can close it while the request is still running;
        // the callbacks still dismiss it afterwards.
        dialog= CustomProgressDialog.createDialog(context,"");
        dialog.setCancelable(true);
        dialog.show();
        HashMap<String,Object> params=new HashMap<>();
        params.put("transfer_id",ltId);
        // The response data is parsed with fastjson into LtPacketInfoMy and handed to
        // LtPacketDetailMyActivity under the extra key ltPacketInfoMy.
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
                // A server-side failure shows the HttpResult message; the String overload below
                // covers failures reported as plain text.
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

    private void getOtherLtPacketInfo(String ltId) {

        // Same dialog handling as getMyLtPacketInfo, but the request goes to the receiver-side
        // endpoint.
        dialog= CustomProgressDialog.createDialog(context,"");
        dialog.setCancelable(true);
        dialog.show();
        HashMap<String,Object> params=new HashMap<>();
        params.put("transfer_id",ltId);
        UIApplication.getInstance().getClient().post(context, "Transfer/receiveViewPersionTransfer", params, new HttpCallBack() {
            @Override
            public void onSuccess(HttpResult result) {
                dialog.dismiss();
                LtPacketInfoOther ltPacketInfoOther= JSON.parseObject(result.getData(),LtPacketInfoOther.class);
                // State 1 opens the receive screen; any other state, 0 for example, falls through
                // to the read-only detail view.
                if (ltPacketInfoOther.getState()==1){
                    // The module proxy comes from the container hosting the list, either a session
                    // or a chat room; for any other adapter it stays null, and NIMOpenLpCallback
                    // receives null.
                    BaseMultiItemFetchLoadAdapter adapter=getAdapter();
                    ModuleProxy moduleProxy=null;
                    if(adapter instanceof MsgAdapter){//在会话中
                        MsgAdapter msgAdapter=(MsgAdapter) adapter;
                        moduleProxy=msgAdapter.getContainer().proxy;
                    }else if(adapter instanceof ChatRoomMsgAdapter){//在聊天室中
                        ChatRoomMsgAdapter chatRoomMsgAdapter = (ChatRoomMsgAdapter) adapter;
                        moduleProxy= chatRoomMsgAdapter.getContainer().proxy;
                    }

                    // The callback carries the tapped message's sender account, session id and
                    // session type, together with the proxy, into the receive screen.
                    NIMOpenLpCallback nimOpenLpCallback=  new NIMOpenLpCallback(message.getFromAccount(),
                            message.getSessionId(), message.getSessionType(),moduleProxy);
                    // The current user's info is looked up by DemoCache.getAccount() and cast to
                    // NimUserInfo; the cast fails if the provider returns another UserInfo type.
                    LtPacketReciveActivity.start(context,ltId,ltPacketInfoOther,
                            (NimUserInfo) NimUIKit.getUserInfoProvider().getUserInfo(DemoCache.getAccount()),
                            nimOpenLpCallback);
                }else {
                    Intent intent=new Intent(context, LtPacketDetailOtherActivity.class);
                    intent.putExtra("ltPacketInfoOther",ltPacketInfoOther);
                    context.startActivity(intent);
                }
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
