package com.ixrator.llim.session.extension;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/**
 * Chain-transfer message: the transfer id, its remark, title and amount (a BigDecimal string).
 * Travels as {"type": TYPE, "data": {...}} and is read back by SessionHelper's parser.
 */
public class LtPacketAttachment implements MsgAttachment {

    public static final int TYPE = 1;

    private String ltId;
    private String ltContent;
    private String ltTitle;
    private String ltMoney;

    public String getLtId() {
        return ltId;
    }

    public void setLtId(String ltId) {
        this.ltId = ltId;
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
