package com.ixrator.llim.session.viewholder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.ixrator.llim.R;
import com.ixrator.llim.base.HttpCallBack;
import com.ixrator.llim.base.HttpResult;
import com.ixrator.llim.base.UIApplication;
import com.ixrator.llim.redpacket.RedPacketInfoMy;
import com.ixrator.llim.redpacket.RedPacketInfoOther;
import com.ixrator.llim.redpacket.RedPacketOpenDialogFragment;
import com.ixrator.llim.session.activity.RedPacketDetailMyActivity;
import com.ixrator.llim.session.activity.RedPacketDetailOtherActivity;
import com.ixrator.llim.session.extension.RedPacketAttachment;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;

import java.util.HashMap;

/**
 * 红包ViewHolder：自己发的红包看详情（过期时弹出红包），收到的红包弹出拆红包（已领取时看详情）
 */
public class MsgViewHolderRedPacket extends MsgViewHolderBase {

    private TextView tv_red_content;
    private TextView tv_red_title;

    public MsgViewHolderRedPacket(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.red_packet_item;
    }

    @Override
    protected void inflateContentView() {
        tv_red_content = (TextView) findViewById(R.id.tv_red_content);
        tv_red_title = (TextView) findViewById(R.id.tv_red_title);
    }

    @Override
    protected void bindContentView() {
        RedPacketAttachment attachment = (RedPacketAttachment) message.getAttachment();
        tv_red_content.setText(attachment.getRedContent());
        tv_red_title.setText(attachment.getRedTitle());
    }

    @Override
    protected void onItemClick() {
        final String red_id = ((RedPacketAttachment) message.getAttachment()).getRedId();
        final boolean isMy = !isReceivedMessage();
        HashMap<String, Object> params = new HashMap<>();
        params.put("red_id", red_id);
        UIApplication.getInstance().getClient().post(context, isMy ? "Red/sendViewPersonRed" : "Red/receiveViewPersionRed", params, new HttpCallBack() {
            @Override
            public void onSuccess(HttpResult result) {
                Bundle bundle = new Bundle();
                bundle.putString("red_id", red_id);
                bundle.putString("isMy", isMy ? "1" : "0");
                if (isMy) {
                    RedPacketInfoMy redPacketInfoMy = JSON.parseObject(result.getData(), RedPacketInfoMy.class);
                    if (redPacketInfoMy.getState() != 3) {
                        context.startActivity(new Intent(context, RedPacketDetailMyActivity.class).putExtra("redPacketInfoMy", redPacketInfoMy));
                        return;
                    }
                    bundle.putSerializable("redPacketInfoMy", redPacketInfoMy);
                } else {
                    RedPacketInfoOther redPacketInfoOther = JSON.parseObject(result.getData(), RedPacketInfoOther.class);
                    if (redPacketInfoOther.getState() == 2) {
                        context.startActivity(new Intent(context, RedPacketDetailOtherActivity.class).putExtra("redPacketInfoOther", redPacketInfoOther));
                        return;
                    }
                    bundle.putSerializable("redPacketInfoOther", redPacketInfoOther);
                }
                RedPacketOpenDialogFragment dialog = new RedPacketOpenDialogFragment();
                dialog.setArguments(bundle);
                dialog.setOpenRedPacketListener(new RedPacketOpenDialogFragment.OpenRedPacketCallback() {
                    @Override
                    public void result(String result) {
                        // The bubble asks the backend for the packet's state on every tap, so there
                        // is nothing to update here.
                    }
                });
                dialog.show(((Activity) context).getFragmentManager(), "RedPacket");
            }

            @Override
            public void onFailure(HttpResult result) {
                Toast.makeText(context, result.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(String e) {
                Toast.makeText(context, e, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
