/* Stand-in for the NIM SDK's UserInfo (the IM cloud can't be had here): an account's name and avatar. */
package com.netease.nimlib.sdk.uinfo.model;

public interface UserInfo {
    String getAccount();

    String getName();

    String getAvatar();
}
