/* Stand-in for the NIM SDK's FriendFieldEnum (the IM cloud can't be had here): the friend field the app sets. */
package com.netease.nimlib.sdk.friend.constant;

public enum FriendFieldEnum {
    ALIAS
}
