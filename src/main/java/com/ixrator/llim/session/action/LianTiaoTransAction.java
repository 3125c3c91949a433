/*
 * Adds a transfer button to the chat input panel. A click starts the send screen through
 * NIMRedPacketClient, with a request code chosen by session type. When that screen returns OK, the
 * extras in its result intent are copied into an LtPacketAttachment and sent as a custom message
 * in the same session.
 */
package com.ixrator.llim.session.action;

import android.app.Activity;
import android.content.Intent;

import com.ixrator.llim.R;
import com.ixrator.llim.redpacket.NIMRedPacketClient;
import com.ixrator.llim.session.extension.LtPacketAttachment;
import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public class LianTiaoTransAction extends BaseAction {

    /**
     * Raw codes for one-to-one and team sessions; each is passed through makeRequestCode before
     * use.
     */
    private static final int CREATE_SINGLE_LT_PACKET = 11;
    private static final int CREATE_GROUP_LT_PACKET = 52;

    public LianTiaoTransAction() {
        super(R.drawable.message_plus_lt_selector, R.string.liantiao);
    }

    @Override
    public void onClick() {
        int requestCode;
        if (getContainer().sessionType == SessionTypeEnum.Team) {
            // 群聊时
            requestCode = makeRequestCode(CREATE_GROUP_LT_PACKET);
        } else if (getContainer().sessionType == SessionTypeEnum.P2P) {
            // 个人聊天时
            requestCode = makeRequestCode(CREATE_SINGLE_LT_PACKET);
        } else {
            // Session types other than Team and P2P start nothing.
            return;
        }
        NIMRedPacketClient.startSendLtActivity(getActivity(), getContainer().sessionType, getAccount(), requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed send screen sends no message.
        if (resultCode != Activity.RESULT_OK)
            return;
        sendRpMessage(data);
    }

    private void sendRpMessage(Intent data) {
        LtPacketAttachment attachment = new LtPacketAttachment();
        // These extra keys must match the ones the send screen puts in its result intent; a
        // missing key leaves that attachment field null.
        attachment.setLtId(data.getStringExtra("transfer_id"));
        attachment.setLtContent(data.getStringExtra("remark"));
        attachment.setLtTitle(data.getStringExtra("title"));
        attachment.setLtMoney(data.getStringExtra("money"));

        // The push text is a fixed string resource, and enableHistory is switched off for this one
        // message.
        String content = getActivity().getString(R.string.lt_push_content);
        CustomMessageConfig config = new CustomMessageConfig();
        config.enableHistory = false;
        IMMessage message = MessageBuilder.createCustomMessage(getAccount(), getSessionType(), content, attachment, config);
        sendMessage(message);
    }
}
