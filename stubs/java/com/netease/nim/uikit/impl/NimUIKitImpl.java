/* Stand-in for the NIM UIKit's NimUIKitImpl (the UIKit is not served): opens the session screen stand-in for an account or a team. */
package com.netease.nim.uikit.impl;

import android.content.Context;

import com.netease.nim.uikit.business.session.activity.MessageActivity;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

public class NimUIKitImpl {

    public static void startP2PSession(Context context, String account) {
        MessageActivity.start(context, account, SessionTypeEnum.P2P);
    }

    public static void startTeamSession(Context context, String teamId) {
        MessageActivity.start(context, teamId, SessionTypeEnum.Team);
    }
}
