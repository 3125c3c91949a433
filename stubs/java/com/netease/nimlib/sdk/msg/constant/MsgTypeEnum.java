/* Stand-in for the NIM SDK's MsgTypeEnum (the IM cloud can't be had here): the message kinds the app sends. */
package com.netease.nimlib.sdk.msg.constant;

public enum MsgTypeEnum {
    text,
    file,
    custom
}
