/* Stand-in for the NIM SDK's MsgAttachment (the IM cloud can't be had here): a message attachment; custom ones reach their recipients as toJson's text. */
package com.netease.nimlib.sdk.msg.attachment;

public interface MsgAttachment {
    String toJson(boolean send);
}
