package com.ixrator.llim.session.extension;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

/**
 * Notice that a chain transfer was accepted: who sent it, who accepted it, the transfer id, its
 * remark, title and amount (a BigDecimal string). Travels as {"type": TYPE, "data": {...}}.
 */
public class LtPacketOpenedAttachment implements MsgAttachment {

    public static final int TYPE = 2;

    private String sendAccount;
    private String openAccount;
    private String ltPacketId;
    private boolean free;
    private String ltContent;
    private String ltTitle;
    private String ltMoney;

    /**
     * The last three arguments are the remark, the title and the amount, in the order
     * LtPacketReciveActivity hands them through NIMOpenLpCallback (remark, "链条转账", pay_price).
     */
    public static LtPacketOpenedAttachment obtain(String sendAccount, String openAccount, String ltPacketId, boolean free,
                                                  String ltContent, String ltTitle, String ltMoney) {
        LtPacketOpenedAttachment attachment = new LtPacketOpenedAttachment();
        attachment.setSendAccount(sendAccount);
        attachment.setOpenAccount(openAccount);
        attachment.setLtPacketId(ltPacketId);
        attachment.setFree(free);
        attachment.setLtContent(ltContent);
        attachment.setLtTitle(ltTitle);
        attachment.setLtMoney(ltMoney);
        return attachment;
    }

    /**
     * The message text, the same for both sides of the session.
     */
    public String getDesc(SessionTypeEnum sessionType, String sessionId) {
        String openName = UserInfoHelper.getUserDisplayName(openAccount);
        if (openAccount.equals(sendAccount)) {
            return openName + "领取了自己的链条";
        }
        return openName + "领取了" + UserInfoHelper.getUserDisplayName(sendAccount) + "的链条";
    }

    public String getSendAccount() {
        return sendAccount;
    }

    public void setSendAccount(String sendAccount) {
        this.sendAccount = sendAccount;
    }

    public String getOpenAccount() {
        return openAccount;
    }

    public void setOpenAccount(String openAccount) {
        this.openAccount = openAccount;
    }

    public String getLtPacketId() {
        return ltPacketId;
    }

    public void setLtPacketId(String ltPacketId) {
        this.ltPacketId = ltPacketId;
    }

    public boolean isFree() {
        return free;
    }

    public void setFree(boolean free) {
        this.free = free;
    }

    public String getLtContent() {
        return ltContent;
    }

    public void setLtContent(String ltContent) {
        this.ltContent = ltContent;
    }

    public String getLtTitle() {
        return ltTitle;
    }

    public void setLtTitle(String ltTitle) {
        this.ltTitle = ltTitle;
    }

    public String getLtMoney() {
        return ltMoney;
    }

    public void setLtMoney(String ltMoney) {
        this.ltMoney = ltMoney;
    }

    @Override
    public String toJson(boolean send) {
        JSONObject object = new JSONObject();
        object.put("type", TYPE);
        object.put("data", JSON.toJSON(this));
        return object.toJSONString();
    }
}
