/*
 * Static entry point for the chain-transfer screen: init stores a context once, and
 * startSendLtActivity opens SendSingleLtPacketActivity for a chat partner.
 */
package com.ixrator.llim.redpacket;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ixrator.llim.session.activity.SendSingleLtPacketActivity;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

/**
 * 链条转账、红包的入口
 */
public class NIMRedPacketClient {
    private static Context context;

    public static void init(Context context) {
        // Only the application context is kept, so this static field never holds on to an activity
        // after it is destroyed.
        NIMRedPacketClient.context = context.getApplicationContext();
    }

    /**
     * 打开链条转账页，对方帐号以 targetAccount 传入，结果回到 requestCode。
     */
    public static void startSendLtActivity(Activity activity, SessionTypeEnum sessionType, String account, int requestCode) {
        Intent intent = new Intent(activity, SendSingleLtPacketActivity.class);
        intent.putExtra("targetAccount", account);
        // SessionTypeEnum is a Java enum and therefore Serializable, which is how it fits into the
        // Intent extra.
        intent.putExtra("sessionType", sessionType);
        // The opener receives the outcome in onActivityResult under the requestCode it passed in.
        activity.startActivityForResult(intent, requestCode);
    }

    // 退出登录时清理
    public static void clear() {
    }
}
