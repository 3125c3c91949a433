/* Stand-in for the NIM SDK's MessageBuilder (the IM cloud can't be had here): builds text, file and custom messages from the signed-in account. */
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.NimCloud;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;

public class MessageBuilder {

    public static IMMessage createTextMessage(String sessionId, SessionTypeEnum sessionType, String text) {
        return NimCloud.createMessage(sessionId, sessionType, MsgTypeEnum.text, text, null, null);
    }

    public static IMMessage createFileMessage(String sessionId, SessionTypeEnum sessionType, File file, String displayName) {
        FileAttachment attachment = new FileAttachment(file.getPath(), displayName, file.length());
        return NimCloud.createMessage(sessionId, sessionType, MsgTypeEnum.file, "", attachment, null);
    }

    public static IMMessage createCustomMessage(String sessionId, SessionTypeEnum sessionType, String content,
                                                MsgAttachment attachment, CustomMessageConfig config) {
        return NimCloud.createMessage(sessionId, sessionType, MsgTypeEnum.custom, content, attachment, config);
    }
}
