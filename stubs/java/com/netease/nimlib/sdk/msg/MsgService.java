/*
 * Stand-in for the NIM SDK's MsgService (the IM cloud can't be had here): sends messages to the
 * in-memory cloud (NimCloud), where every other account signed in later in this process finds
 * them; clears unread counts and the signed-in account's history; queries a session's messages
 * and the recent sessions; takes the app's parser for custom attachments.
 */
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NimCloud;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.List;

public class MsgService {

    public InvocationFuture<Void> sendMessage(IMMessage message, boolean resend) {
        return new InvocationFuture<>(NimCloud.send(message), null);
    }

    public void clearUnreadCount(String account, SessionTypeEnum sessionType) {
        NimCloud.clearUnreadCount(account, sessionType);
    }

    /** The cloud keeps no separate recent list: clearing the history clears the recent sessions too. */
    public void clearMsgDatabase(boolean clearRecent) {
        NimCloud.clearHistory();
    }

    public List<IMMessage> queryMessageListBlock(String sessionId, SessionTypeEnum sessionType) {
        return NimCloud.queryMessages(sessionId, sessionType);
    }

    public List<RecentContact> queryRecentContactsBlock() {
        return NimCloud.recentContacts();
    }

    public void registerCustomAttachmentParser(MsgAttachmentParser parser) {
        NimCloud.setAttachmentParser(parser);
    }
}
