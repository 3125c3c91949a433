/* Stand-in for the NIM SDK's TeamTypeEnum (the IM cloud can't be had here): normal and advanced teams. */
package com.netease.nimlib.sdk.team.constant;

public enum TeamTypeEnum {
    Normal,
    Advanced
}
