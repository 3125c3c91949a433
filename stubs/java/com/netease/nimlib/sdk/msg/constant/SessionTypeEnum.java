/* Stand-in for the NIM SDK's SessionTypeEnum (the IM cloud can't be had here): one-to-one and team sessions. */
package com.netease.nimlib.sdk.msg.constant;

public enum SessionTypeEnum {
    P2P,
    Team
}
