/*
 * After a packet is opened, builds an LtPacketOpenedAttachment and sends it as a custom message
 * through the ModuleProxy. The session and proxy are fixed at construction. sendMessage reads the
 * current user's info from NimUIKit, picks which account fills the attachment's first slot, and
 * disables enableHistory on the message config before sending.
 */
package com.ixrator.llim.redpacket;

import com.ixrator.llim.base.DemoCache;
import com.ixrator.llim.base.LogUtil;
import com.ixrator.llim.session.extension.LtPacketOpenedAttachment;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.session.module.ModuleProxy;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

/**
 * 红包拆开后发送已拆开消息的回调
 */

public class NIMOpenLpCallback {

    private String sessionId;
    private SessionTypeEnum sessionType;
    private ModuleProxy proxy;
    private String sendUserAccount;

    /**
     * sendUserAccount is the account later compared with the opener to tell a self-open from
     * another user's.
     */
    public NIMOpenLpCallback(String sendUserAccount, String sessionId, SessionTypeEnum sessionType, ModuleProxy proxy) {
        this.sendUserAccount = sendUserAccount;
        this.sessionId = sessionId;
        this.sessionType = sessionType;
        this.proxy = proxy;
    }

    /**
     * Does nothing without a proxy or without the current user's info. openedUserAccount must not
     * be null, because equals is called on it.
     */
    public void sendMessage(String openedUserAccount, String lpId, boolean isFree, String ltContent, String ltTitle, String ltMoney) {
        if (proxy == null) {
            return;
        }
        // The current account comes from DemoCache and is resolved through UIKit's user info
        // provider, then cast to NimUserInfo.
        NimUserInfo userInfos = (NimUserInfo) NimUIKit.getUserInfoProvider().getUserInfo(DemoCache.getAccount());
        if (userInfos == null) {
            return;
        }

        LtPacketOpenedAttachment attachment = null;
        //如果一样既是自己单开
        if (openedUserAccount.equals(sendUserAccount)) {
            // The second account slot is always the current user. Only the first slot differs: the
            // current user on a self-open, else sendUserAccount.
            attachment = LtPacketOpenedAttachment.obtain(userInfos.getAccount(),userInfos.getAccount(), lpId, isFree, ltContent, ltTitle, ltMoney);
        } else {
            attachment = LtPacketOpenedAttachment.obtain(sendUserAccount,userInfos.getAccount(), lpId, isFree, ltContent, ltTitle, ltMoney);
        }
        // The attachment produces the message's text content for this session type and id.
        String content = attachment.getDesc(sessionType, sessionId);
        CustomMessageConfig config = new CustomMessageConfig();
        config.enableHistory = false;
        LogUtil.i("**************sendmessagecallback****************");
        IMMessage message = MessageBuilder.createCustomMessage(sessionId, sessionType, content, attachment, config);
        proxy.sendMessage(message);
    }
}
