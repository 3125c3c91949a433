/*
 * Details of a chain transfer the user sent, filled by fastjson. It holds the amount, the send and
 * receive times in seconds as text, a state code and the recipient's nickname. Because it is
 * Serializable, the whole object can travel in an Intent or Bundle.
 */
package com.ixrator.llim.redpacket;

import java.io.Serializable;

/**
 * 发出的链条转账详情（Transfer/sendViewPersonTransfer）
 */
public class LtPacketInfoMy implements Serializable {
    //转账数量
    private String pay_price;
    //转账时间（秒）
    private String create_time;
    //1 待领取，2 已领取，3 超过24小时
    private int state;
    //收款人昵称
    private String nick_name;
    //收款时间（秒）
    private String update_time;

    public String getPay_price() {
        return pay_price;
    }

    public void setPay_price(String pay_price) {
        this.pay_price = pay_price;
    }

    /**
     * Seconds stored as text; parse with Long.parseLong and multiply by 1000 to build a Date.
     */
    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    /**
     * Returns 0 when the JSON had no state, a value outside the three listed codes.
     */
    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }
}
