/*
 * init wires three things into the NIM SDK and UIKit: a parser that rebuilds custom attachments
 * from JSON, one view holder per attachment class, and the input-panel actions for one-to-one and
 * team chats. The parser and the view holders meet at the attachment classes: parse returns an
 * instance of one of them, and UIKit is given the bubble for that class. init has to run before
 * messages with these attachments are parsed or shown, because until then neither the parser nor
 * the view holders are registered.
 */
package com.ixrator.llim.session;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixrator.llim.session.action.FileAction;
import com.ixrator.llim.session.action.LianTiaoTransAction;
import com.ixrator.llim.session.action.RedPacketAction;
import com.ixrator.llim.session.extension.LtPacketAttachment;
import com.ixrator.llim.session.extension.LtPacketOpenedAttachment;
import com.ixrator.llim.session.extension.RedPacketAttachment;
import com.ixrator.llim.session.viewholder.MsgViewHolderLtPacket;
import com.ixrator.llim.session.viewholder.MsgViewHolderOpenLtPacket;
import com.ixrator.llim.session.viewholder.MsgViewHolderRedPacket;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Session screen customization: the chain-transfer, red-packet and file actions of the input panel
 * (a team session has only the file action: the transfer and red-packet screens are one-to-one),
 * the bubbles of the two chain-transfer messages and the red packet, and the parser that reads their
 * attachments back.
 */
public class SessionHelper {

    public static void init() {
        NIMClient.getService(MsgService.class).registerCustomAttachmentParser(new CustomAttachParser());

        NimUIKit.registerMsgItemViewHolder(LtPacketAttachment.class, MsgViewHolderLtPacket.class);
        NimUIKit.registerMsgItemViewHolder(LtPacketOpenedAttachment.class, MsgViewHolderOpenLtPacket.class);
        NimUIKit.registerMsgItemViewHolder(RedPacketAttachment.class, MsgViewHolderRedPacket.class);

        // The actions are stored in the order passed, with the chain transfer first and the file
        // action last.
        NimUIKit.setCommonP2PSessionCustomization(customization(new LianTiaoTransAction(), new RedPacketAction(), new FileAction()));
        NimUIKit.setCommonTeamSessionCustomization(customization(new FileAction()));
    }

    public static void startTeamSession(Context context, String tid) {
        NimUIKit.startTeamSession(context, tid);
    }

    private static SessionCustomization customization(BaseAction... actions) {
        SessionCustomization customization = new SessionCustomization();
        // Arrays.asList returns a fixed-size list, so it is copied into an ArrayList that later
        // code can add to or remove from.
        customization.actions = new ArrayList<>(Arrays.asList(actions));
        return customization;
    }

    /**
     * Reads {"type": ..., "data": {...}} as written by the attachments' toJson.
     */
    private static class CustomAttachParser implements MsgAttachmentParser {
        @Override
        public MsgAttachment parse(String json) {
            // The TYPE constants used as case labels must be distinct compile-time ints, or the
            // switch will not compile.
            JSONObject object = JSON.parseObject(json);
            JSONObject data = object.getJSONObject("data");
            switch (object.getIntValue("type")) {
                case LtPacketAttachment.TYPE:
                    return data.toJavaObject(LtPacketAttachment.class);
                case LtPacketOpenedAttachment.TYPE:
                    return data.toJavaObject(LtPacketOpenedAttachment.class);
                case RedPacketAttachment.TYPE:
                    return data.toJavaObject(RedPacketAttachment.class);
                default:
                    // Any other type value yields null.
                    return null;
            }
        }
    }
}
