package com.ixrator.llim.session.action;

import android.app.Activity;
import android.content.Intent;

import com.ixrator.llim.R;
import com.ixrator.llim.session.activity.SendSingleRedPacketActivity;
import com.ixrator.llim.session.extension.RedPacketAttachment;
import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * Input-panel action for a red packet in a P2P session. It opens SendSingleRedPacketActivity for
 * the session's account, then posts that screen's result to the session as a custom message.
 */
public class RedPacketAction extends BaseAction {

    private static final int CREATE_SINGLE_RED_PACKET = 12;

    public RedPacketAction() {
        super(R.drawable.red_packet, R.string.red_packet);
    }

    @Override
    public void onClick() {
        // The send screen is for one receiver only (receive_uid = targetAccount).
        if (getSessionType() != SessionTypeEnum.P2P) {
            return;
        }
        Intent intent = new Intent(getActivity(), SendSingleRedPacketActivity.class);
        intent.putExtra("targetAccount", getAccount());
        getActivity().startActivityForResult(intent, makeRequestCode(CREATE_SINGLE_RED_PACKET));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        RedPacketAttachment attachment = new RedPacketAttachment();
        attachment.setRedId(data.getStringExtra("red_id"));
        attachment.setRedContent(data.getStringExtra("remark"));
        attachment.setRedTitle(data.getStringExtra("title"));
        CustomMessageConfig config = new CustomMessageConfig();
        config.enableHistory = false;
        IMMessage message = MessageBuilder.createCustomMessage(getAccount(), getSessionType(),
                "[" + attachment.getRedTitle() + "]", attachment, config);
        sendMessage(message);
    }
}
