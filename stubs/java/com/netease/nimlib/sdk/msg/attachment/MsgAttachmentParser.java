/* Stand-in for the NIM SDK's MsgAttachmentParser (the IM cloud can't be had here): turns a custom attachment's JSON back into the app's attachment. */
package com.netease.nimlib.sdk.msg.attachment;

public interface MsgAttachmentParser {
    MsgAttachment parse(String json);
}
