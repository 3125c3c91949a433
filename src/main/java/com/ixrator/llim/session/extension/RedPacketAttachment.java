package com.ixrator.llim.session.extension;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/**
 * Red-packet message: the red_id, remark and title SendSingleRedPacketActivity returns. Travels as
 * {"type": TYPE, "data": {...}} and is read back by SessionHelper's parser.
 */
public class RedPacketAttachment implements MsgAttachment {

    public static final int TYPE = 3;

    private String redId;
    private String redContent;
    private String redTitle;

    public String getRedId() {
        return redId;
    }

    public void setRedId(String redId) {
        this.redId = redId;
    }

    public String getRedContent() {
        return redContent;
    }

    public void setRedContent(String redContent) {
        this.redContent = redContent;
    }

    public String getRedTitle() {
        return redTitle;
    }

    public void setRedTitle(String redTitle) {
        this.redTitle = redTitle;
    }

    @Override
    public String toJson(boolean send) {
        JSONObject object = new JSONObject();
        object.put("type", TYPE);
        object.put("data", JSON.toJSON(this));
        return object.toJSONString();
    }
}
