/* Stand-in for the NIM SDK's Team (the IM cloud can't be had here): a team of the in-memory cloud. */
package com.netease.nimlib.sdk.team.model;

import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;

public interface Team {
    String getId();

    String getName();

    TeamTypeEnum getType();

    String getCreator();

    int getMemberCount();
}
